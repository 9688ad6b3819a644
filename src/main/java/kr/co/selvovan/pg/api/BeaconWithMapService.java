package kr.co.selvovan.pg.api;

import kr.co.selvovan.pg.network.dto.BeaconInfoWithMapDto;

public interface BeaconWithMapService {

    /**
     * Form-encoded POST that returns beacon info together with map data.
     */
    @f.q.e_2
    @f.q.o("/api/pg/getBeaconWithMapInfo")
    f.b_2<BeaconInfoWithMapDto> getBeaconWithMapInfo(@f.q.c_2("pgSiteCd") String pgSiteCd,
                                                 @f.q.c_2("hspTp") String hspTp);

}
