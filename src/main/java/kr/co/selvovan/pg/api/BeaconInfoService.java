package kr.co.selvovan.pg.api;

import kr.co.selvovan.pg.network.dto.BeaconInfoDto;

public interface BeaconInfoService {

    /**
     * Sent as a form-encoded POST; both fields are form parameters.
     */
    @f.q.e_2
    @f.q.o("/api/pg/getBeaconInfo")
    f.b_2<BeaconInfoDto> getBeaconInfo(@f.q.c_2("pgSiteCd") String pgSiteCd,
                                 @f.q.c_2("hspTp") String hspTp);

}
