package kr.co.selvovan.pg.api;

import kr.co.selvovan.pg.network.dto.BaseDto;

public interface WaitPayService {
    /**
     * userId is expected already encrypted, as WaitPayStatusRequest sends it.
     */
    @f.q.e_2
    @f.q.o("/api/pg/setWaitPayStatus")
    f.b_2<BaseDto> setWaitPayStatus(
            @f.q.c_2("userId") String userId,
            @f.q.c_2("hspTp") String hspTp);
}
