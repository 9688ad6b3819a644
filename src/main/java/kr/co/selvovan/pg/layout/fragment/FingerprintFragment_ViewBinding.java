/*
 * Resolves each view of the fingerprint screen from the inflated root and writes it into the
 * matching package-private field of FingerprintFragment, so the fragment can use the fields right
 * after binding.
 */
package kr.co.selvovan.pg.layout.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import kr.co.selvovan.pg.R;

public class FingerprintFragment_ViewBinding implements Unbinder {

    /**
     * Each lookup uses ButterKnife's findRequiredViewAsType, which throws if the id is absent from
     * source or the view is not of the given class; the quoted field name goes into that error
     * message. A layout mismatch therefore fails here at bind time rather than leaving a null
     * field to surface later.
     */
    public FingerprintFragment_ViewBinding(FingerprintFragment target, View source) {
        target.mTitleLayout = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.includeActionbar, "field 'mTitleLayout'", LinearLayout.class);
        target.ivActionBarBack = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.iv_actionbar_back, "field 'ivActionBarBack'", ImageView.class);
        target.ivActionbarLogo = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.iv_actionbar_logo, "field 'ivActionbarLogo'", ImageView.class);
        target.tvActionbarBadge = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_actionbar_badge, "field 'tvActionbarBadge'", TextView.class);
        target.tvActionbarTitle = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_actionbar_title, "field 'tvActionbarTitle'", TextView.class);
        target.ivActionbarMessage = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.iv_actionbar_message, "field 'ivActionbarMessage'", ImageView.class);
        target.tvActionbarMessageBadge = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_actionbar_message_badge, "field 'tvActionbarMessageBadge'", TextView.class);
        target.ivActionbarSetting = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.iv_actionbar_setting, "field 'ivActionbarSetting'", ImageView.class);
        target.ivFingerprintAnim = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.iv_fingerprint_anim, "field 'ivFingerprintAnim'", ImageView.class);
    }

    @Override
    public void unbind() {

    }
}
