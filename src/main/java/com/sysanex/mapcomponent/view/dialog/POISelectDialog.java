/*
 * A point-of-interest popup that shows a name and a navigation button, tinted by section. Tapping
 * the navigation area reports BUTTON_LEFT and dismisses; tapping the content area cancels, which
 * BaseDialog's cancel listener reports as onDialogCancel.
 */
package com.sysanex.mapcomponent.view.dialog;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysanex.mapcomponent.R;
import com.sysanex.mapcomponent.manager.LanguageManager;

public class POISelectDialog extends BaseDialog implements View.OnClickListener {

    public POISelectDialog(Context context, final OnDialogInterationListener listener, final boolean needAnim) {
        // needAnim decides whether BaseDialog adds dimming and the animation.
        super(context, listener, needAnim);
        setContentView(R.layout.dialog_poi_select);

        findViewById(R.id.DIALOG_FL_CON).setOnClickListener(this);
        findViewById(R.id.DIALOG_FL_WAYFIND).setOnClickListener(this);

        LanguageManager language = LanguageManager.getInstance();
        ((TextView)findViewById(R.id.DIALOG_TV_BTN)).setText(language.getLanguageString(R.string.kr_navigation));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.DIALOG_FL_WAYFIND) {
            if (listener != null) {
                listener.onDialogButtonClick(this, BUTTON_LEFT);
            }
            dismiss();
        }
        else if (v.getId() == R.id.DIALOG_FL_CON) {
            // cancel rather than dismiss, so the listener hears about it through onDialogCancel.
            cancel();
        }
    }

    public void setPOIName(String name) {
        TextView nameText = (TextView)findViewById(R.id.DIALOG_TV_NAME);
        // A null name leaves the previous text in place.
        if (name != null) {
            nameText.setText(name);
        }
    }

    public void setSectionInfo(String section) {
        LinearLayout dialogContent = (LinearLayout)findViewById(R.id.DIALOG_LL_CON);
        FrameLayout wayfindButton = (FrameLayout)findViewById(R.id.DIALOG_FL_WAYFIND);

        // Only the three section codes below restyle the dialog; any other value, null included,
        // keeps the backgrounds it already has, and the constant on the left keeps a null section
        // from throwing.
        if ("SEC_BLUE".equals(section)) {
            dialogContent.setBackgroundResource(R.drawable.map_atl_navigation_blue);
            wayfindButton.setBackgroundResource(R.xml.sel_drawable_dialog_way_blue);
        }
        else if ("SEC_YELLOW".equals(section)) {
            dialogContent.setBackgroundResource(R.drawable.map_atl_navigation_orange);
            wayfindButton.setBackgroundResource(R.xml.sel_drawable_dialog_way_org);
        }
        else if ("SEC_GREEN".equals(section)) {
            dialogContent.setBackgroundResource(R.drawable.map_atl_navigation_green);
            wayfindButton.setBackgroundResource(R.xml.sel_drawable_dialog_way_green);
        }
    }
}
