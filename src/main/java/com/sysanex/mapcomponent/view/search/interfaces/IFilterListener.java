package com.sysanex.mapcomponent.view.search.interfaces;

/**
 * 최종 검색 결과의 count를 추출하기 위한 listener
 */
public interface IFilterListener {

    //최종 검색 결과 count
    void onFilterCount(int size);
}
