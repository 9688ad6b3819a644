/*
 * Issues asynchronous reads against a caller-supplied Samsung Health data store for blood
 * pressure, blood glucose, daily steps and water intake. Each method builds a fresh resolver,
 * limits rows to an inclusive time window, names the columns to return and attaches the given
 * listener to the pending result. Callers therefore handle rows inside that listener, and the
 * store is neither opened nor closed here.
 */
package kr.co.selvovan.pg.fitness;

import com.samsung.android.sdk.healthdata.HealthDataResolver;
import com.samsung.android.sdk.healthdata.HealthDataStore;
import com.samsung.android.sdk.healthdata.HealthDataResolver.Filter;
import com.samsung.android.sdk.healthdata.HealthResultHolder;

public class SamsungHealthReader {
    private HealthDataStore healthDataStore;

    public SamsungHealthReader(HealthDataStore healthDataStore) {
        this.healthDataStore = healthDataStore;
    }


    //혈압(수축기/이완기)
    public void readBloodPressure(long startTime, long endTime, HealthResultHolder.ResultListener<HealthDataResolver.ReadResult> resultListener) {
        HealthDataResolver resolver = new HealthDataResolver(healthDataStore, null);

        // Both bounds compare start_time and are inclusive, so a reading taken exactly at endTime
        // is returned.
        Filter startFilter = Filter.greaterThanEquals("start_time", startTime);
        Filter endFilter = Filter.lessThanEquals("start_time", endTime);

        Filter filter = Filter.and(startFilter, endFilter);

        HealthDataResolver.ReadRequest.Builder requestBuilder = new HealthDataResolver.ReadRequest.Builder();
        requestBuilder.setDataType("com.samsung.health.blood_pressure");
        // Only these columns are filled in the result rows, so a caller reading any other property
        // gets nothing for it.
        requestBuilder.setProperties(new String[]{"diastolic", "mean", "pulse", "start_time", "systolic", "time_offset", "deviceuuid"});
        requestBuilder.setFilter(filter);
        HealthDataResolver.ReadRequest request = requestBuilder.build();
        resolver.read(request).setResultListener(resultListener);
    }

    //혈당
    public void readBloodGlucose(long startTime, long endTime, HealthResultHolder.ResultListener<HealthDataResolver.ReadResult> resultListener) {
        HealthDataResolver resolver = new HealthDataResolver(healthDataStore, null);

        // The same inclusive start_time window as blood pressure; startTime and endTime are epoch
        // milliseconds compared directly with the stored column.
        Filter startFilter = Filter.greaterThanEquals("start_time", startTime);
        Filter endFilter = Filter.lessThanEquals("start_time", endTime);

        Filter filter = Filter.and(startFilter, endFilter);

        HealthDataResolver.ReadRequest.Builder requestBuilder = new HealthDataResolver.ReadRequest.Builder();
        requestBuilder.setDataType("com.samsung.health.blood_glucose");
        // Meal and measurement context come back alongside the glucose value, so callers can
        // separate readings without a second query.
        requestBuilder.setProperties(new String[]{"glucose", "meal_time", "meal_type", "measurement_type", "start_time", "time_offset", "deviceuuid"});
        requestBuilder.setFilter(filter);
        HealthDataResolver.ReadRequest request = requestBuilder.build();
        resolver.read(request).setResultListener(resultListener);
    }

    //걸음수
    public void readStepDaily(long startTime, long endTime, HealthResultHolder.ResultListener<HealthDataResolver.ReadResult> resultListener) {
        // Daily step rows are matched on day_time instead of start_time, and only rows whose
        // source_type equals -2 pass the filter.
        Filter filter = Filter.and(Filter.greaterThanEquals("day_time", startTime), Filter.lessThanEquals("day_time", endTime), Filter.eq("source_type", -2));
        HealthDataResolver resolver = new HealthDataResolver(healthDataStore, null);

        HealthDataResolver.ReadRequest.Builder requestBuilder = new HealthDataResolver.ReadRequest.Builder();
        requestBuilder.setDataType("com.samsung.shealth.step_daily_trend");
        // Besides the count, distance and calorie are read for each day row.
        requestBuilder.setProperties(new String[]{"count", "distance", "day_time", "calorie", "deviceuuid"});
        requestBuilder.setFilter(filter);
        HealthDataResolver.ReadRequest request = requestBuilder.build();
        resolver.read(request).setResultListener(resultListener);
    }

    //수분
    public void readWaterIntake(long startTime, long endTime, HealthResultHolder.ResultListener<HealthDataResolver.ReadResult> resultListener) {
        HealthDataResolver resolver = new HealthDataResolver(healthDataStore, null);

        // Window on start_time with both ends inclusive, the same as the other per-reading types.
        Filter startFilter = Filter.greaterThanEquals("start_time", startTime);
        Filter endFilter = Filter.lessThanEquals("start_time", endTime);

        Filter filter = Filter.and(startFilter, endFilter);

        HealthDataResolver.ReadRequest.Builder requestBuilder = new HealthDataResolver.ReadRequest.Builder();
        requestBuilder.setDataType("com.samsung.health.water_intake");
        // amount comes with unit_amount, so callers read both from each row.
        requestBuilder.setProperties(new String[]{"amount", "unit_amount", "start_time", "time_offset", "deviceuuid"});
        requestBuilder.setFilter(filter);
        HealthDataResolver.ReadRequest request = requestBuilder.build();
        resolver.read(request).setResultListener(resultListener);
    }

}
