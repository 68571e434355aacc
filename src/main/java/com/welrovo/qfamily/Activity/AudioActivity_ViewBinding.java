/*
 * Binds the audio-call screen's views onto AudioActivity's fields and sends taps on the audio
 * output toggle and the hang-up button to its onClick(View). The constructor looks up each view by
 * id and throws at once if one is missing or has the wrong type. It keeps the two clicked views in
 * private fields so unbind() can detach their listeners later. unbind() clears every field it set,
 * and it may run only once for each binding.
 */
package com.welrovo.qfamily.Activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Chronometer;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovo.qfamily.CustomView.RoundImageView;
import com.welrovo.qfamily.R;

public class AudioActivity_ViewBinding implements Unbinder {
  private AudioActivity target;

  /**
   * Held apart from target.audioOutputButton so the listener can still be removed in unbind()
   * after that activity field has been nulled.
   */
  private View audioOutputButtonClickView;

  private View hangupButtonClickView;

  @UiThread
  public AudioActivity_ViewBinding(AudioActivity target) {
    // Searches the window's decor view, so the activity must already have set its content;
    // otherwise every required lookup throws.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AudioActivity_ViewBinding(final AudioActivity target, View source) {
    this.target = target;

    View view;
    target.requestPhoto = Utils.findRequiredViewAsType(source, R.id.requestPhoto, "field 'requestPhoto'", RoundImageView.class);
    target.callName = Utils.findRequiredViewAsType(source, R.id.callName, "field 'callName'", TextView.class);
    target.chronometer = Utils.findRequiredViewAsType(source, R.id.chronometer, "field 'chronometer'", Chronometer.class);
    view = Utils.findRequiredView(source, R.id.audio_output_button, "field 'audioOutputButton' and method 'onClick'");
    target.audioOutputButton = Utils.castView(view, R.id.audio_output_button, "field 'audioOutputButton'", CheckBox.class);
    audioOutputButtonClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.audioOutputLayout = Utils.findRequiredViewAsType(source, R.id.audio_output_layout, "field 'audioOutputLayout'", LinearLayout.class);
    // The hang-up button gets no field on the activity, only a click listener, so this private
    // reference is the only handle to it.
    view = Utils.findRequiredView(source, R.id.hangup_button, "method 'onClick'");
    hangupButtonClickView = view;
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
    AudioActivity target = this.target;
    // Because this.target is nulled first, a repeated unbind() fails here instead of reaching the
    // click views, which are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.requestPhoto = null;
    target.callName = null;
    target.chronometer = null;
    target.audioOutputButton = null;
    target.audioOutputLayout = null;

    audioOutputButtonClickView.setOnClickListener(null);
    audioOutputButtonClickView = null;
    hangupButtonClickView.setOnClickListener(null);
    hangupButtonClickView = null;
  }
}
