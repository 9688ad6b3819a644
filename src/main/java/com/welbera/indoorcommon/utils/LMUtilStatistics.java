/*
 * Computes the mean and standard deviation of number lists, with circular versions for bearings or
 * angles in degrees. The circular methods sort a copy of the input. When the values cross the ±180
 * seam, with some below -90 and some at or above 90, they move each non-negative value down by 360
 * so the values form one run. They then pass the copy to calcMean and calcStdDev. The caller's
 * list is not reordered or changed.
 */
package com.welbera.indoorcommon.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class LMUtilStatistics {

	/**
	 * 방위값일때 평균값 계산하기 + 각도값일때도 사용 가능
	 */
	public static double calcCircularMean(ArrayList<Double> arrValue){

		ArrayList<Double> arrValueTmp = (ArrayList<Double>)arrValue.clone();

		Collections.sort(arrValueTmp, new Comparator<Double>(){
			@Override
			public int compare(Double object1, Double object2) {
				return object1.compareTo(object2);
			}});

		if(arrValueTmp.size()<1){
			return Double.NaN;
		}

		double dMax = arrValueTmp.get(arrValueTmp.size()-1);
		double dMin = arrValueTmp.get(0);

		//값이 -90 미만과 90 이상에 걸쳐 있을때,
		//0 이상의 값을 -360 이동하여 연속된 구간으로 만든다

		if(dMin<-90 && 90<=dMax
				){
			for(int i=0; i<arrValueTmp.size(); i++){
				if(0<=arrValueTmp.get(i)){
					arrValueTmp.set(i, arrValueTmp.get(i)-360);
				}
			}
			double dMean = calcMean(arrValueTmp);
			if(dMean<-180){
				dMean = dMean + 360;
			}
			return dMean;
		}else{
			double dMean = calcMean(arrValueTmp);
			return dMean;
		}
	}

	
	public static double calcCircularStdDev(ArrayList<Double> arrValue){

		ArrayList<Double> arrValueTmp = (ArrayList<Double>)arrValue.clone();

		Collections.sort(arrValueTmp, new Comparator<Double>(){
			@Override
			public int compare(Double object1, Double object2) {
				return object1.compareTo(object2);
			}});

		// This method has no size check, so an empty list makes get(-1) throw
		// IndexOutOfBoundsException.
		double dMax = arrValueTmp.get(arrValueTmp.size()-1);
		double dMin = arrValueTmp.get(0);

		//값이 -90 미만과 90 이상에 걸쳐 있을때,
		//0 이상의 값을 -360 이동하여 연속된 구간으로 만든다

		if(dMin<-90 && 90<=dMax
				){
			for(int i=0; i<arrValueTmp.size(); i++){
				if(0<=arrValueTmp.get(i)){
					arrValueTmp.set(i, arrValueTmp.get(i)-360);
				}
			}

			double dMean = calcMean(((ArrayList<Double>)arrValueTmp.clone()) );
			return calcStdDev(dMean, ((ArrayList<Double>)arrValueTmp.clone()) );
		}else{
			double dMean = calcMean(((ArrayList<Double>)arrValueTmp.clone()) );
			return calcStdDev(dMean, ((ArrayList<Double>)arrValueTmp.clone()) );
		}
	}
	
	
	/**
	 * 평균값 계산하기
	 */
	public static double calcMean(ArrayList<Double> arrValue){
		if(arrValue.size()==0){
			return Double.NaN;
		}
		double dSum = 0;
		for(int i=0; i<arrValue.size(); i++){
			dSum = dSum + arrValue.get(i);
		}
		return dSum/arrValue.size();
	}
	
	/**
	 * 표준편차 계산하기
	 */
	public static double calcStdDev(double dMean, ArrayList<Double> arrValue){
		double dStdDev = 0;
		if(arrValue.size()<2){
			return Double.NaN;
		}
		for(int i=0; i<arrValue.size(); i++){
			double dTmp = (arrValue.get(i) - dMean);
			dStdDev = dStdDev + (dTmp*dTmp);
		}
		
		// Divides by n, the population form: for 1 and 3 the mean is 2, the squared deviations sum
		// to 2, and the result is sqrt(2/2) = 1.
		dStdDev = dStdDev/arrValue.size();
		dStdDev = Math.sqrt(dStdDev);
		
		return dStdDev;
	}
}
