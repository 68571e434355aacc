/*
 * Wires WeidianActivity's cancel button and QR-code view so clicks on either go to target.onClick.
 * No fields are set on the activity. unbind removes both listeners and may be called only once.
 */
package com.welrovo.qfamily.Activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovo.qfamily.R;

public class WeidianActivity_ViewBinding implements Unbinder {
  private WeidianActivity target;

  /**
   * The two clickable views are stored so unbind can detach their listeners later.
   */
  private View view2131230788;

  private View view2131230959;

  @UiThread
  public WeidianActivity_ViewBinding(WeidianActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WeidianActivity_ViewBinding(final WeidianActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout lacks this id, so binding fails at once instead of at
    // click time.
    view = Utils.findRequiredView(source, R.id.bu_quxiao_btn, "method 'onClick'");
    view2131230788 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.qr_code, "method 'onClick'");
    view2131230959 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target field itself is checked and cleared, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // The listeners capture the activity, so they are cleared along with the stored views.
    view2131230788.setOnClickListener(null);
    view2131230788 = null;
    view2131230959.setOnClickListener(null);
    view2131230959 = null;
  }
}
