/*
 * Shows push-notification popups from a window-only activity that finishes itself when its last
 * popup dialog closes. A PushPayload arrives in the "FCM_EXTRA_DATA" extra through onCreate or,
 * for a running instance, through onNewIntent. showPopup routes it by push type to a warning
 * dialog, a default dialog, or a preference write with no dialog. Each shown dialog is added to
 * dialogList, its dismiss listener removes it, and onDestroy dismisses whatever is left.
 * Confirming a dialog records the confirmation and sends a read log before dismissing.
 */
package kr.co.selvovan.pg.layout.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import java.util.ArrayList;

import kr.co.selvovan.pg.MainActivity;
import kr.co.selvovan.pg.PGApplication;
import kr.co.selvovan.pg.R;
import kr.co.selvovan.pg.dialog.CommonDialog2;
import kr.co.selvovan.pg.fcm.push.PushPayload;
import kr.co.selvovan.pg.request.PushReadStatusRequest;
import kr.co.selvovan.pg.prefs.BeaconPrefs;
import kr.co.selvovan.pg.util.AppUtils;
import kr.co.selvovan.pg.util.log.Logger;

/*********************************************
 * 투명 액티비티 클래스
 * 팝업 용도로만 사용한다.
 *
 *********************************************/

public class TransparentDialogActivity extends Activity {

    /**
     * Set to this in onCreate before any popup is built, and used as the Context for dialogs,
     * strings and intents.
     */
    private Activity hostActivity                  = null;
    private CommonDialog2 popupDialog              = null;
    /**
     * Stack of open dialogs, created in onCreate and set to null in clearDialogList. The show
     * methods call size() and add() on it without a null check, so they must run between those two
     * points.
     */
    private ArrayList<CommonDialog2> dialogList    = null;

    /*********************************************
     * Dialog List를 클리어한다.
     *
     *********************************************/
    private void clearDialogList() {
        Logger.debug(">> clearDialogList");
        if (dialogList != null) {
            for (Dialog dialog : dialogList) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
            dialogList.clear();
            // Once the list is null, any dismiss listener that runs afterwards skips both its
            // removal and its finish call.
            dialogList = null;
        }
    }

    /*********************************************
     * 팝업창 로그를 전송한다.
     *
     *********************************************/
    private void sendPopupLog(String p_pushSeq) {

        String hspTp = PGApplication.userProperty.getHspTp();
        // An empty or missing hspTp falls back to "01": for example, null or "" becomes "01",
        // while "02" passes through unchanged.
        if(TextUtils.isEmpty(hspTp)) {
            hspTp = "01";
        }

        new PushReadStatusRequest(p_pushSeq, null, "N", hspTp, null);
    }

    /*********************************************
     * 기본 팝업창을 보여준다.
     *
     * @param payload Push 정보
     *
     *********************************************/

