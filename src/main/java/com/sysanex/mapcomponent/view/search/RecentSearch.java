/*
 * Plain holder for one recent-search row: a numeric id, a timestamp kept as a long, and the
 * keyword text. Each field has a getter and a setter and stays at zero or null until it is set.
 */
package com.sysanex.mapcomponent.view.search;

/**
 * 최근 검색어 한 건 (RecentSearchDB 의 한 행: _id, _date, _keyword)
 */
public class RecentSearch {

    private long id;
    private long timestamp;
    private String keyword;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
