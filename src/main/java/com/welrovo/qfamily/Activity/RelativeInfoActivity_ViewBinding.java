/*
 * ButterKnife binding for RelativeInfoActivity that writes 21 views from a source view into the
 * activity's fields. Nine of them get debouncing listeners that all forward to the single
 * RelativeInfoActivity.onClick, so that method has to branch on view id. These are the back,
 * quxiao, bianji and ok buttons, friend_delete, and the call buttons phone_call, tv_call, pc_call
 * and pc_call_only. The other twelve, including five fenzu check boxes, two layouts, the friend
 * fields and two text views, are only assigned. unbind clears all 21 fields and detaches the nine
 * listeners, and works only once.
 */
package com.welrovo.qfamily.Activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovo.qfamily.CustomView.RoundImageView;
import com.welrovo.qfamily.R;

public class RelativeInfoActivity_ViewBinding implements Unbinder {
  /**
   * This field is non-null from construction until unbind; a null value marks the binding as
   * released.
   */
  private RelativeInfoActivity target;

  /**
   * There is one field for each view that received a listener, so unbind can detach exactly those
   * nine.
   */
  private View backBtnView;
  private View quxiaoBtnView;
  private View bianjiBtnView;
  private View okBtnView;
  private View friendDeleteView;
  private View phoneCallView;
  private View tvCallView;
  private View pcCallView;
  private View pcCallOnlyView;

