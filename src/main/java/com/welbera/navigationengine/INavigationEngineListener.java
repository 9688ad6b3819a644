/*
 * Callback contract for engine clients: initialization state with error text, and guidance and
 * route results as LMGuide and LMRoute objects.
 */
package com.welbera.navigationengine;

import com.welbera.indoorcommon.consts.LMEnum;
import com.welbera.navigationengine.model.guidemgr.LMGuide;
import com.welbera.navigationengine.model.routemgr.LMRoute;

public interface INavigationEngineListener {
    public void onInitStatus(LMEnum.InitState status, String errorInfo);
    public void onGuide(LMGuide guide);
    public void onRoute(LMRoute route);
}
