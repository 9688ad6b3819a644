package kr.co.selvovan.pg.api;

import java.util.List;

import kr.co.selvovan.pg.network.dto.BaseDto;

public interface PushReadService {
    /**
     * Takes a single pushId and also a pushIdList; delYn is sent alongside them as a form field.
     */
    @f.q.e_2
    @f.q.o("/api/pg/setPushReadStatus")
    f.b_2<BaseDto> setPushReadStatus(
            @f.q.c_2("pushId") String pushId,
            @f.q.c_2("pushIdList") List<String> pushIdList,
            @f.q.c_2("delYn") String delYn,
            @f.q.c_2("hspTp") String hspTp);
}
