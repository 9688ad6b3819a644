/*
 * Retrofit declaration that uploads one glucose reading as form fields, with every value passed as
 * a String, including the measurement time and the glucose figure; the reply is the generic
 * BaseDto result.
 */
package kr.co.selvovan.pg.api;

import kr.co.selvovan.pg.network.dto.BaseDto;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface BloodGlucoseService {
    @FormUrlEncoded
    @POST("/api/pg/setHealthDataBloodGlucose")
    Call<BaseDto> setHealthDataBloodGlucose(
            @Field("userId") String userId,
            @Field("platformType") String platformType,
            @Field("dvcUuid") String dvcUuid,
            @Field("measureTime") String measureTime,
            @Field("glucose") String glucose,
            @Field("measureType") String measureType,
            @Field("hspTp") String hspTp);
}
