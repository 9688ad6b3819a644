package com.welbera.indoorcommon.model.abstractDataMgr;

import java.io.Serializable;

/**
 * LMAbstractData
 * <pre>
 * 모델 데이터 추상 클래스로, Cloneable 및 Serializable 인터페이스를 구현한다.
 * </pre>
 * 
 * @see Serializable
 */
public abstract class LMAbstractData implements Cloneable, Serializable
{

}
