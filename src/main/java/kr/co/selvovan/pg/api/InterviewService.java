/*
 * Retrofit declaration for one form-encoded POST of userId and hspTp whose reply is parsed into
 * InterviewDto.
 */
package kr.co.selvovan.pg.api;

import kr.co.selvovan.pg.network.dto.InterviewDto;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface InterviewService {
    @FormUrlEncoded
    @POST("/api/pg/getInterviewYn")
    Call<InterviewDto> getInterviewYn(@Field("userId") String userId, @Field("hspTp") String hspTp);
}
