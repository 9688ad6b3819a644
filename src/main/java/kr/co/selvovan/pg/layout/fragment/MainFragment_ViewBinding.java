/*
 * Binds MainFragment's drawer, main web view and action bar views from the inflated root into the
 * fragment's fields. The action bar part uses the same ids and types as the fingerprint screen's
 * binder, so both layouts must supply those ids with matching view classes.
 */
package kr.co.selvovan.pg.layout.fragment;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;

import kr.co.selvovan.pg.R;

public class MainFragment_ViewBinding implements Unbinder {

    public MainFragment_ViewBinding(MainFragment target, View source) {
        // Every field is required: findRequiredViewAsType throws when the id is not found in
        // source or the view has another class, so a layout without the drawer or the web view
        // fails here before the fragment can use it.
        target.mDlDrawer = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.dl_main_drawer, "field 'mDlDrawer'", DrawerLayout.class);
        target.mWebViewMain = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.webViewMain, "field 'mWebViewMain'", WebView.class);
        target.mTitleLayout = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.includeActionbar, "field 'mTitleLayout'", LinearLayout.class);
        target.ivActionBarBack = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.iv_actionbar_back, "field 'ivActionBarBack'", ImageView.class);
        target.ivActionbarLogo = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.iv_actionbar_logo, "field 'ivActionbarLogo'", ImageView.class);
        target.tvActionbarBadge = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_actionbar_badge, "field 'tvActionbarBadge'", TextView.class);
        target.tvActionbarTitle = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_actionbar_title, "field 'tvActionbarTitle'", TextView.class);
        target.ivActionbarMessage = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.iv_actionbar_message, "field 'ivActionbarMessage'", ImageView.class);
        target.tvActionbarMessageBadge = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_actionbar_message_badge, "field 'tvActionbarMessageBadge'", TextView.class);
        target.ivActionbarSetting = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.iv_actionbar_setting, "field 'ivActionbarSetting'", ImageView.class);
    }

    @Override
    public void unbind() {

    }
}
