/*
 * Receives calls from JavaScript running in a WebView and turns each into an Android Message with
 * a numeric request code in what. The message goes to the Handler passed to the constructor, so
 * the native work runs on that handler's thread instead of the background thread that invokes
 * @JavascriptInterface methods. Arguments travel in msg.obj in one of four shapes: nothing, a
 * String, a Map<String,String> that is empty or holds one fixed key, or a DTO parsed from JSON
 * with Gson. The handler has to switch on what and cast obj to the shape the matching method
 * sends. showTobecon never sends a message, and the two user-info methods skip sending for empty
 * input.
 */
package kr.co.selvovan.pg.bridge;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;
import java.util.Map;

import kr.co.selvovan.pg.util.log.Logger;
import kr.co.selvovan.pg.webview.dto.FingerprintDto;
import kr.co.selvovan.pg.webview.dto.POIDto;
import kr.co.selvovan.pg.webview.dto.PaymentDto;
import kr.co.selvovan.pg.webview.dto.ShareDto;
import kr.co.selvovan.pg.webview.dto.TitleDto;
import kr.co.selvovan.pg.webview.dto.ToastDto;
import kr.co.selvovan.pg.webview.dto.UserPropertyDto;

/*********************************************
 * 자바스크립트 클래스
 * msg.what 값은 핸들러가 처리할 요청 코드이다.
 *********************************************/

public class JavascriptBridge {
    /**
     * Receives every message and is never checked for null, so each method that sends a message
     * throws if the constructor was given null.
     */
    private Handler handler = null;

    public JavascriptBridge(Handler p_handler) {
        handler = p_handler;
    }
    
    /*********************************************
     * 앱을 종료한다.
     * 
     *********************************************/
    @JavascriptInterface
    public void appClose() {
        Logger.debug(">> appClose");
        Message msg = new Message();
        // appClose, getAlimTalkParam, hideTitle, retryLogin and showBarcode send only a code, so
        // obj is null for them and the handler must not read it.
        msg.what = 1006;
        handler.sendMessage(msg);
    }

    /*********************************************
     * 건강App 연동 및 앱 이동/설치 체크
     *
     *********************************************/
    @JavascriptInterface
    public void checkLink(String p_platformType) {
        Logger.debug(">> checkLink");
        Logger.debug("++ platformType : " + p_platformType);
        Message msg = new Message();
        msg.what = 2101;
        // The platform type is stored under the key "platformType". A null argument is stored as a
        // null value, because HashMap allows it.
        Map<String,String> map = new HashMap<String, String>();
        map.put("platformType", p_platformType);
        msg.obj = map;
        handler.sendMessage(msg);
    }

    /*********************************************
     * 접수 조건 확인을 요청한다.
     * 
     *********************************************/
    @JavascriptInterface
    public void checkReceiptCondition() {
        Logger.debug(">> checkReceiptCondition");
        Message msg = new Message();
        msg.what = 1020;
        // obj is an empty map rather than null, here and in healthAppLink, so a cast to Map
        // succeeds for these codes even though no key is present.
        Map<String,String> map = new HashMap<String, String>();
        msg.obj = map;
        handler.sendMessage(msg);
    }

    /*********************************************
     * 알림톡 정보를 요청한다.
     *
     *********************************************/
    @JavascriptInterface
    public void getAlimTalkParam() {
        Logger.debug(">> getAlimTalkParam");
        Message msg = new Message();
        msg.what = 2401;
        handler.sendMessage(msg);
    }

    /*********************************************
     * 건강App 데이터 갱신
     *
     *********************************************/
    @JavascriptInterface
    public void healthAppDataUpdate(String param) {
        Logger.debug(">> healthAppDataUpdate");
        Logger.debug(">> param : " + param);
        Message msg = new Message();
        msg.what = 2104;
        Map<String, String> map = new HashMap<String, String>();
        // The raw string is passed unparsed under the key "param", as setHspTp also does, and
        // interpreting its content is left to the handler.
        map.put("param", param);
        msg.obj = map;
        handler.sendMessage(msg);
    }

    /*********************************************
     * 건강App 설치
     *
     *********************************************/
    @JavascriptInterface
    public void healthAppInstall(String p_platformType) {
        Logger.debug(">> healthAppInstall");
        Logger.debug("++ platformType : " + p_platformType);
        Message msg = new Message();
        // This uses the same map shape and key as checkLink and only the request code differs, so
        // the handler can read "platformType" the same way for both.
        msg.what = 2102;
        Map<String,String> map = new HashMap<String, String>();
        map.put("platformType", p_platformType);
        msg.obj = map;
        handler.sendMessage(msg);
    }

