/*
 * One day's step count paired with its day, both strings, set only by the constructor.
 */
package kr.co.selvovan.pg.network.dto;

public class StepListDto {
    private String measureDay;
    private String stepCount;


    public StepListDto(String measureDay, String stepCount) {
        this.measureDay = measureDay;
        this.stepCount = stepCount;
    }
}
