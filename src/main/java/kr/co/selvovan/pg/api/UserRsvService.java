package kr.co.selvovan.pg.api;

import kr.co.selvovan.pg.network.dto.UserRsvDto;

public interface UserRsvService {

    /**
     * Form-encoded POST; patientNo and rcptType are sent next to userId to select the reservation
     * info.
     */
    @f.q.e_2
    @f.q.o("/api/pg/getUserRsvInfo")
    f.b_2<UserRsvDto> getUserRsvInfo(@f.q.c_2("userId" ) String userId,
                                 @f.q.c_2("patientNo" ) String patientNo,
                                 @f.q.c_2("rcptType" ) String rcptType,
                                 @f.q.c_2("hspTp" ) String hspTp);

}
