/*
 * Wires the incoming-call screen: a photo, the caller name and three LinearLayout buttons for
 * video accept, audio accept and hang-up are looked up in the source view and stored on
 * CallInActivity. All three buttons send taps to the single onClick(View), which can tell them
 * apart only by the view it receives. Private click-view fields mirror the buttons so unbind() can
 * remove their listeners after it has nulled the activity's fields.
 */
package com.welrovo.qfamily.Activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovo.qfamily.CustomView.RoundImageView;
import com.welrovo.qfamily.R;

public class CallInActivity_ViewBinding implements Unbinder {
  private CallInActivity target;

  private View acceptVideoButtonClickView;

  private View acceptAudioButtonClickView;

  private View hangupButtonClickView;

  @UiThread
  public CallInActivity_ViewBinding(CallInActivity target) {
    // Uses the decor view as the search root, which contains the layout's views only after the
    // activity has set its content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CallInActivity_ViewBinding(final CallInActivity target, View source) {
    this.target = target;

    View view;
    target.requestPhoto = Utils.findRequiredViewAsType(source, R.id.requestPhoto, "field 'requestPhoto'", RoundImageView.class);
    // The LinearLayout is both stored as a field and given a listener; castView throws
    // IllegalStateException if the id resolves to a view of another type.
    view = Utils.findRequiredView(source, R.id.accept_video_button, "field 'acceptVideoButton' and method 'onClick'");
    target.acceptVideoButton = Utils.castView(view, R.id.accept_video_button, "field 'acceptVideoButton'", LinearLayout.class);
    acceptVideoButtonClickView = view;
    // The debouncing listener drops any debounced click that arrives before the main thread
    // re-enables clicks, so a quick double tap on accept or hang-up reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.accept_audio_button, "field 'acceptAudioButton' and method 'onClick'");
    target.acceptAudioButton = Utils.castView(view, R.id.accept_audio_button, "field 'acceptAudioButton'", LinearLayout.class);
    acceptAudioButtonClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.hangup_button, "field 'hangupButton' and method 'onClick'");
    target.hangupButton = Utils.castView(view, R.id.hangup_button, "field 'hangupButton'", LinearLayout.class);
    hangupButtonClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.callName = Utils.findRequiredViewAsType(source, R.id.callName, "field 'callName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CallInActivity target = this.target;
    // Nulling this.target before the clearing steps makes any repeat call stop at this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.requestPhoto = null;
    target.acceptVideoButton = null;
    target.acceptAudioButton = null;
    target.hangupButton = null;
    target.callName = null;

    acceptVideoButtonClickView.setOnClickListener(null);
    acceptVideoButtonClickView = null;
    acceptAudioButtonClickView.setOnClickListener(null);
    acceptAudioButtonClickView = null;
    hangupButtonClickView.setOnClickListener(null);
    hangupButtonClickView = null;
  }
}
