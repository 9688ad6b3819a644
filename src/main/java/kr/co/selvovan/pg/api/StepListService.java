package kr.co.selvovan.pg.api;

import kr.co.selvovan.pg.network.dto.BaseDto;
import kr.co.selvovan.pg.network.dto.StepDataDto;

public interface StepListService {
    /**
     * There is no form encoding here; the whole StepDataDto is sent as the request body.
     */
    @f.q.o("/api/pg/setHealthDataStepList")
    f.b_2<BaseDto> setHealthDataStepList(@f.q.a_2 StepDataDto stepData);
}
