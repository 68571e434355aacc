/*
 * Binds the outgoing-call screen's photo, name, chronometer and hang-up layout to
 * CallOutActivity's fields and forwards hang-up taps to its onClick(). unbind() nulls those fields
 * and removes the one listener, and it may be called only once.
 */
package com.welrovo.qfamily.Activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Chronometer;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovo.qfamily.CustomView.RoundImageView;
import com.welrovo.qfamily.R;

public class CallOutActivity_ViewBinding implements Unbinder {
  private CallOutActivity target;

  /**
   * Kept separately so the listener can be cleared in unbind() after target.hangupButton has been
   * nulled.
   */
  private View hangupButtonClickView;

  @UiThread
  public CallOutActivity_ViewBinding(CallOutActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CallOutActivity_ViewBinding(final CallOutActivity target, View source) {
    this.target = target;

    View view;
    target.requestPhoto = Utils.findRequiredViewAsType(source, R.id.requestPhoto, "field 'requestPhoto'", RoundImageView.class);
    target.callName = Utils.findRequiredViewAsType(source, R.id.callName, "field 'callName'", TextView.class);
    target.chronometer = Utils.findRequiredViewAsType(source, R.id.chronometer, "field 'chronometer'", Chronometer.class);
    view = Utils.findRequiredView(source, R.id.hangup_button, "field 'hangupButton' and method 'onClick'");
    target.hangupButton = Utils.castView(view, R.id.hangup_button, "field 'hangupButton'", LinearLayout.class);
    hangupButtonClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Here the no-argument onClick() is called and the tapped view is not passed on; this
        // works because the hang-up button is the only view wired to it.
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CallOutActivity target = this.target;
    // A second unbind() throws here, because the first one already set this.target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.requestPhoto = null;
    target.callName = null;
    target.chronometer = null;
    target.hangupButton = null;

    hangupButtonClickView.setOnClickListener(null);
    hangupButtonClickView = null;
  }
}
