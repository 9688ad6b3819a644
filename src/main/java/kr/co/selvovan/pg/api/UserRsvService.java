/*
 * Retrofit declaration that posts userId, patientNo, rcptType and hspTp as form fields and parses
 * the reply into UserRsvDto; a null argument drops that field from the form.
 */
package kr.co.selvovan.pg.api;

import kr.co.selvovan.pg.network.dto.UserRsvDto;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface UserRsvService {

    @FormUrlEncoded
    @POST("/api/pg/getUserRsvInfo")
    Call<UserRsvDto> getUserRsvInfo(@Field("userId" ) String userId,
                                 @Field("patientNo" ) String patientNo,
                                 @Field("rcptType" ) String rcptType,
                                 @Field("hspTp" ) String hspTp);

}