    private void showDefaultPopup(final PushPayload payload) {
        popupDialog = new CommonDialog2(hostActivity, R.layout.dialog_popup);

        if(TextUtils.isEmpty(payload.getTitleText())) {
            popupDialog.hideTitle();
        } else {
            popupDialog.setTitleText(payload.getTitleText());
        }
        popupDialog.setMessageWithGravity(payload.getBodyText(), Gravity.LEFT);
        popupDialog.setCancelable(false);
        popupDialog.setPositiveButton(hostActivity.getString(R.string.dialog_button_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AppUtils.handlePushConfirm(hostActivity, payload.getNotiId());
                sendPopupLog(payload.getPushId());
                dialog.dismiss();

                // Only a payload with a page name navigates: this activity finishes and
                // MainActivity starts with the page name in "MAIN_ACTIVITY_EXTRA_PAGE_NAME".
                // Without a page name, the dismiss listener alone decides whether the activity
                // finishes.
                if(!TextUtils.isEmpty(payload.getPageName())) {
                    finish();
                    Logger.debug("++ Page Move : " + payload.getPageName());
                    Intent intent = new Intent(hostActivity, MainActivity.class);
                    intent.putExtra("MAIN_ACTIVITY_EXTRA_PAGE_NAME", payload.getPageName());
                    startActivity(intent);
                }
            }
        });
        popupDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
        popupDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Logger.debug(">> onDismiss");
                // List에서 방금 전의 아이템 제거
                if (dialogList != null) {
                    dialogList.remove(dialog);
                    // When the last stacked dialog closes, the activity finishes. With two stacked
                    // popups, closing the first leaves size 1, and closing the second leaves 0 and
                    // finishes.
                    if (dialogList.size() < 1) {
                        finish();
                    }
                }
            }
        });

        popupDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        popupDialog.show();

        // This check runs before the add below, so size counts only dialogs that are already open:
        // the first popup sees 0 and keeps its background, while a second one sees 1 and turns
        // transparent.
        if (dialogList.size() > 0) {
            popupDialog.setTransparentBackground(true);		// 다른 다이얼로그 팝업시 배경 투명하게 설정
        }

        // 리스트에 다이얼로그 추가
        dialogList.add(popupDialog);
    }

    /*********************************************
     * 팝업창을 보여준다.
     *
     * @param p_payload Push 정보
     *
     *********************************************/

    private void showPopup(PushPayload p_payload) {
        Logger.debug(">> showPopup");
        // Matching ignores case, so "w" and "W" both pick the warning popup. A null or any other
        // type falls through to the default popup.
        if ("W".equalsIgnoreCase(p_payload.getPushType())) {
            showWarningPopup(p_payload);
        } else if ("P".equalsIgnoreCase(p_payload.getPushType())) {
            // Type P shows no dialog: it stores "Y" under RSV_CHECK_STATUS_PREF and finishes. If
            // dialogs from earlier intents are still open, onDestroy then dismisses them.
            BeaconPrefs beaconPrefs = new BeaconPrefs(hostActivity);
            beaconPrefs.putWithRetry("RSV_CHECK_STATUS_PREF", "Y");

            finish();
        } else {
            showDefaultPopup(p_payload);
        }
    }

    /*********************************************
     * WARNING 팝업창을 보여준다.
     *
     * @param p_payload Push 정보
     *
     *********************************************/

    private void showWarningPopup(final PushPayload p_payload) {
        // Unlike the default popup, this one always sets an icon and a title, uses the default
        // message gravity, keeps the dim behind it, never turns transparent and never navigates
        // after confirm.
        popupDialog = new CommonDialog2(hostActivity, R.layout.dialog_popup);
        popupDialog.setIconResource(R.drawable.popup_ico_01);
        popupDialog.setTitleText(p_payload.getTitleText());
        popupDialog.setMessage(p_payload.getBodyText());
        popupDialog.setCancelable(false);
        popupDialog.setPositiveButton(hostActivity.getString(R.string.dialog_button_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AppUtils.handlePushConfirm(hostActivity, p_payload.getNotiId());
                sendPopupLog(p_payload.getPushId());
                dialog.dismiss();
            }
        });
        popupDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
        popupDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Logger.debug(">> onDismiss");
                // List에서 방금 전의 아이템 제거
                if (dialogList != null) {
                    dialogList.remove(dialog);
                    if (dialogList.size() < 1) {
                        finish();
                    }
                }
            }
        });
        popupDialog.show();

        // 리스트에 다이얼로그 추가
        dialogList.add(popupDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) { // Android 8.0(O)에서는 세로 고정을 하지 않는다
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onCreate(savedInstanceState);
        Logger.debug(">> onCreate");

        dialogList = new ArrayList<>();

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setGravity(Gravity.CENTER);
        // These flags let the popup appear over the lock screen and switch the display on.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        hostActivity = this;
        Intent intent = getIntent();

        // A missing intent or payload finishes at once, because no dialog would otherwise exist to
        // close the activity.
        if (intent == null) {
            finish();
            Logger.debug("-- return");
            return;
        }

        PushPayload payload = (PushPayload)intent.getSerializableExtra("FCM_EXTRA_DATA");

        if (payload == null) {
            finish();
            Logger.debug("-- return");
            return;
        }

        showPopup(payload);
    }

    @Override
    protected void onDestroy() {
        Logger.debug(">> onDestroy");
        super.onDestroy();
        // Open dialogs are dismissed after super.onDestroy so that their windows do not outlive
        // the activity.
        clearDialogList();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.debug(">> onNewIntent");

        PushPayload payload = (PushPayload)intent.getSerializableExtra("FCM_EXTRA_DATA");

        // Unlike in onCreate, a missing payload is ignored here without finishing. A valid payload
        // stacks a new popup on top of any that are already open.
        if (payload == null) {
            return;
        }

        showPopup(payload);
    }

    @Override
    protected void onPause() {
        Logger.debug(">> onPause");
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.debug(">> onResume");
    }

}
