/*
 * Retrofit declaration for one form-encoded POST that carries a pushId and hspTp and is answered
 * with the generic BaseDto result.
 */
package kr.co.selvovan.pg.api;

import kr.co.selvovan.pg.network.dto.BaseDto;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface PushRsvService {
    @FormUrlEncoded
    @POST("/api/pg/setPushRsvStatus")
    Call<BaseDto> setPushRsvStatus(
            @Field("pushId") String pushId,
            @Field("hspTp") String hspTp);
}
