/*
 * Attaches the call-record detail screen's views to CallRecordDetailActivity: a contact photo,
 * name, number, a call-option group and four clickable views. Every tap reaches the same
 * onClick(View). Only pcCallOnly is also kept as a field on the activity; phone_call, tv_call and
 * pc_call are held only through the click-view references here. unbind() clears the five fields
 * and detaches all four listeners, and a second call throws.
 */
package com.welrovo.qfamily.Activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovo.qfamily.CustomView.RoundImageView;
import com.welrovo.qfamily.R;

public class CallRecordDetailActivity_ViewBinding implements Unbinder {
  private CallRecordDetailActivity target;

  private View pcCallOnlyClickView;

  private View phoneCallClickView;

  private View tvCallClickView;

  private View pcCallClickView;

  @UiThread
  public CallRecordDetailActivity_ViewBinding(CallRecordDetailActivity target) {
    // The decor view holds the layout's views only after the activity has set its content, so bind
    // after that.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CallRecordDetailActivity_ViewBinding(final CallRecordDetailActivity target, View source) {
    this.target = target;

    View view;
    target.photo = Utils.findRequiredViewAsType(source, R.id.photo, "field 'photo'", RoundImageView.class);
    target.itemName = Utils.findRequiredViewAsType(source, R.id.item_name, "field 'itemName'", TextView.class);
    target.itemNum = Utils.findRequiredViewAsType(source, R.id.item_num, "field 'itemNum'", TextView.class);
    target.callGroup = Utils.findRequiredViewAsType(source, R.id.call_group, "field 'callGroup'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.pc_call_only, "field 'pcCallOnly' and method 'onClick'");
    target.pcCallOnly = Utils.castView(view, R.id.pc_call_only, "field 'pcCallOnly'", Button.class);
    pcCallOnlyClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Bound only for its click, so no cast is made and the view may be of any type; it must still
    // exist, or findRequiredView throws with this description in the message.
    view = Utils.findRequiredView(source, R.id.phone_call, "method 'onClick'");
    phoneCallClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_call, "method 'onClick'");
    tvCallClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.pc_call, "method 'onClick'");
    pcCallClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CallRecordDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.photo = null;
    target.itemName = null;
    target.itemNum = null;
    target.callGroup = null;
    target.pcCallOnly = null;

    // All four listeners are removed, including the three on views with no activity field;
    // otherwise those views would keep anonymous listeners that reference the activity.
    pcCallOnlyClickView.setOnClickListener(null);
    pcCallOnlyClickView = null;
    phoneCallClickView.setOnClickListener(null);
    phoneCallClickView = null;
    tvCallClickView.setOnClickListener(null);
    tvCallClickView = null;
    pcCallClickView.setOnClickListener(null);
    pcCallClickView = null;
  }
}
