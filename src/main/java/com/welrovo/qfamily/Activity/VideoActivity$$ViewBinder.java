/*
 * Looks up each required view of a VideoActivity layout by id, casts it into the matching field,
 * and routes clicks on the screen toggle and the hang-up button to the activity's single onClick
 * handler. bind must run after the content view is set, since every lookup is required. unbind
 * clears the same six fields later; the hang-up button is wired for clicks only and has no field.
 */
package com.welrovo.qfamily.Activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.welrovo.qfamily.R;

public  class VideoActivity$$ViewBinder<T extends VideoActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * The description strings passed to findRequiredView and castView name the field or method being
   * bound, so an error for a missing or wrongly typed view can say which binding failed.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.remoteFrame, "field 'remoteFrame'");
    target.remoteFrame = finder.castView(view, R.id.remoteFrame, "field 'remoteFrame'");
    view = finder.findRequiredView(source, R.id.chronometer, "field 'chronometer'");
    target.chronometer = finder.castView(view, R.id.chronometer, "field 'chronometer'");
    view = finder.findRequiredView(source, R.id.localFrame, "field 'localFrame'");
    target.localFrame = finder.castView(view, R.id.localFrame, "field 'localFrame'");
    view = finder.findRequiredView(source, R.id.screenBtn, "field 'screenBtn' and method 'onClick'");
    target.screenBtn = finder.castView(view, R.id.screenBtn, "field 'screenBtn'");
    // Both listeners forward to the same onClick, which tells the two buttons apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ly3, "field 'ly3'");
    target.ly3 = finder.castView(view, R.id.ly3, "field 'ly3'");
    view = finder.findRequiredView(source, R.id.remoteFrameMask, "field 'remoteFrameMask'");
    target.remoteFrameMask = finder.castView(view, R.id.remoteFrameMask, "field 'remoteFrameMask'");
    view = finder.findRequiredView(source, R.id.hungupBtn, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the six fields set in bind are cleared here, and the click listeners stay attached to
   * their views.
   */
  @Override public void unbind(T target) {
    target.remoteFrame = null;
    target.chronometer = null;
    target.localFrame = null;
    target.screenBtn = null;
    target.ly3 = null;
    target.remoteFrameMask = null;
  }
}
