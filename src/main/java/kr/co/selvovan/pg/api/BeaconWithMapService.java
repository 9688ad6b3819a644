/*
 * Retrofit declaration for one form-encoded POST that sends pgSiteCd and hspTp to the
 * beacon-with-map endpoint and parses the reply into BeaconInfoWithMapDto.
 */
package kr.co.selvovan.pg.api;

import kr.co.selvovan.pg.network.dto.BeaconInfoWithMapDto;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface BeaconWithMapService {

    @FormUrlEncoded
    @POST("/api/pg/getBeaconWithMapInfo")
    Call<BeaconInfoWithMapDto> getBeaconWithMapInfo(@Field("pgSiteCd") String pgSiteCd,
                                                 @Field("hspTp") String hspTp);

}
