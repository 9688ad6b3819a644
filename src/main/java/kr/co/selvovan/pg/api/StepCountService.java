/*
 * Retrofit declaration that uploads one day's step count as form fields. The record is keyed by
 * measureDay rather than a measurement time, the count is sent as a String, and the reply is a
 * BaseDto.
 */
package kr.co.selvovan.pg.api;

import kr.co.selvovan.pg.network.dto.BaseDto;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface StepCountService {
    @FormUrlEncoded
    @POST("/api/pg/setHealthDataStep")
    Call<BaseDto> setHealthDataStep(
            @Field("userId") String userId,
            @Field("platformType") String platformType,
            @Field("dvcUuid") String dvcUuid,
            @Field("measureDay") String measureDay,
            @Field("stepCount") String stepCount,
            @Field("hspTp") String hspTp);
}
