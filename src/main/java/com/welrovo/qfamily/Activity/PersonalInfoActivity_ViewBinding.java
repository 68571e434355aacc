/*
 * ButterKnife binding for PersonalInfoActivity that looks up eight views in a source view and
 * writes them into the activity's fields. Five of them, the four buttons and the own_image
 * picture, get a debouncing click listener that forwards to PersonalInfoActivity.onClick, which
 * must tell them apart by view id. The name field and the two number text views are only assigned.
 * unbind sets all eight fields to null, detaches the five listeners, and throws if called a second
 * time.
 */
package com.welrovo.qfamily.Activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovo.qfamily.CustomView.RoundImageView;
import com.welrovo.qfamily.R;

public class PersonalInfoActivity_ViewBinding implements Unbinder {
  private PersonalInfoActivity target;

  private View backBtnView;
  private View quxiaoBtnView;
  private View bianjiBtnView;
  private View okBtnView;
  /**
   * These views are kept only so unbind can remove their listeners. The three plain views get no
   * listener and need no such field.
   */
  private View ownImageView;

  @UiThread
  public PersonalInfoActivity_ViewBinding(PersonalInfoActivity target) {
    // This constructor searches the whole window's decor view, so the activity's layout must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PersonalInfoActivity_ViewBinding(final PersonalInfoActivity target, View source) {
    this.target = target;

    View view;
    // Ids such as bu_quxiao_btn also appear in other screens' bindings. Each lookup is limited to
    // this source view, so only this screen's layout is searched.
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
    // castView requires own_image to be a RoundImageView; any other view class there makes binding
    // throw.
    view = Utils.findRequiredView(source, R.id.own_image, "field 'ownImage' and method 'onClick'");
    target.ownImage = Utils.castView(view, R.id.own_image, "field 'ownImage'", RoundImageView.class);
    ownImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // findRequiredViewAsType does the lookup and the cast in one step. It is used where no click
    // listener is attached.
    target.informationName = Utils.findRequiredViewAsType(source, R.id.information_name, "field 'informationName'", EditText.class);
    target.myphoneNumber = Utils.findRequiredViewAsType(source, R.id.myphone_number, "field 'myphoneNumber'", TextView.class);
    target.myDeviceNumber = Utils.findRequiredViewAsType(source, R.id.my_device_number, "field 'myDeviceNumber'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PersonalInfoActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.buBackBtn = null;
    target.buQuxiaoBtn = null;
    target.buBianjiBtn = null;
    target.buOkBtn = null;
    target.ownImage = null;
    target.informationName = null;
    target.myphoneNumber = null;
    target.myDeviceNumber = null;

    // Each listener is detached and its view reference then set to null, so the binding keeps no
    // view alive.
    backBtnView.setOnClickListener(null);
    backBtnView = null;
    quxiaoBtnView.setOnClickListener(null);
    quxiaoBtnView = null;
    bianjiBtnView.setOnClickListener(null);
    bianjiBtnView = null;
    okBtnView.setOnClickListener(null);
    okBtnView = null;
    ownImageView.setOnClickListener(null);
    ownImageView = null;
  }
}
