/*
 * Unlike the form-encoded services, this sends a whole StepDataDto as the request body, serialised
 * by Retrofit's configured converter.
 */
package kr.co.selvovan.pg.api;

import kr.co.selvovan.pg.network.dto.BaseDto;
import kr.co.selvovan.pg.network.dto.StepDataDto;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface StepListService {
    @POST("/api/pg/setHealthDataStepList")
    Call<BaseDto> setHealthDataStepList(@Body StepDataDto stepData);
}
