/*
 * Retrofit declaration for one form-encoded POST that sends the site code and hspTp fields and
 * parses the reply into BeaconInfoDto.
 */
package kr.co.selvovan.pg.api;

import kr.co.selvovan.pg.network.dto.BeaconInfoDto;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface BeaconInfoService {

    @FormUrlEncoded
    @POST("/api/pg/getBeaconInfo")
    Call<BeaconInfoDto> getBeaconInfo(@Field("pgSiteCd") String pgSiteCd,
                                 @Field("hspTp") String hspTp);

}
