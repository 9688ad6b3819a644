package kr.co.selvovan.pg.api;

import kr.co.selvovan.pg.network.dto.BaseDto;

public interface WaterIntakeService {
    /**
     * amount and amountUnit are separate fields, so the server gets the unit together with the
     * value.
     */
    @f.q.e_2
    @f.q.o("/api/pg/setHealthDataWaterIntake")
    f.b_2<BaseDto> setHealthDataWaterIntake(
            @f.q.c_2("userId") String userId,
            @f.q.c_2("platformType") String platformType,
            @f.q.c_2("dvcUuid") String dvcUuid,
            @f.q.c_2("measureTime") String measureTime,
            @f.q.c_2("amount") String amount,
            @f.q.c_2("amountUnit") String amountUnit,
            @f.q.c_2("hspTp") String hspTp);
}
