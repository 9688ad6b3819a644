/*
 * Retrofit declaration for one form-encoded POST that sends userId and hspTp and parses the reply
 * into PushMessageListDto.
 */
package kr.co.selvovan.pg.api;

import kr.co.selvovan.pg.network.dto.PushMessageListDto;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface MessageListService {
    @FormUrlEncoded
    @POST("/api/pg/getMessageList")
    Call<PushMessageListDto> getMessageList(
            @Field("userId") String userId,
            @Field("hspTp") String hspTp);
}
