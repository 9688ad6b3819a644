package kr.co.selvovan.pg.api;

import kr.co.selvovan.pg.network.dto.BaseDto;

public interface StepCountService {
    /**
     * Takes a single daily total keyed by measureDay, not a timestamp; lists go through
     * StepListService.
     */
    @f.q.e_2
    @f.q.o("/api/pg/setHealthDataStep")
    f.b_2<BaseDto> setHealthDataStep(
            @f.q.c_2("userId") String userId,
            @f.q.c_2("platformType") String platformType,
            @f.q.c_2("dvcUuid") String dvcUuid,
            @f.q.c_2("measureDay") String measureDay,
            @f.q.c_2("stepCount") String stepCount,
            @f.q.c_2("hspTp") String hspTp);
}
