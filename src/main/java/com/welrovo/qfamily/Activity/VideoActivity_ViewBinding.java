/*
 * Binds VideoActivity's remote and local video frames, chronometer, remote-frame mask and four
 * clickable controls, all of which route to target.onClick. Switch and audio-output are both
 * stored as fields and given listeners. Switch-camera and hang-up only get listeners. unbind nulls
 * the six fields, detaches all four listeners and throws if called again.
 */
package com.welrovo.qfamily.Activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovo.qfamily.R;

public class VideoActivity_ViewBinding implements Unbinder {
  private VideoActivity target;

  /**
   * The four clickable views are kept only so unbind can remove their listeners.
   */
  private View view2131231024;

  private View view2131230759;

  private View view2131231025;

  private View view2131230881;

  @UiThread
  public VideoActivity_ViewBinding(VideoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VideoActivity_ViewBinding(final VideoActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent from the layout or the view has another
    // type.
    target.remoteFrame = Utils.findRequiredViewAsType(source, R.id.remoteView, "field 'remoteFrame'", FrameLayout.class);
    target.localFrame = Utils.findRequiredViewAsType(source, R.id.localView, "field 'localFrame'", FrameLayout.class);
    // This view is both a field and a click source, so it is found untyped first. castView then
    // checks that it is a LinearLayout before it goes into the field.
    view = Utils.findRequiredView(source, R.id.switch_button, "field 'switchButton' and method 'onClick'");
    target.switchButton = Utils.castView(view, R.id.switch_button, "field 'switchButton'", LinearLayout.class);
    view2131231024 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Same pattern as the switch button, but the required type here is CheckBox.
    view = Utils.findRequiredView(source, R.id.audio_output_button, "field 'audioOutputButton' and method 'onClick'");
    target.audioOutputButton = Utils.castView(view, R.id.audio_output_button, "field 'audioOutputButton'", CheckBox.class);
    view2131230759 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.chronometer = Utils.findRequiredViewAsType(source, R.id.chronometer, "field 'chronometer'", Chronometer.class);
    target.remoteFrameMask = Utils.findRequiredViewAsType(source, R.id.remoteFrameMask, "field 'remoteFrameMask'", RelativeLayout.class);
    // Switch-camera and hang-up have no field in the activity, so only the click is wired.
    view = Utils.findRequiredView(source, R.id.switch_camera_button, "method 'onClick'");
    view2131231025 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.hungupBtn, "method 'onClick'");
    view2131230881 = view;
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
    // Nulling target before clearing the fields makes any later unbind throw
    // IllegalStateException.
    VideoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.remoteFrame = null;
    target.localFrame = null;
    target.switchButton = null;
    target.audioOutputButton = null;
    target.chronometer = null;
    target.remoteFrameMask = null;

    // All four listeners are removed so the views no longer keep the activity reachable.
    view2131231024.setOnClickListener(null);
    view2131231024 = null;
    view2131230759.setOnClickListener(null);
    view2131230759 = null;
    view2131231025.setOnClickListener(null);
    view2131231025 = null;
    view2131230881.setOnClickListener(null);
    view2131230881 = null;
  }
}
