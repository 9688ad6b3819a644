/*
 * Retrofit declaration for one form-encoded POST of userId and hspTp to the wait-pay status
 * endpoint, answered with the generic BaseDto result.
 */
package kr.co.selvovan.pg.api;

import kr.co.selvovan.pg.network.dto.BaseDto;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface WaitPayService {
    @FormUrlEncoded
    @POST("/api/pg/setWaitPayStatus")
    Call<BaseDto> setWaitPayStatus(
            @Field("userId") String userId,
            @Field("hspTp") String hspTp);
}
