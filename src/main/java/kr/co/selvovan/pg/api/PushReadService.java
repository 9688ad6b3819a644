/*
 * Retrofit declaration that posts a single pushId, a list of ids and a delYn flag with hspTp;
 * Retrofit sends each list element as a repeated pushIdList form field.
 */
package kr.co.selvovan.pg.api;

import java.util.List;

import kr.co.selvovan.pg.network.dto.BaseDto;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface PushReadService {
    @FormUrlEncoded
    @POST("/api/pg/setPushReadStatus")
    Call<BaseDto> setPushReadStatus(
            @Field("pushId") String pushId,
            @Field("pushIdList") List<String> pushIdList,
            @Field("delYn") String delYn,
            @Field("hspTp") String hspTp);
}
