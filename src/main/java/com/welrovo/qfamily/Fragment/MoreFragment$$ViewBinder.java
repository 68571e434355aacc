/*
 * ButterKnife view binder for MoreFragment. bind looks up the red-point image and version text
 * views into the target's fields, then puts debounced click listeners on four buttons that all
 * forward to target.onClick, where the view id picks the action. findRequiredView throws if the
 * layout lacks an id. unbind clears the two fields only; the click listeners stay on their views.
 */
package com.welrovo.qfamily.Fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.welrovo.qfamily.R;

public class MoreFragment$$ViewBinder<T extends MoreFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.new_red_point, "field 'newRedPoint'");
    target.newRedPoint =finder.castView(view,R.id.new_red_point,"field 'newRedPoint'");
    view = (View) finder.findRequiredView(source, R.id.version_code, "field 'versionCode'");
    target.versionCode = finder.castView(view,R.id.version_code, "field 'versionCode'");
    view = (View) finder.findRequiredView(source, R.id.personal_btn, "method 'onClick'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.blind_tv_btn, "method 'onClick'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.out_btn, "method 'onClick'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.check_btn, "method 'onClick'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the two bound fields are cleared; nothing here removes the click listeners.
   */
  @Override public void unbind(T target) {
    target.newRedPoint = null;
    target.versionCode = null;
  }
}
