package kr.co.selvovan.pg.fitness;

import java.util.Calendar;

/**
 * 건강 데이터 조회 기간의 기준 시각 (epoch ms)
 */
public class TimeUtil {

    /** 지금 */
    public static long currentMillis() {
        return System.currentTimeMillis();
    }

    /** 오늘 0시 (기기 시간대) */
    public static long getToday() {
        // Uses the device's default time zone. For example, 14:30 today becomes 00:00:00.000 of
        // the same date.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }
}
