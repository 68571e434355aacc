/*
 * ButterKnife binding for MoreActivity. The constructor finds the six buttons in a source view and
 * writes them into the activity's fields. It gives each one a debouncing click listener that
 * forwards to MoreActivity.onClick, and unbind undoes all of this. The View fields keep each view
 * that has a listener, so unbind can detach it after the activity's fields are cleared.
 * Construction must happen on the UI thread, and unbind may be called only once.
 */
package com.welrovo.qfamily.Activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovo.qfamily.R;

public class MoreActivity_ViewBinding implements Unbinder {
  /**
   * unbind sets this to null, which is how a second unbind call is detected.
   */
  private MoreActivity target;

  private View quxiaoBtnView;
  private View bdBtnView;
  private View tcBtnView;
  private View gywmBtnView;
  private View wdBtnView;
  private View psBtnView;

  @UiThread
  public MoreActivity_ViewBinding(MoreActivity target) {
    // This constructor searches the whole window's decor view, so the activity's content view must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MoreActivity_ViewBinding(final MoreActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent from source, and castView throws when the view
    // is not a Button. The description string names the field and method in that error.
    view = Utils.findRequiredView(source, R.id.bu_quxiao_btn, "field 'buQuxiaoBtn' and method 'onClick'");
    target.buQuxiaoBtn = Utils.castView(view, R.id.bu_quxiao_btn, "field 'buQuxiaoBtn'", Button.class);
    quxiaoBtnView = view;
    // The debouncing listener drops a click that arrives while the previous one is still being
    // handled, so a quick double tap runs onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bu_bd_btn, "field 'buBdBtn' and method 'onClick'");
    target.buBdBtn = Utils.castView(view, R.id.bu_bd_btn, "field 'buBdBtn'", Button.class);
    bdBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bu_tc_btn, "field 'buTcBtn' and method 'onClick'");
    target.buTcBtn = Utils.castView(view, R.id.bu_tc_btn, "field 'buTcBtn'", Button.class);
    tcBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bu_gywm_btn, "field 'buGywmBtn' and method 'onClick'");
    target.buGywmBtn = Utils.castView(view, R.id.bu_gywm_btn, "field 'buGywmBtn'", Button.class);
    gywmBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bu_wd_btn, "field 'buWdBtn' and method 'onClick'");
    target.buWdBtn = Utils.castView(view, R.id.bu_wd_btn, "field 'buWdBtn'", Button.class);
    wdBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bu_ps_btn, "field 'buPsBtn' and method 'onClick'");
    target.buPsBtn = Utils.castView(view, R.id.bu_ps_btn, "field 'buPsBtn'", Button.class);
    psBtnView = view;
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
    MoreActivity target = this.target;
    // target is cleared before anything else, so any later unbind fails here instead of clearing
    // the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.buQuxiaoBtn = null;
    target.buBdBtn = null;
    target.buTcBtn = null;
    target.buGywmBtn = null;
    target.buWdBtn = null;
    target.buPsBtn = null;

    // Removing the listeners means the views no longer hold the anonymous listeners, which capture
    // the target activity.
    quxiaoBtnView.setOnClickListener(null);
    quxiaoBtnView = null;
    bdBtnView.setOnClickListener(null);
    bdBtnView = null;
    tcBtnView.setOnClickListener(null);
    tcBtnView = null;
    gywmBtnView.setOnClickListener(null);
    gywmBtnView = null;
    wdBtnView.setOnClickListener(null);
    wdBtnView = null;
    psBtnView.setOnClickListener(null);
    psBtnView = null;
  }
}
