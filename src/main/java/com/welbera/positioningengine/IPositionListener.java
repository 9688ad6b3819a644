/*
 * Callback through which a computed position is delivered.
 */
package com.welbera.positioningengine;

import com.welbera.indoorcommon.model.positionMgr.LMPosition;

public interface IPositionListener {

    void onPosition(LMPosition position);
}
