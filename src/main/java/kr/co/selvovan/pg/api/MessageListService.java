package kr.co.selvovan.pg.api;

import kr.co.selvovan.pg.network.dto.PushMessageListDto;

public interface MessageListService {
    /**
     * Form-encoded POST that returns the push messages for a user.
     */
    @f.q.e_2
    @f.q.o("/api/pg/getMessageList")
    f.b_2<PushMessageListDto> getMessageList(
            @f.q.c_2("userId") String userId,
            @f.q.c_2("hspTp") String hspTp);
}
