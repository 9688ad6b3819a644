/*
 * Callback that reports a resource load's InitState together with a path.
 */
package com.welbera.indoorcommon.model.resourceLoaderMgr;

import com.welbera.indoorcommon.consts.LMEnum;

public interface IResourceListener {
	
	public void onResourceLoad(LMEnum.InitState state, String strPath);
}
