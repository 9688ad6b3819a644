/*
 * Throttles clicks through one shared instance. A click is refused when it comes less than 300 ms
 * after the previous click in the same window root. The time is recorded even for refused clicks,
 * so taps 1000, 1200 and 1400 ms apart… more precisely, taps at 1000, 1200 and 1600 ms give
 * accepted, refused (200 ms) and accepted (400 ms).
 */
package com.sysanex.mapcomponent.utils;

import android.os.SystemClock;
import android.view.View;

public class PreventDoubleClickUtil
{
    private static PreventDoubleClickUtil   m_preventDoubleClickUtil;

    private long                            m_lLastClickTime;
    private View                            m_viewLast;

    private static final int                INTERVAL_FOR_PREVENT_DOUBLE_CLICK   = 300;// 300ms

    private PreventDoubleClickUtil(){

    }

    /**
     * PreventDoubleClickUtil 객체를 얻을 때 사용
     *
     * @return
     */
    public static PreventDoubleClickUtil getInstance(){
        if(m_preventDoubleClickUtil == null){
            m_preventDoubleClickUtil = new PreventDoubleClickUtil();
        }
        return m_preventDoubleClickUtil;
    }

    /**
     * 더블클릭 방지
     *
     * @param view
     * @return 클릭 가능하면 true, 그렇지 않으면 false 반환
     */
    public boolean isAvailableClick(View view){
        boolean bAvailableClick = false;

        View viewRoot = view.getRootView();

        // A click from a different root window resets the timer, so the first click there always
        // passes.
        if(m_viewLast != viewRoot){
            m_lLastClickTime = 0;
        }

        long lCurrentClickTime = SystemClock.elapsedRealtime();
        long lElapsedTime = lCurrentClickTime - m_lLastClickTime;

        m_lLastClickTime = lCurrentClickTime;

        if(Math.abs(lElapsedTime) < INTERVAL_FOR_PREVENT_DOUBLE_CLICK){
            return false;
        }

        // The root is recorded only on accepted clicks.
        m_viewLast = viewRoot;
        bAvailableClick = true;

        return bAvailableClick;
    }

    /**
     * 반환
     */
    public void release(){
        // The next getInstance builds a new object with cleared time and view.
        m_preventDoubleClickUtil = null;
    }
}
