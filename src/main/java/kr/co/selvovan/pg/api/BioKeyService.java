/*
 * Retrofit declaration that posts a user id, a bio key and hspTp as form fields and reads the
 * generic BaseDto result.
 */
package kr.co.selvovan.pg.api;

import kr.co.selvovan.pg.network.dto.BaseDto;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface BioKeyService {
    @FormUrlEncoded
    @POST("/api/pg/setBioKey")
    Call<BaseDto> setBioKey(
            @Field("userId") String userId,
            @Field("bioKey") String bioKey,
            @Field("hspTp") String hspTp);
}
