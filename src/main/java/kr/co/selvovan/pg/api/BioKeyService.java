package kr.co.selvovan.pg.api;

import kr.co.selvovan.pg.network.dto.BaseDto;

public interface BioKeyService {
    /**
     * Form-encoded POST that stores a bio key for the given user.
     */
    @f.q.e_2
    @f.q.o("/api/pg/setBioKey")
    f.b_2<BaseDto> setBioKey(
            @f.q.c_2("userId") String userId,
            @f.q.c_2("bioKey") String bioKey,
            @f.q.c_2("hspTp") String hspTp);
}
