/*
 * Shows the fingerprint registration screen: an action bar with only a back arrow and a title,
 * plus an animated fingerprint image. Once the host activity exists, it starts the animation and
 * asks MainActivity to begin fingerprint login in REGISTER mode. Leaving by the arrow or the back
 * key opens a yes/no dialog; yes dismisses the dialog and asks MainActivity to hide this fragment.
 * The activity field set in onCreateView is read by the later callbacks, and the animation started
 * in onActivityCreated is stopped in onDestroyView.
 */
package kr.co.selvovan.pg.layout.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import kr.co.selvovan.pg.MainActivity;
import kr.co.selvovan.pg.R;
import kr.co.selvovan.pg.dialog.CommonDialog2;
import kr.co.selvovan.pg.fingerprint.FingerprintDialog;
import kr.co.selvovan.pg.util.log.Logger;

public class FingerprintFragment extends BaseFragment2 {

    @BindView(R.id.includeActionbar)
    LinearLayout mTitleLayout;
    @BindView(R.id.iv_actionbar_back)
    ImageView ivActionBarBack;
    @BindView(R.id.iv_actionbar_logo)
    ImageView ivActionbarLogo;
    @BindView(R.id.tv_actionbar_badge)
    TextView tvActionbarBadge;
    @BindView(R.id.tv_actionbar_title)
    TextView tvActionbarTitle;
    @BindView(R.id.iv_actionbar_message)
    ImageView ivActionbarMessage;
    @BindView(R.id.tv_actionbar_message_badge)
    TextView tvActionbarMessageBadge;
    @BindView(R.id.iv_actionbar_setting)
    ImageView ivActionbarSetting;

    @BindView(R.id.iv_fingerprint_anim)
    ImageView ivFingerprintAnim;

    /**
     * Host captured in onCreateView; the dialog and onActivityCreated cast it to MainActivity, so
     * this fragment works only inside that activity.
     */
    private Activity activity = null;
    /**
     * Kept so that onDestroyView stops the same drawable that onActivityCreated started; null
     * until onActivityCreated runs.
     */
    private AnimationDrawable animation = null;

    private void setupBackButton() {
        ivActionBarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCancelDialog();
            }
        });
    }

    private void initTitle() {
        showTitle();
    }

    /**
     * Yes dismisses the dialog and removes this fragment through MainActivity; no only cancels the
     * dialog and leaves the screen as it is.
     */
    private void showCancelDialog() {
        CommonDialog2 dialog = new CommonDialog2(activity, R.layout.dialog_popup);

        dialog.setIconResource(R.drawable.popup_ico_10);
        dialog.setTitleText("지문인증 취소");
        dialog.setMessage("지문인증 등록이 취소됩니다.\n취소하시겠습니까?");

        dialog.setPositiveButton(activity.getString(R.string.dialog_button_yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                ((MainActivity) activity).hideFingerprintFragment();
            }
        });
        dialog.setNegativeButton(activity.getString(R.string.dialog_button_no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        dialog.show();
    }

    /**
     * Switches the shared action bar to this screen's form: back arrow and text title visible;
     * logo, message and settings icons and both badges gone.
     */
    private void showTitle() {
        Logger.debug(">> showTitle");

        mTitleLayout.setVisibility(View.VISIBLE);
        ivActionBarBack.setVisibility(View.VISIBLE);
        ivActionbarMessage.setVisibility(View.GONE);
        ivActionbarSetting.setVisibility(View.GONE);
        ivActionbarLogo.setVisibility(View.GONE);
        tvActionbarTitle.setVisibility(View.VISIBLE);
        tvActionbarTitle.setText("지문인증 등록");
        tvActionbarMessageBadge.setVisibility(View.GONE);
        tvActionbarBadge.setVisibility(View.GONE);
    }

    /**
     * The hardware back key goes through the same confirmation as the toolbar arrow instead of
     * leaving at once, and returns true after opening the dialog.
     */
    @Override
    public boolean onBackPressed() {
        showCancelDialog();
        return true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.debug(">> onActivityCreated");

        // The image's background must be an AnimationDrawable or this cast throws. The views were
        // bound in onCreateView, which runs earlier, and fingerprint registration is started only
        // after that, on the activity captured there.
        animation = (AnimationDrawable) ivFingerprintAnim.getBackground();
        animation.start();

        ((MainActivity)activity).startFingerprintLogin(FingerprintDialog.Mode.REGISTER);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 현재 Fragment 로 등록 (back 키)
        super.onCreateView(inflater, container, savedInstanceState);
        Logger.debug(">> onCreateView");

        // Inflates without attaching to the container; binding must come before initTitle and
        // setupBackButton because both use the bound fields.
        View view = inflater.inflate(R.layout.fragment_fingerprint, container, false);
        ButterKnife.bind(this, view);
        activity = getActivity();

        initTitle();
        setupBackButton();

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 아래 뷰로 클릭 이벤트가 전달되지 않도록 함
            }
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        // Stops the frame animation started in onActivityCreated before the view is torn down.
        animation.stop();

        super.onDestroyView();
    }

    @Override
    public void onPause() {
        Logger.debug(">> onPause");
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.debug(">> onResume");
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.debug(">> onStart");
    }
}
