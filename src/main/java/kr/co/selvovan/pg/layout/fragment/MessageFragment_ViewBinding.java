package kr.co.selvovan.pg.layout.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import kr.co.selvovan.pg.R;

/**
 * Binds MessageFragment's title, badge, list, empty text and the select-all, read, delete and close
 * controls. Any id that is missing or has the wrong type throws at bind time. unbind leaves all the
 * fields set.
 */
public class MessageFragment_ViewBinding implements Unbinder {

    /**
     * Each lookup throws on a missing id or wrong view type, and the fields are set in this order,
     * so a failure leaves the earlier fields set and the later ones unset.
     */
    public MessageFragment_ViewBinding(MessageFragment target, View source) {
        // The quoted field name is used only in the exception message and must match the field for
        // that message to be useful.
        target.ivMessageTitleIcon = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.iv_message_title_icon, "field 'ivMessageTitleIcon'", ImageView.class);
        target.tvMessageBadge = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_message_badge, "field 'tvMessageBadge'", TextView.class);
        target.lvMessage = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.lv_message, "field 'lvMessage'", ListView.class);
        target.tvMessage = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_message, "field 'tvMessage'", TextView.class);
        target.rlReadCheck = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.rl_readCheck, "field 'rlReadCheck'", RelativeLayout.class);
        target.rlRead = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.rl_read, "field 'rlRead'", RelativeLayout.class);
        target.rlDelete = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.rl_delete, "field 'rlDelete'", RelativeLayout.class);
        target.ivMessageClose = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.iv_message_close, "field 'ivMessageClose'", ImageView.class);
    }

    @Override
    public void unbind() {

    }
}
