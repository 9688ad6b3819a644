package kr.co.selvovan.pg.api;

import kr.co.selvovan.pg.network.dto.BaseDto;

public interface BloodPressureService {
    /**
     * Form-encoded POST; systolic, diastolic, pulse and mean are all sent as string fields, so
     * callers format them first.
     */
    @f.q.e_2
    @f.q.o("/api/pg/setHealthDataBloodPressure")
    f.b_2<BaseDto> setHealthDataBloodPressure(
            @f.q.c_2("userId") String userId,
            @f.q.c_2("platformType") String platformType,
            @f.q.c_2("dvcUuid") String dvcUuid,
            @f.q.c_2("measureTime") String measureTime,
            @f.q.c_2("systolic") String systolic,
            @f.q.c_2("diastolic") String diastolic,
            @f.q.c_2("pulse") String pulse,
            @f.q.c_2("mean") String mean,
            @f.q.c_2("hspTp") String hspTp);
}
