/*
 * Binds BlindActivity's three view fields by resource id and sends clicks on the back button to
 * the activity's no-argument onClick. On unbind it clears only the three fields.
 */
package com.welrovo.qfamily.Activity;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.welrovo.qfamily.R;

public class BlindActivity$$ViewBinder<T extends BlindActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_phone_number, "field 'titlePhoneNumber'");
    target.titlePhoneNumber = finder.castView(view, R.id.title_phone_number, "field 'titlePhoneNumber'");
    view = finder.findRequiredView(source, R.id.qrcode, "field 'qrcode'");
    target.qrcode = finder.castView(view, R.id.qrcode, "field 'qrcode'");
    view = finder.findRequiredView(source, R.id.tv_list, "field 'tvList'");
    target.tvList = finder.castView(view, R.id.tv_list, "field 'tvList'");
    // The back button is looked up as required but not stored in a field; only its click listener
    // is attached.
    view = finder.findRequiredView(source, R.id.tv_back_btn, "method 'onClick'");
    // The debouncing listener filters rapid repeated taps before it calls target.onClick.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick();
        }
      });
  }

  /**
   * The back button's listener is left in place; only the fields assigned in bind are cleared.
   */
  @Override public void unbind(T target) {
    target.titlePhoneNumber = null;
    target.qrcode = null;
    target.tvList = null;
  }
}
