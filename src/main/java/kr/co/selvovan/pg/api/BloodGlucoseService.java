package kr.co.selvovan.pg.api;

import kr.co.selvovan.pg.network.dto.BaseDto;

public interface BloodGlucoseService {
    /**
     * Every value, including the glucose reading and time, is sent as a string form field, so
     * callers format the numbers before the call.
     */
    @f.q.e_2
    @f.q.o("/api/pg/setHealthDataBloodGlucose")
    f.b_2<BaseDto> setHealthDataBloodGlucose(
            @f.q.c_2("userId") String userId,
            @f.q.c_2("platformType") String platformType,
            @f.q.c_2("dvcUuid") String dvcUuid,
            @f.q.c_2("measureTime") String measureTime,
            @f.q.c_2("glucose") String glucose,
            @f.q.c_2("measureType") String measureType,
            @f.q.c_2("hspTp") String hspTp);
}
