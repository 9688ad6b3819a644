/*
 * Retrofit declaration that posts the app version, OS type and app hash as form fields and parses
 * the reply into VersionDto, the type VersionRequest expects from its getLastVersion call.
 */
package kr.co.selvovan.pg.api;

import kr.co.selvovan.pg.network.dto.VersionDto;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface LastVersionService {

    @FormUrlEncoded
    @POST("/api/pg/getLastVersion")
    Call<VersionDto> getLastVersion(@Field("appVersion" ) String appVersion,
                                 @Field("osType" ) String osType,
                                 @Field("appHash" ) String appHash);

}
