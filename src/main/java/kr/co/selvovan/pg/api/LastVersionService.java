package kr.co.selvovan.pg.api;

import kr.co.selvovan.pg.network.dto.VersionDto;

public interface LastVersionService {

    /**
     * appHash is sent along with the version and OS type; VersionRequest is the caller.
     */
    @f.q.e_2
    @f.q.o("/api/pg/getLastVersion")
    f.b_2<VersionDto> getLastVersion(@f.q.c_2("appVersion" ) String appVersion,
                                 @f.q.c_2("osType" ) String osType,
                                 @f.q.c_2("appHash" ) String appHash);

}
