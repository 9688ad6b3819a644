/*
 * Looks up each widget of the settings screen in the given root view by resource id and stores it,
 * cast to its declared type, in the matching field of a SettingFragment. All lookups happen in the
 * constructor, so it needs the fully inflated layout. It fails there, not on first use, when any
 * id is absent or holds another widget type. unbind has an empty body and clears none of the
 * fields.
 */
package kr.co.selvovan.pg.layout.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;

import kr.co.selvovan.pg.R;

/**
 * Instances carry no state of their own; every result is written straight into the target
 * fragment.
 */
public class SettingFragment_ViewBinding implements Unbinder {
  /**
   * The view must contain all thirty ids below. The target's fields are assigned directly from
   * this class, so they must not be private.
   */
  public SettingFragment_ViewBinding(SettingFragment target, View view) {
    // The quoted text only names the field in the IllegalStateException thrown when the id is
    // missing or the widget has a different type, so keep it in step with the field name.
    target.ivSettingTitleIcon = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.iv_setting_title_icon, "field 'ivSettingTitleIcon'", ImageView.class);
    target.ivSettingClose = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.iv_setting_close, "field 'ivSettingClose'", ImageView.class);
    target.svSetting = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.sv_setting, "field 'svSetting'", ScrollView.class);
    // Field names and ids differ in spelling here and below, for example rlSettingBarcode uses the
    // tab id rl_setting_tab_barcode, so search by id when editing the layout.
    target.rlSettingBarcode = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.rl_setting_tab_barcode, "field 'rlSettingBarcode'", RelativeLayout.class);
    target.rlSettingRegister = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.rl_setting_tab_register, "field 'rlSettingRegister'", RelativeLayout.class);
    target.ivSettingRegisterLogo = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.iv_setting_tab_register_logo, "field 'ivSettingRegisterLogo'", ImageView.class);
    // The lookups through the name text fill the barcode tab: enlarge icon, logo, barcode image,
    // number and name.
    target.ivSettingBarcodeScaleUp = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.iv_setting_tab_barcode_scale_up, "field 'ivSettingBarcodeScaleUp'", ImageView.class);
    target.ivSettingBarcodeTitleIcon = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.iv_setting_tab_barcode_logo, "field 'ivSettingBarcodeTitleIcon'", ImageView.class);
    target.ivSettingBarcode = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.iv_setting_tab_barcode_main, "field 'ivSettingBarcode'", ImageView.class);
    target.tvSettingBarcodeNumber = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.tv_setting_tab_barcode_number, "field 'tvSettingBarcodeNumber'", TextView.class);
    target.tvSettingBarcodeName = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.tv_setting_tab_barcode_name, "field 'tvSettingBarcodeName'", TextView.class);
    target.btnSettingRegister = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.btn_setting_tab_register, "field 'btnSettingRegister'", Button.class);
    // Most settings entries from here on bind their RelativeLayout row rather than an inner label;
    // the version row also binds its text and image separately.
    target.rlAutoLogin = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.rl_setting_autologin, "field 'rlAutoLogin'", RelativeLayout.class);
    target.rlFingerPrint = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.rl_setting_finger_print, "field 'rlFingerPrint'", RelativeLayout.class);
    target.rlNoti = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.rl_setting_noti, "field 'rlNoti'", RelativeLayout.class);
    target.rlSettingVersion = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.rl_setting_version, "field 'rlSettingVersion'", RelativeLayout.class);
    target.tvSettingVersion = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.tv_setting_version, "field 'tvSettingVersion'", TextView.class);
    target.ivSettingVersion = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.iv_setting_version, "field 'ivSettingVersion'", ImageView.class);
    target.rlSamsungHealth = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.rl_setting_samsung_health, "field 'rlSamsungHealth'", RelativeLayout.class);
    target.rlFontSize = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.rl_setting_font_size, "field 'rlFontSize'", RelativeLayout.class);
    target.rlUserInfo = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.rl_setting_user_info, "field 'rlUserInfo'", RelativeLayout.class);
    target.rlPwdChange = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.rl_setting_pwd_change, "field 'rlPwdChange'", RelativeLayout.class);
    target.rlParkingChange = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.rl_setting_parking_change, "field 'rlParkingChange'", RelativeLayout.class);
    target.rlHospitalBill = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.rl_setting_hospital_bill, "field 'rlHospitalBill'", RelativeLayout.class);
    target.rlHipass = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.rl_setting_hipass, "field 'rlHipass'", RelativeLayout.class);
    target.rlFavCard = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.rl_setting_fav_card, "field 'rlFavCard'", RelativeLayout.class);
    target.rlFaq = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.rl_setting_faq, "field 'rlFaq'", RelativeLayout.class);
    target.rlPrivacy = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.rl_setting_privacy, "field 'rlPrivacy'", RelativeLayout.class);
    // Logout binds a TextView, not a row, so the layout element must stay a TextView or a subclass
    // of it.
    target.tvSettingLogout = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.tv_setting_logout, "field 'tvSettingLogout'", TextView.class);
    // Declared as FrameLayout; changing the layout element to another container type breaks this
    // cast at bind time.
    target.flHipassIcon = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.fl_hipass_icon, "field 'flHipassIcon'", FrameLayout.class);
  }

  @Override
  public void unbind() {
  }
}