  @UiThread
  public RelativeInfoActivity_ViewBinding(RelativeInfoActivity target) {
    // This constructor searches the whole window's decor view, so the activity's layout must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RelativeInfoActivity_ViewBinding(final RelativeInfoActivity target, View source) {
    this.target = target;

    View view;
    // Any id missing from the layout stops the constructor with an exception that names the field.
    // Fields and listeners bound before that point stay assigned.
    view = Utils.findRequiredView(source, R.id.bu_back_btn, "field 'buBackBtn' and method 'onClick'");
    target.buBackBtn = Utils.castView(view, R.id.bu_back_btn, "field 'buBackBtn'", Button.class);
    backBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bu_quxiao_btn, "field 'buQuxiaoBtn' and method 'onClick'");
    target.buQuxiaoBtn = Utils.castView(view, R.id.bu_quxiao_btn, "field 'buQuxiaoBtn'", Button.class);
    quxiaoBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bu_bianji_btn, "field 'buBianjiBtn' and method 'onClick'");
    target.buBianjiBtn = Utils.castView(view, R.id.bu_bianji_btn, "field 'buBianjiBtn'", Button.class);
    bianjiBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bu_ok_btn, "field 'buOkBtn' and method 'onClick'");
    target.buOkBtn = Utils.castView(view, R.id.bu_ok_btn, "field 'buOkBtn'", Button.class);
    okBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The five check boxes are only assigned. No listener is attached, so their clicks never reach
    // onClick through this binding.
    target.buFenzu01Btn = Utils.findRequiredViewAsType(source, R.id.bu_fenzu01_btn, "field 'buFenzu01Btn'", CheckBox.class);
    target.buFenzu02Btn = Utils.findRequiredViewAsType(source, R.id.bu_fenzu02_btn, "field 'buFenzu02Btn'", CheckBox.class);
    target.buFenzu03Btn = Utils.findRequiredViewAsType(source, R.id.bu_fenzu03_btn, "field 'buFenzu03Btn'", CheckBox.class);
    target.buFenzu04Btn = Utils.findRequiredViewAsType(source, R.id.bu_fenzu04_btn, "field 'buFenzu04Btn'", CheckBox.class);
    target.buFenzu05Btn = Utils.findRequiredViewAsType(source, R.id.bu_fenzu05_btn, "field 'buFenzu05Btn'", CheckBox.class);
    target.afterLayout = Utils.findRequiredViewAsType(source, R.id.after_layout, "field 'afterLayout'", LinearLayout.class);
    // friend_delete sits between plain lookups but follows the click pattern: lookup, cast to
    // Button, keep the view, attach the forwarding listener.
    view = Utils.findRequiredView(source, R.id.friend_delete, "field 'friendDelete' and method 'onClick'");
    target.friendDelete = Utils.castView(view, R.id.friend_delete, "field 'friendDelete'", Button.class);
    friendDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.friendImage = Utils.findRequiredViewAsType(source, R.id.friend_image, "field 'friendImage'", RoundImageView.class);
    target.friendName = Utils.findRequiredViewAsType(source, R.id.friend_name, "field 'friendName'", EditText.class);
    target.friendPhoneNumber = Utils.findRequiredViewAsType(source, R.id.friend_phone_number, "field 'friendPhoneNumber'", TextView.class);
    // The four call buttons all reach the same onClick, which can tell them apart only by their
    // distinct ids.
    view = Utils.findRequiredView(source, R.id.phone_call, "field 'phoneCall' and method 'onClick'");
    target.phoneCall = Utils.castView(view, R.id.phone_call, "field 'phoneCall'", Button.class);
    phoneCallView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_call, "field 'tvCall' and method 'onClick'");
    target.tvCall = Utils.castView(view, R.id.tv_call, "field 'tvCall'", Button.class);
    tvCallView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.pc_call, "field 'pcCall' and method 'onClick'");
    target.pcCall = Utils.castView(view, R.id.pc_call, "field 'pcCall'", Button.class);
    pcCallView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // title_text and call_group are plain lookups with no listener, placed between the call
    // buttons.
    target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
    target.callGroup = Utils.findRequiredViewAsType(source, R.id.call_group, "field 'callGroup'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.pc_call_only, "field 'pcCallOnly' and method 'onClick'");
    target.pcCallOnly = Utils.castView(view, R.id.pc_call_only, "field 'pcCallOnly'", Button.class);
    pcCallOnlyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // phone_tip is the last field assigned. If it is missing, the exception comes after every
    // listener above has been attached.
    target.phoneTip = Utils.findRequiredViewAsType(source, R.id.phone_tip, "field 'phoneTip'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RelativeInfoActivity target = this.target;
    // Clearing target first makes any repeated unbind throw here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // All 21 fields are cleared, including those without listeners, so the activity drops every
    // view reference.
    target.buBackBtn = null;
    target.buQuxiaoBtn = null;
    target.buBianjiBtn = null;
    target.buOkBtn = null;
    target.buFenzu01Btn = null;
    target.buFenzu02Btn = null;
    target.buFenzu03Btn = null;
    target.buFenzu04Btn = null;
    target.buFenzu05Btn = null;
    target.afterLayout = null;
    target.friendDelete = null;
    target.friendImage = null;
    target.friendName = null;
    target.friendPhoneNumber = null;
    target.phoneCall = null;
    target.tvCall = null;
    target.pcCall = null;
    target.titleText = null;
    target.callGroup = null;
    target.pcCallOnly = null;
    target.phoneTip = null;

    // Only the nine kept views have listeners to detach. Each is set to null right after, so the
    // binding keeps no view either.
    backBtnView.setOnClickListener(null);
    backBtnView = null;
    quxiaoBtnView.setOnClickListener(null);
    quxiaoBtnView = null;
    bianjiBtnView.setOnClickListener(null);
    bianjiBtnView = null;
    okBtnView.setOnClickListener(null);
    okBtnView = null;
    friendDeleteView.setOnClickListener(null);
    friendDeleteView = null;
    phoneCallView.setOnClickListener(null);
    phoneCallView = null;
    tvCallView.setOnClickListener(null);
    tvCallView = null;
    pcCallView.setOnClickListener(null);
    pcCallView = null;
    pcCallOnlyView.setOnClickListener(null);
    pcCallOnlyView = null;
  }
}
