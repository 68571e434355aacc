/*
 * Connects RelativeInfoActivity's view fields to the views in its layout and sends clicks on six
 * of those views to the activity's single onClick(View). bind runs once, after the content view is
 * set. For each id it looks up the required view, casts it to the field's type and stores it on
 * the target. For each clickable view it also attaches a debouncing listener that passes the
 * clicked view on. unbind clears the same twelve fields so the activity no longer refers to the
 * views, but the listeners stay attached to the views themselves.
 */
package com.welrovo.qfamily.Activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.welrovo.qfamily.CustomView.RoundCornerImageView;
import com.welrovo.qfamily.R;

/**
 * T is bounded by RelativeInfoActivity so the binder can assign the activity's package-private
 * fields directly.
 */
public class RelativeInfoActivity$$ViewBinder<T extends RelativeInfoActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws, naming the quoted field, when the id is absent from source, so
    // every id below must exist in the inflated layout; castView likewise fails if the view's
    // class does not match the field type.
    view = finder.findRequiredView(source, R.id.title_phone_number, "field 'titlePhoneNumber'");
    target.titlePhoneNumber = finder.castView(view, R.id.title_phone_number, "field 'titlePhoneNumber'");
    view = finder.findRequiredView(source, R.id.tv_back_btn, "field 'tvBackBtn' and method 'onClick'");
    target.tvBackBtn = finder.castView(view, R.id.tv_back_btn, "field 'tvBackBtn'");
    // Each of the six listeners forwards to the same target.onClick, which tells the buttons apart
    // by view id; the debouncing base class filters out rapid repeated clicks before doClick runs.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.d_name, "field 'dName'");
    target.dName = finder.castView(view, R.id.d_name, "field 'dName'");
    view = finder.findRequiredView(source, R.id.d_phone_number, "field 'dPhoneNumber'");
    target.dPhoneNumber = finder.castView(view, R.id.d_phone_number, "field 'dPhoneNumber'");
    view = finder.findRequiredView(source, R.id.relative_avatar, "field 'relativeAvatar'");
    target.relativeAvatar = finder.castView(view, R.id.relative_avatar, "field 'relativeAvatar'");
    view = finder.findRequiredView(source, R.id.phone_tip, "field 'phoneTip'");
    target.phoneTip = finder.castView(view, R.id.phone_tip, "field 'phoneTip'");
    view = finder.findRequiredView(source, R.id.phone_call_btn, "field 'phoneCallBtn' and method 'onClick'");
    target.phoneCallBtn = finder.castView(view, R.id.phone_call_btn, "field 'phoneCallBtn'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_call_btn, "field 'tvCallBtn' and method 'onClick'");
    target.tvCallBtn = finder.castView(view, R.id.tv_call_btn, "field 'tvCallBtn'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.pc_call_btn, "field 'pcCallBtn' and method 'onClick'");
    target.pcCallBtn = finder.castView(view, R.id.pc_call_btn, "field 'pcCallBtn'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.call_btn, "field 'callBtn' and method 'onClick'");
    target.callBtn = finder.castView(view, R.id.call_btn, "field 'callBtn'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.delete_friend_btn, "field 'deleteFriendBtn' and method 'onClick'");
    target.deleteFriendBtn = finder.castView(view, R.id.delete_friend_btn, "field 'deleteFriendBtn'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    // nameTip is bound but gets no listener, like titlePhoneNumber, dName, dPhoneNumber,
    // relativeAvatar and phoneTip, because it only displays text or an image.
    view = finder.findRequiredView(source, R.id.name_tip, "field 'nameTip'");
    target.nameTip = finder.castView(view, R.id.name_tip, "field 'nameTip'");
  }

  /**
   * Must list every field that bind assigns: a field left out here keeps its view, and with it the
   * view hierarchy, reachable from the activity after unbinding.
   */
  @Override public void unbind(T target) {
    target.titlePhoneNumber = null;
    target.tvBackBtn = null;
    target.dName = null;
    target.dPhoneNumber = null;
    target.relativeAvatar = null;
    target.phoneTip = null;
    target.phoneCallBtn = null;
    target.tvCallBtn = null;
    target.pcCallBtn = null;
    target.callBtn = null;
    target.deleteFriendBtn = null;
    target.nameTip = null;
  }
}
