/*
 * Retrofit declaration that sends a push key together with the user id, OS type and version, app
 * version, device model and hspTp as form fields, returning the generic BaseDto result.
 */
package kr.co.selvovan.pg.api;

import kr.co.selvovan.pg.network.dto.BaseDto;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface PushKeyService {
    @FormUrlEncoded
    @POST("/api/pg/setPushKey")
    Call<BaseDto> setPushKey(
            @Field("userId") String userId,
            @Field("osType") String osType,
            @Field("osVersion") String osVersion,
            @Field("appVersion") String appVersion,
            @Field("deviceModel") String deviceModel,
            @Field("pushKey") String pushKey,
            @Field("hspTp") String hspTp);
}