    /*********************************************
     * 건강앱 연동
     *
     *********************************************/
    @JavascriptInterface
    public void healthAppLink() {
        Logger.debug(">> healthAppLink");
        Message msg = new Message();
        msg.what = 2103;
        Map<String,String> map = new HashMap<String, String>();
        msg.obj = map;
        handler.sendMessage(msg);
    }

    /*********************************************
     * 타이틀을 감춘다.
     * 
     *********************************************/
    @JavascriptInterface
    public void hideTitle() {
        Logger.debug(">> hideTitle");
        Message msg = new Message();
        msg.what = 1003;
        handler.sendMessage(msg);
    }

    /*********************************************
     * 로그인 화면을 재호출한다.
     *
     *********************************************/
    @JavascriptInterface
    public void retryLogin() {
        Logger.debug(">> retryLogin");
        Message msg = new Message();
        msg.what = 1015;
        handler.sendMessage(msg);
    }

    /*********************************************
     * 의료기관코드를 설정한다.
     *
     *********************************************/
    @JavascriptInterface
    public void setHspTp(String param) {
        Logger.debug(">> setHspTp");
        Message msg = new Message();
        msg.what = 2301;
        Map<String, String> map = new HashMap<String, String>();
        map.put("param", param);
        msg.obj = map;
        handler.sendMessage(msg);
    }

    /*********************************************
     * 3D 지도를 보여준다.
     *
     *********************************************/
    @JavascriptInterface
    public void show3dMap(String p_json) {
        Logger.debug(">> show3dMap");
        Logger.debug("++ json : " + p_json);
        Message msg = new Message();

        // Null or empty input skips parsing and malformed JSON is caught, so in both cases the
        // message is still sent with a null obj. A POIDto is attached only when parsing succeeds.
        if (!TextUtils.isEmpty(p_json)) {
            try {
                Gson gson = new Gson();
                POIDto poiDto = gson.fromJson(p_json, POIDto.class);
                msg.obj = poiDto;
            } catch (JsonSyntaxException e) {
                System.out.println("예외 발생");
            }
        }
        // The code is set after the try block, so it is the same on the success, failure and
        // empty-input paths.
        msg.what = 1009;

        handler.sendMessage(msg);
    }
    
    /*********************************************
     * 바코드를 보여준다.
     * 
     *********************************************/
    @JavascriptInterface
    public void showBarcode() {
        Logger.debug(">> showBarcode");
        Message msg = new Message();
        msg.what = 1005;
        handler.sendMessage(msg);
    }

    /*********************************************
     * 웹페이지를 띄운다.
     * 
     *********************************************/
    @JavascriptInterface
    public void showBrowser(String p_url) {
        Logger.debug(">> showBrowser");
        Message msg = new Message();
        msg.what = 1017;
        // The URL string is forwarded as obj without any check, so a null or empty value reaches
        // the handler as it is.
        msg.obj = p_url;
        handler.sendMessage(msg);
    }

    /*********************************************
     * 지문인식창을 보여준다.
     *
     *********************************************/
    @JavascriptInterface
    public void showFingerPrint(String p_json) {
        Logger.debug(">> showFingerPrint");
        Logger.debug("++ showFingerPrint json : " + p_json);
        // There is no empty check here. Gson returns null for null or empty input, and obj is then
        // sent as null.
        Gson gson = new Gson();
        FingerprintDto fingerprintDto = gson.fromJson(p_json, FingerprintDto.class);

        Message msg = new Message();
        msg.what = 1016;
        // Only the hspTp value is forwarded, as a String, and the rest of the parsed
        // FingerprintDto is dropped. Malformed JSON is not caught here, so JsonSyntaxException
        // leaves the method before any message is sent.
        msg.obj = fingerprintDto == null ? null : fingerprintDto.getHspTp();
        handler.sendMessage(msg);
    }

    /*********************************************
     * 결제 화면을 보여준다.
     *
     *********************************************/
    @JavascriptInterface
    public void showPay(String p_json) {
        Logger.debug(">> showPay");
        Logger.debug("++ json  : " + p_json);
        Gson gson = new Gson();
        // Null or empty input gives a null PaymentDto that is still sent, and malformed JSON
        // throws before the Message is built. showShare, showTitle and showToast follow the same
        // pattern, each with its own DTO and code.
        PaymentDto paymentDto = gson.fromJson(p_json, PaymentDto.class);
        Message msg = new Message();
        msg.what = 1007;
        msg.obj = paymentDto;
        handler.sendMessage(msg);
    }

