package kr.co.selvovan.pg.api;

import kr.co.selvovan.pg.network.dto.InterviewDto;

public interface InterviewService {
    /**
     * Form-encoded POST that returns the interview flag for a user.
     */
    @f.q.e_2
    @f.q.o("/api/pg/getInterviewYn")
    f.b_2<InterviewDto> getInterviewYn(@f.q.c_2("userId") String userId, @f.q.c_2("hspTp") String hspTp);
}
