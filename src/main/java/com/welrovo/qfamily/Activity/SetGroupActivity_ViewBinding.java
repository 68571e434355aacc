/*
 * Finds SetGroupActivity's five group checkboxes in the layout and sends clicks on its cancel and
 * OK buttons to target.onClick. The one-argument constructor uses the window's decor view as the
 * search root. unbind clears the fields and listeners and can run only once.
 */
package com.welrovo.qfamily.Activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovo.qfamily.R;

public class SetGroupActivity_ViewBinding implements Unbinder {
  private SetGroupActivity target;

  /**
   * The cancel and OK views are kept so unbind can detach their listeners.
   */
  private View view2131230788;

  private View view2131230785;

  @UiThread
  public SetGroupActivity_ViewBinding(SetGroupActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SetGroupActivity_ViewBinding(final SetGroupActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing or the view is not a CheckBox. The text names the field in the
    // error.
    target.buFenzu01Btn = Utils.findRequiredViewAsType(source, R.id.bu_fenzu01_btn, "field 'buFenzu01Btn'", CheckBox.class);
    target.buFenzu02Btn = Utils.findRequiredViewAsType(source, R.id.bu_fenzu02_btn, "field 'buFenzu02Btn'", CheckBox.class);
    target.buFenzu03Btn = Utils.findRequiredViewAsType(source, R.id.bu_fenzu03_btn, "field 'buFenzu03Btn'", CheckBox.class);
    target.buFenzu04Btn = Utils.findRequiredViewAsType(source, R.id.bu_fenzu04_btn, "field 'buFenzu04Btn'", CheckBox.class);
    target.buFenzu05Btn = Utils.findRequiredViewAsType(source, R.id.bu_fenzu05_btn, "field 'buFenzu05Btn'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.bu_quxiao_btn, "method 'onClick'");
    view2131230788 = view;
    // Both buttons share the activity's onClick, which tells them apart by view id. The debouncing
    // listener filters rapid repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bu_ok_btn, "method 'onClick'");
    view2131230785 = view;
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
    // target is copied and then nulled, so a second unbind hits the null check and throws.
    SetGroupActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.buFenzu01Btn = null;
    target.buFenzu02Btn = null;
    target.buFenzu03Btn = null;
    target.buFenzu04Btn = null;
    target.buFenzu05Btn = null;

    // Detaching the listeners drops their references to the activity.
    view2131230788.setOnClickListener(null);
    view2131230788 = null;
    view2131230785.setOnClickListener(null);
    view2131230785 = null;
  }
}
