/*
 * Connects MainHomeActivity's annotated fields and its single click handler to the views found in
 * a given source. bind looks up each view by id and casts it into the matching field. For the nine
 * tab buttons and the service button, it also attaches a debouncing listener that passes the
 * clicked view to target.onClick, where the view id decides what happens. unbind clears only the
 * field references, so the listeners stay on the views. bind must run after the layout holding
 * these ids exists, for example right after setContentView.
 */
package com.welrovo.qfamily.Activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.welrovo.qfamily.R;

public class MainHomeActivity$$ViewBinder<T extends com.welrovo.qfamily.Activity.MainHomeActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws an exception naming the description string when an id is absent from
   * source, so every id here must exist in the inflated layout. The description only feeds that
   * error message.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_phone_number, "field 'titlePhoneNumber'");
    target.titlePhoneNumber = finder.castView(view, R.id.title_phone_number, "field 'titlePhoneNumber'");
    // For this button and the tab buttons after it, the same view both fills a field and gets a
    // click listener. Every listener calls the one onClick, so the activity must switch on the
    // view id.
    view = finder.findRequiredView(source, R.id.recordBtn, "field 'recordBtn' and method 'onClick'");
    target.recordBtn = finder.castView(view, R.id.recordBtn, "field 'recordBtn'");
    // DebouncingOnClickListener drops a second click that arrives before the first has been
    // handled, so a quick double tap reaches onClick once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.relativeBtn, "field 'relativeBtn' and method 'onClick'");
    target.relativeBtn = finder.castView(view, R.id.relativeBtn, "field 'relativeBtn'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.healthBtn, "field 'healthBtn' and method 'onClick'");
    target.healthBtn = finder.castView(view, R.id.healthBtn, "field 'healthBtn'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.doctorBtn, "field 'doctorBtn' and method 'onClick'");
    target.doctorBtn = finder.castView(view, R.id.doctorBtn, "field 'doctorBtn'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.marketBtn, "field 'marketBtn' and method 'onClick'");
    target.marketBtn = finder.castView(view, R.id.marketBtn, "field 'marketBtn'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.laywerBtn, "field 'laywerBtn' and method 'onClick'");
    target.laywerBtn = finder.castView(view, R.id.laywerBtn, "field 'laywerBtn'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.residenceBtn, "field 'residenceBtn' and method 'onClick'");
    target.residenceBtn = finder.castView(view, R.id.residenceBtn, "field 'residenceBtn'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.relativebookBtn, "field 'relativebookBtn' and method 'onClick'");
    target.relativebookBtn = finder.castView(view, R.id.relativebookBtn, "field 'relativebookBtn'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.moreBtn, "field 'moreBtn' and method 'onClick'");
    target.moreBtn = finder.castView(view, R.id.moreBtn, "field 'moreBtn'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    // The radio group is bound as a field only and gets no listener here.
    view = finder.findRequiredView(source, R.id.group, "field 'group'");
    target.group = finder.castView(view, R.id.group, "field 'group'");
    // serviceBtn has no field, only a click listener, which is why unbind below never touches it.
    view = finder.findRequiredView(source, R.id.serviceBtn, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Nulls every field set in bind so the activity no longer references those views. The click
   * listeners attached in bind are not removed.
   */
  @Override public void unbind(T target) {
    target.titlePhoneNumber = null;
    target.recordBtn = null;
    target.relativeBtn = null;
    target.healthBtn = null;
    target.doctorBtn = null;
    target.marketBtn = null;
    target.laywerBtn = null;
    target.residenceBtn = null;
    target.relativebookBtn = null;
    target.moreBtn = null;
    target.group = null;
  }
}
