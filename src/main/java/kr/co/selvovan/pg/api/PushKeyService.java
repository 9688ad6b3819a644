package kr.co.selvovan.pg.api;

import kr.co.selvovan.pg.network.dto.BaseDto;

public interface PushKeyService {
    /**
     * Form-encoded POST that registers the push key together with device, OS and app details.
     */
    @f.q.e_2
    @f.q.o("/api/pg/setPushKey")
    f.b_2<BaseDto> setPushKey(
            @f.q.c_2("userId") String userId,
            @f.q.c_2("osType") String osType,
            @f.q.c_2("osVersion") String osVersion,
            @f.q.c_2("appVersion") String appVersion,
            @f.q.c_2("deviceModel") String deviceModel,
            @f.q.c_2("pushKey") String pushKey,
            @f.q.c_2("hspTp") String hspTp);
}
