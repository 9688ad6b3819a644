package kr.co.selvovan.pg.fitness;

import com.samsung.android.sdk.healthdata.HealthDataResolver;
import com.samsung.android.sdk.healthdata.HealthDataResolver.Filter;
import com.samsung.android.sdk.healthdata.HealthResultHolder;

/**
 * Builds Samsung Health read requests; each read is asynchronous and its result goes to the given
 * listener.
 */
public class SamsungHealthReader {
    private com.samsung.android.sdk.healthdata.e_2 healthDataStore;

    public SamsungHealthReader(com.samsung.android.sdk.healthdata.e_2 healthDataStore) {
        this.healthDataStore = healthDataStore;
    }


    //혈압(수축기/이완기)
    public void readBloodPressure(long startTime, long endTime, HealthResultHolder.a_2<HealthDataResolver.ReadResult> resultListener) {
        HealthDataResolver resolver = new HealthDataResolver(healthDataStore, null);

        // The start_time filters bound the records by the caller's range; both are combined into a
        // single filter.
        Filter f_1 = Filter.f("start_time", startTime);
        Filter f_2 = Filter.g("start_time", endTime);

        Filter filter = Filter.b(f_1, f_2);

        HealthDataResolver.a_2.a_3 requestBuilder = new HealthDataResolver.a_2.a_3();
        requestBuilder.b("com.samsung.health.blood_pressure");
        // Only these columns are returned, so the listener cannot read any field left out of this
        // list.
        requestBuilder.d(new String[]{"diastolic", "mean", "pulse", "start_time", "systolic", "time_offset", "deviceuuid"});
        requestBuilder.c(filter);
        HealthDataResolver.a_2 request = requestBuilder.a();
        resolver.c(request).a(resultListener);
    }

    //혈당
    public void readBloodGlucose(long startTime, long endTime, HealthResultHolder.a_2<HealthDataResolver.ReadResult> resultListener) {
        HealthDataResolver resolver = new HealthDataResolver(healthDataStore, null);

        Filter f_1 = Filter.f("start_time", startTime);
        Filter f_2 = Filter.g("start_time", endTime);

        Filter filter = Filter.b(f_1, f_2);

        HealthDataResolver.a_2.a_3 requestBuilder = new HealthDataResolver.a_2.a_3();
        requestBuilder.b("com.samsung.health.blood_glucose");
        requestBuilder.d(new String[]{"glucose", "meal_time", "meal_type", "measurement_type", "start_time", "time_offset", "deviceuuid"});
        requestBuilder.c(filter);
        HealthDataResolver.a_2 request = requestBuilder.a();
        resolver.c(request).a(resultListener);
    }

    //걸음수
    public void readStepDaily(long startTime, long endTime, HealthResultHolder.a_2<HealthDataResolver.ReadResult> resultListener) {
        // Step totals are filtered on day_time rather than start_time, and only records with
        // source_type -2 are kept.
        Filter filter = Filter.b(Filter.f("day_time", startTime), Filter.g("day_time", endTime), Filter.e("source_type", -2));
        HealthDataResolver resolver = new HealthDataResolver(healthDataStore, null);

        HealthDataResolver.a_2.a_3 requestBuilder = new HealthDataResolver.a_2.a_3();
        requestBuilder.b("com.samsung.shealth.step_daily_trend");
        requestBuilder.d(new String[]{"count", "distance", "day_time", "calorie", "deviceuuid"});
        requestBuilder.c(filter);
        HealthDataResolver.a_2 request = requestBuilder.a();
        resolver.c(request).a(resultListener);
    }

    //수분
    public void readWaterIntake(long startTime, long endTime, HealthResultHolder.a_2<HealthDataResolver.ReadResult> resultListener) {
        HealthDataResolver resolver = new HealthDataResolver(healthDataStore, null);

        Filter f_1 = Filter.f("start_time", startTime);
        Filter f_2 = Filter.g("start_time", endTime);

        Filter filter = Filter.b(f_1, f_2);

        HealthDataResolver.a_2.a_3 requestBuilder = new HealthDataResolver.a_2.a_3();
        requestBuilder.b("com.samsung.health.water_intake");
        requestBuilder.d(new String[]{"amount", "unit_amount", "start_time", "time_offset", "deviceuuid"});
        requestBuilder.c(filter);
        HealthDataResolver.a_2 request = requestBuilder.a();
        resolver.c(request).a(resultListener);
    }

}
