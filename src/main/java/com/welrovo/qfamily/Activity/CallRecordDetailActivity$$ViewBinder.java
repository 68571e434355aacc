/*
 * Connects a CallRecordDetailActivity instance to its inflated layout. bind looks up each view by
 * resource id, casts it into the matching field of the target, and attaches click listeners that
 * forward to the activity's single onClick method. unbind clears those fields again. bind must run
 * before the activity touches any bound field, and unbind leaves the click listeners attached to
 * the views.
 */
package com.welrovo.qfamily.Activity;

import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.welrovo.qfamily.CustomView.RoundImageView;
import com.welrovo.qfamily.R;

public class CallRecordDetailActivity$$ViewBinder<T extends CallRecordDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is absent from source, and the quoted description names
    // the field in that error, so a layout missing any of these views fails at bind time rather
    // than later.
    view = finder.findRequiredView(source, R.id.title_phone_number, "field 'titlePhoneNumber'");
    // castView converts the view to the field's declared type and fails with the same description
    // if the layout element is of another class, for example a TextView where a RoundImageView is
    // expected.
    target.titlePhoneNumber = finder.castView(view, R.id.title_phone_number, "field 'titlePhoneNumber'");
    view = finder.findRequiredView(source, R.id.call_record_avatar, "field 'callRecordAvatar'");
    target.callRecordAvatar = finder.castView(view, R.id.call_record_avatar, "field 'callRecordAvatar'");
    view = finder.findRequiredView(source, R.id.d_name, "field 'dName'");
    target.dName = finder.castView(view, R.id.d_name, "field 'dName'");
    view = finder.findRequiredView(source, R.id.d_phone_number, "field 'dPhoneNumber'");
    target.dPhoneNumber = finder.castView(view, R.id.d_phone_number, "field 'dPhoneNumber'");
    view = finder.findRequiredView(source, R.id.call_record_gridView, "field 'callRecordGridView'");
    target.callRecordGridView = finder.castView(view, R.id.call_record_gridView, "field 'callRecordGridView'");
    view = finder.findRequiredView(source, R.id.phone_tip, "field 'phoneTip'");
    target.phoneTip = finder.castView(view, R.id.phone_tip, "field 'phoneTip'");
    view = finder.findRequiredView(source, R.id.phone_call_btn, "field 'phoneCallBtn' and method 'onClick'");
    target.phoneCallBtn = finder.castView(view, R.id.phone_call_btn, "field 'phoneCallBtn'");
    // The debouncing listener drops further clicks on any debounced view until the main thread has
    // handled the re-enable message posted by the first click, so a quick double tap runs onClick
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_call_btn, "field 'tvCallBtn' and method 'onClick'");
    target.tvCallBtn = finder.castView(view, R.id.tv_call_btn, "field 'tvCallBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.pc_call_btn, "field 'pcCallBtn' and method 'onClick'");
    target.pcCallBtn = finder.castView(view, R.id.pc_call_btn, "field 'pcCallBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.call_btn, "field 'callBtn' and method 'onClick'");
    target.callBtn = finder.castView(view, R.id.call_btn, "field 'callBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_back_btn, "field 'tvBackBtn' and method 'onClick'");
    target.tvBackBtn = finder.castView(view, R.id.tv_back_btn, "field 'tvBackBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The delete button gets only a listener and no field, so unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.delete_call_record_btn, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Clears every field that bind assigned, so the activity holds no view references afterwards and
   * reading those fields returns null.
   */
  @Override public void unbind(T target) {
    target.titlePhoneNumber = null;
    target.callRecordAvatar = null;
    target.dName = null;
    target.dPhoneNumber = null;
    target.callRecordGridView = null;
    target.phoneTip = null;
    target.phoneCallBtn = null;
    target.tvCallBtn = null;
    target.pcCallBtn = null;
    target.callBtn = null;
    target.tvBackBtn = null;
  }
}
