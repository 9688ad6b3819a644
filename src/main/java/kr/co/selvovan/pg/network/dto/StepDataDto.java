/*
 * Step upload holding userId, platformType, dvcUuid, hspTp and a step list. The constructor stores
 * each as given, keeping the caller's list itself, and all fields stay public.
 */
package kr.co.selvovan.pg.network.dto;

import java.util.List;

public class StepDataDto {
    public String userId;
    public String platformType;
    public String dvcUuid;
    public String hspTp;
    public List<StepListDto> stepList;

    public StepDataDto(String userId, String platformType, String dvcUuid, String hspTp, List<StepListDto> stepList) {
        this.userId = userId;
        this.platformType = platformType;
        this.dvcUuid = dvcUuid;
        this.hspTp = hspTp;
        this.stepList = stepList;
    }
}
