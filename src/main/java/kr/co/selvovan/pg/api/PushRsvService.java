package kr.co.selvovan.pg.api;

import kr.co.selvovan.pg.network.dto.BaseDto;

public interface PushRsvService {
    /**
     * Form-encoded POST that sets the reservation status for one push.
     */
    @f.q.e_2
    @f.q.o("/api/pg/setPushRsvStatus")
    f.b_2<BaseDto> setPushRsvStatus(
            @f.q.c_2("pushId") String pushId,
            @f.q.c_2("hspTp") String hspTp);
}