    /*********************************************
     * 공유하기
     *
     *********************************************/
    @JavascriptInterface
    public void showShare(String p_json) {
        Logger.debug(">> showShare");
        Logger.debug("++ json : " + p_json);
        Gson gson = new Gson();
        ShareDto shareDto = gson.fromJson(p_json, ShareDto.class);
        Message msg = new Message();
        msg.what = 1011;
        msg.obj = shareDto;
        handler.sendMessage(msg);
    }

    /*********************************************
     * 타이틀을 설정한다.
     * 
     *********************************************/
    @JavascriptInterface
    public void showTitle(String p_json) {
        Logger.debug(">> showTitle");
        Logger.debug("++ json     : " + p_json);
        Gson gson = new Gson();
        TitleDto titleDto = gson.fromJson(p_json, TitleDto.class);
        Message msg = new Message();
        msg.what = 1002;
        msg.obj = titleDto;
        handler.sendMessage(msg);
    }
    
    /*********************************************
     * 토스트 메시지를 보여준다.
     * 
     *********************************************/
    @JavascriptInterface
    public void showToast(String p_json) {
        Logger.debug(">> showToast");
        Logger.debug("++ json : " + p_json);
        Gson gson = new Gson();
        ToastDto toastDto = gson.fromJson(p_json, ToastDto.class);
        Message msg = new Message();
        msg.what = 1004;
        msg.obj = toastDto;
        handler.sendMessage(msg);
    }

    /*********************************************
     * 전달받은 값을 로그로만 남긴다.
     *
     *********************************************/
    @JavascriptInterface
    public void showTobecon(String p_json) {
        Logger.debug(">> showTobecon");
        Logger.debug("++ json : " + p_json);
    }

    /*********************************************
     * 유튜브 동영상을 재생한다.
     *
     *********************************************/
    @JavascriptInterface
    public void showYoutubeApp(String p_id) {
        Logger.debug(">> showYoutubeApp");
        Logger.debug("++ id : " + p_id);
        Message msg = new Message();
        msg.what = 1019;
        Map<String,String> map = new HashMap<String, String>();
        // The id is stored under "id", which is also the intent extra name YoutubeActivity reads
        // its video id from.
        map.put("id", p_id);
        msg.obj = map;
        handler.sendMessage(msg);
    }

    /*********************************************
     * 사용자 정보를 설정한다.
     *
     *********************************************/
    @JavascriptInterface
    public void updatePatientInfo(String p_json) {
        Logger.debug(">> updatePatientInfo");
        Logger.debug("++ json  : " + p_json);
        // Input that is null, empty, or exactly "{}" returns without sending anything. The "{}"
        // test is a plain string compare, so "{ }" or " {}" passes, and Gson then yields a
        // UserPropertyDto whose fields keep their defaults.
        if(TextUtils.isEmpty(p_json)) {
            Logger.debug("-- return");
            return;
        } else if(p_json.equals("{}")) {
            Logger.debug("-- return");
            return;
        }
        Gson gson = new Gson();
        UserPropertyDto userDto = gson.fromJson(p_json, UserPropertyDto.class);
        Message msg = new Message();
        msg.what = 1018;
        msg.obj = userDto;
        handler.sendMessage(msg);
    }

    /*********************************************
     * 사용자 정보를 설정한다.
     *
     *********************************************/
    @JavascriptInterface
    public void userProperty(String p_json) {
        Logger.debug(">> userProperty");
        Logger.debug("++ json  : " + p_json);
        // The length is logged as 0 for null, so this log line cannot throw before the guard below
        // runs.
        Logger.debug("++ json.length  : " + (p_json == null ? 0 : p_json.length()));
        // The guard and parsing are the same as in updatePatientInfo and only the request code
        // differs, so the handler tells the two calls apart by what alone.
        if(TextUtils.isEmpty(p_json)) {
            Logger.debug("-- return");
            return;
        } else if(p_json.equals("{}")) {
            Logger.debug("-- return");
            return;
        }
        Gson gson = new Gson();
        UserPropertyDto userDto = gson.fromJson(p_json, UserPropertyDto.class);
        Message msg = new Message();
        msg.what = 1001;
        msg.obj = userDto;
        handler.sendMessage(msg);
    }
    
}
