package com.sysanex.mapcomponent.view.search.interfaces;

/**
 * 검색한 POI를 선택했을 때 호출 되는 listener
 */
public interface ISearchListener {

    /**
     * The three action codes must stay distinct, since onSelectPOI gets only the int to tell them
     * apart.
     */
    int ACT_MOVE_POI = 10; //이동 선택 dialog에서 이동을 선택한 경우
    int ACT_WAYFIND_POI = 11; // 이동 선택 dialog에서 검색을 선택한 경우
    int ACT_DELETE_HISTORY = 12; // 검색어 누적 기록에서 X 선택시

    //검색한 POI 선택 시 호출하는 함수 (move : 이동, create -> 경로설정)
    void onSelectPOI(int value, String poiId);
}
