/*
 * Retrofit declaration that uploads one water intake record as form fields; the amount and its
 * unit travel as separate Strings so the server receives the unit alongside the number, and the
 * reply is a BaseDto.
 */
package kr.co.selvovan.pg.api;

import kr.co.selvovan.pg.network.dto.BaseDto;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface WaterIntakeService {
    @FormUrlEncoded
    @POST("/api/pg/setHealthDataWaterIntake")
    Call<BaseDto> setHealthDataWaterIntake(
            @Field("userId") String userId,
            @Field("platformType") String platformType,
            @Field("dvcUuid") String dvcUuid,
            @Field("measureTime") String measureTime,
            @Field("amount") String amount,
            @Field("amountUnit") String amountUnit,
            @Field("hspTp") String hspTp);
}
