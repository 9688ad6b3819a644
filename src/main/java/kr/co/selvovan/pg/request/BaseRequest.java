/*
 * Base class for the network requests. The two-argument constructor opens a progress dialog only
 * when both activity and message are non-null; otherwise progress stays null. Subclasses close the
 * dialog through this shared field once their call ends.
 */
package kr.co.selvovan.pg.request;

import android.app.Activity;

import kr.co.selvovan.pg.dialog.ProgressHelper;
import kr.co.selvovan.pg.network.dto.BaseDto;

public class BaseRequest {

    /* プログレスダイアログ */
    protected ProgressHelper progress = null;

    /* プログレスダイアログ非表示 */
    protected void hideProgress() {
        if (progress != null) progress.close(false, null);
    }

    /* 結果コールバック */
    public interface RequestCallback {
        void onSuccess(BaseDto dto);         // 取得成功
        void onFailure();                     // 取得失敗
    }

    // コンストラクター(プログレス設定用)
    public BaseRequest(){}
    public BaseRequest(Activity activity, String message) {
        if (activity != null && message != null) {
            progress = new ProgressHelper();
            progress.show(activity, message);
        }
    }
}
