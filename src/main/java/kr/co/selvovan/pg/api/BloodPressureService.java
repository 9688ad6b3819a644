/*
 * Retrofit declaration that uploads one blood pressure reading as form fields: systolic,
 * diastolic, pulse and mean go as separate String fields beside the user, platform, device and
 * time fields, and the reply is the generic BaseDto result.
 */
package kr.co.selvovan.pg.api;

import kr.co.selvovan.pg.network.dto.BaseDto;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface BloodPressureService {
    @FormUrlEncoded
    @POST("/api/pg/setHealthDataBloodPressure")
    Call<BaseDto> setHealthDataBloodPressure(
            @Field("userId") String userId,
            @Field("platformType") String platformType,
            @Field("dvcUuid") String dvcUuid,
            @Field("measureTime") String measureTime,
            @Field("systolic") String systolic,
            @Field("diastolic") String diastolic,
            @Field("pulse") String pulse,
            @Field("mean") String mean,
            @Field("hspTp") String hspTp);
}
