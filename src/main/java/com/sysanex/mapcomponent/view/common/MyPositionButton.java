/*
 * Button that, when clicked, moves the map to the user's current indoor position after checking
 * the platform level and Bluetooth state. Each failed check shows a CommonDialog instead. Dialogs
 * that pass this button as listener also carry an id, so onDialogButtonClick can tell them apart.
 * Only the Bluetooth dialog's left button leads anywhere, to the system Bluetooth settings screen.
 */
package com.sysanex.mapcomponent.view.common;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.welbera.indoorcommon.model.positionMgr.LMPosition;
import com.sysanex.mapcomponent.R;
import com.sysanex.mapcomponent.manager.LanguageManager;
import com.sysanex.mapcomponent.manager.MapViewerManager;
import com.sysanex.mapcomponent.manager.RoutingManager;
import com.sysanex.mapcomponent.view.dialog.BaseDialog;
import com.sysanex.mapcomponent.view.dialog.BaseDialog.OnDialogInterationListener;
import com.sysanex.mapcomponent.view.dialog.CommonDialog;

public class MyPositionButton extends Button implements OnClickListener, OnDialogInterationListener {
    /**
     * Ids set on dialogs that report back to this button; onDialogButtonClick switches on them.
     */
    private static final int DIALOG_OS = 1001;
    private static final int DIALOG_BLUETOOTH = 1002;

    private MapViewerManager mapViewerManager;
    private RoutingManager routingMgr;

    private LanguageManager m_pLanguage;

    public MyPositionButton(Context context) {
        this(context, null);
        m_pLanguage = LanguageManager.getInstance();
    }

    public MyPositionButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        m_pLanguage = LanguageManager.getInstance();
    }

    public MyPositionButton(Context context, AttributeSet attrs, int defStyle)  {
        super(context, attrs, defStyle);
        initialize();
        m_pLanguage = LanguageManager.getInstance();
    }

    private void initialize() {
        setOnClickListener(this);
    }

    /**
     * getDefaultAdapter returns null on devices without Bluetooth, and this method treats that as
     * Bluetooth being off.
     */
    private boolean isOnBlueetooth() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    private boolean isUnderJellyBeanMR2() {
        // True below API level 18 (JELLY_BEAN_MR2); onClick stops here before any Bluetooth check.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    private void showBluetoothPopup() {
        // This button is passed as listener and the id is set so that onDialogButtonClick can act
        // on the settings choice.
        CommonDialog dialog = new CommonDialog(getContext(), this);
        dialog.setDialogId(DIALOG_BLUETOOTH);
        dialog.setMessage(m_pLanguage.getLanguageString(R.string.kr_turn_on_bluetooth));
        dialog.setButton(m_pLanguage.getLanguageString(R.string.kr_setting), m_pLanguage.getLanguageString(R.string.kr_done));
        dialog.show();
    }

    private void showCannotFindPositionPopup() {
        // No listener and no id: this dialog only informs, so its buttons never reach
        // onDialogButtonClick.
        CommonDialog dialog = new CommonDialog(getContext(), null);
        dialog.setMessage(m_pLanguage.getLanguageString(R.string.kr_cannot_find_position));
        dialog.setButton(m_pLanguage.getLanguageString(R.string.kr_done), null);
        dialog.show();
    }

    private void showMyPosition() {
        // A null position means routing has no fix yet; otherwise the map loads the position's
        // scene at its x, y and z, each narrowed to float for loadScene.
        LMPosition position = routingMgr.getCurrentPosition();
        if (position == null) {
            showCannotFindPositionPopup();
        } else {
            mapViewerManager.loadScene(position.getSceneID(),(float)position.getX(), (float)position.getY(), (float)position.getZ());
        }
    }

    private void showOSPopup() {
        CommonDialog dialog = new CommonDialog(getContext(), this);
        dialog.setDialogId(DIALOG_OS);
        dialog.setMessage(m_pLanguage.getLanguageString(R.string.kr_update_os));
        dialog.setButton(m_pLanguage.getLanguageString(R.string.kr_done), null);
        dialog.show();
    }

    /**
     * Must run before the first click, because showMyPosition dereferences both managers and they
     * are null until set here.
     */
    public void init(MapViewerManager mapViewerManager, RoutingManager routingMgr) {
        this.mapViewerManager = mapViewerManager;
        this.routingMgr = routingMgr;
    }

    @Override
    public void onClick(View v) {
        //Jelly bean 이하 버전에서는 처리하지 않는다.
        if(isUnderJellyBeanMR2()) {
            // The OS check comes first, so old devices see only the update message even with
            // Bluetooth on; Bluetooth must be enabled before any position is requested.
            showOSPopup();
        } else if(isOnBlueetooth()) {
            showMyPosition();
        } else {
            showBluetoothPopup();
        }
    }

    @Override
    public void onDialogCancel(BaseDialog dialog) {
    }

    @Override
    public void onDialogButtonClick(BaseDialog dialog, int index) {
        // The OS dialog needs no action after it closes, so its case is empty; for the Bluetooth
        // dialog only BUTTON_LEFT opens settings, and any other button just closes it.
        final int dialogId = dialog.getDialogId();

        switch(dialogId) {
            case DIALOG_OS: {
            } break;

            case DIALOG_BLUETOOTH: {
                if (index == BaseDialog.BUTTON_LEFT) {
                    Context c = getContext();
                    Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
                    // Nothing re-runs onClick afterwards; the user has to tap the button again
                    // once Bluetooth is on.
                    c.startActivity(intent);
                }
            } break;
        }
    }

}
