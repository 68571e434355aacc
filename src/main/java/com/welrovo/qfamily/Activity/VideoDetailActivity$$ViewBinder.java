/*
 * Wires a VideoDetailActivity's views to its fields and sends its clicks to its onClick method,
 * using ButterKnife's Finder. bind looks up each view by id in source, casts it to the field's
 * type and stores it on the target. The buy and back buttons also get a click listener that
 * forwards to target.onClick. unbind clears every field that bind set, so the fields can be used
 * only between the two calls.
 */
package com.welrovo.qfamily.Activity;

import android.view.View;

import com.welrovo.qfamily.R;

public class VideoDetailActivity$$ViewBinder<T extends VideoDetailActivity> implements butterknife.ButterKnife.ViewBinder<T> {
  /**
   * The last argument to each Finder call is the text used in the error Finder raises when a
   * required view is missing. Every id below must therefore exist in the layout that source holds.
   */
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_phone_number, "field 'titlePhoneNumber'");
    target.titlePhoneNumber = finder.castView(view, R.id.title_phone_number, "field 'titlePhoneNumber'");
    view = finder.findRequiredView(source, R.id.video_name, "field 'videoName'");
    target.videoName = finder.castView(view, R.id.video_name, "field 'videoName'");
    view = finder.findRequiredView(source, R.id.title_text, "field 'titleText'");
    target.titleText = finder.castView(view, R.id.title_text, "field 'titleText'");
    view = finder.findRequiredView(source, R.id.video_image, "field 'videoImage'");
    target.videoImage = finder.castView(view, R.id.video_image, "field 'videoImage'");
    view = finder.findRequiredView(source, R.id.doctor_name, "field 'doctorName'");
    target.doctorName = finder.castView(view, R.id.doctor_name, "field 'doctorName'");
    view = finder.findRequiredView(source, R.id.doctor_house, "field 'doctorHouse'");
    target.doctorHouse = finder.castView(view, R.id.doctor_house, "field 'doctorHouse'");
    view = finder.findRequiredView(source, R.id.doctor_hospital, "field 'doctorHospital'");
    target.doctorHospital = finder.castView(view, R.id.doctor_hospital, "field 'doctorHospital'");
    view = finder.findRequiredView(source, R.id.create_time, "field 'createTime'");
    target.createTime = finder.castView(view, R.id.create_time, "field 'createTime'");
    view = finder.findRequiredView(source, R.id.update_time, "field 'updateTime'");
    target.updateTime = finder.castView(view, R.id.update_time, "field 'updateTime'");
    view = finder.findRequiredView(source, R.id.total_time, "field 'totalTime'");
    target.totalTime = finder.castView(view, R.id.total_time, "field 'totalTime'");
    view = finder.findRequiredView(source, R.id.play_times, "field 'playTimes'");
    target.playTimes = finder.castView(view, R.id.play_times, "field 'playTimes'");
    // buy_btn is looked up once and serves both as the buyBtn field and as a click source, which
    // is why its description names both.
    view = finder.findRequiredView(source, R.id.buy_btn, "field 'buyBtn' and method 'onClick'");
    target.buyBtn = finder.castView(view, R.id.buy_btn, "field 'buyBtn'");
    // DebouncingOnClickListener ignores a second click that arrives before the first has been
    // handled, so a quick double tap calls onClick once.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.price, "field 'price'");
    target.price = finder.castView(view, R.id.price, "field 'price'");
    view = finder.findRequiredView(source, R.id.text_information, "field 'textInformation'");
    target.textInformation = finder.castView(view, R.id.text_information, "field 'textInformation'");
    view = finder.findRequiredView(source, R.id.video_child_grid, "field 'videoChildGrid'");
    target.videoChildGrid = finder.castView(view, R.id.video_child_grid, "field 'videoChildGrid'");
    view = finder.findRequiredView(source, R.id.separator, "field 'separator'");
    target.separator = finder.castView(view, R.id.separator, "field 'separator'");
    // The back button is bound only for its click. No field holds it, so unbind has nothing to
    // clear for it.
    view = finder.findRequiredView(source, R.id.tv_back_btn, "method 'onClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Drops only the activity's references to its views. The click listeners set in bind stay on the
   * views themselves.
   */
  @Override public void unbind(T target) {
    target.titlePhoneNumber = null;
    target.videoName = null;
    target.titleText = null;
    target.videoImage = null;
    target.doctorName = null;
    target.doctorHouse = null;
    target.doctorHospital = null;
    target.createTime = null;
    target.updateTime = null;
    target.totalTime = null;
    target.playTimes = null;
    target.buyBtn = null;
    target.price = null;
    target.textInformation = null;
    target.videoChildGrid = null;
    target.separator = null;
  }
}
