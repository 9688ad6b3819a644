package kr.co.selvovan.pg.service;

import kr.co.selvovan.pg.PGApplication;

public interface WebPaths {

    // web view entry page
    String entryUrl = PGApplication.baseUrl + "/webview/common/entry";

}
