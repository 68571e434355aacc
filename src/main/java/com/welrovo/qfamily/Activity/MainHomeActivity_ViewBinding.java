/*
 * Binds the main home screen: thirteen tappable views, some CheckBoxes and some Buttons, plus a
 * layout container, two images, a list and a text label are looked up and stored on
 * MainHomeActivity. Each tappable view is cast into its activity field, recorded in a private
 * click-view field and given a debounced listener that calls the one onClick(View). unbind() nulls
 * all nineteen activity fields, then uses the click-view fields to detach the thirteen listeners.
 * It can run once; a second call throws.
 */
package com.welrovo.qfamily.Activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrovo.qfamily.R;

public class MainHomeActivity_ViewBinding implements Unbinder {
  private MainHomeActivity target;

  /**
   * One click-view reference for each of the thirteen wired buttons, used only by unbind() to
   * remove that button's listener.
   */
  private View buQinqingBtnClickView;

  private View superBtnClickView;

  private View homeBtnClickView;

  private View patientBtnClickView;

  private View lawyerBtnClickView;

  private View hosptailBtnClickView;

  private View tuiBtnClickView;

  private View serviceBtnClickView;

  private View buMoreBtnClickView;

  private View addButtonClickView;

  private View recordBtnClickView;

  private View bookBtnClickView;

  private View bohaoBtnClickView;

  @UiThread
  public MainHomeActivity_ViewBinding(MainHomeActivity target) {
    // Looks up the views in the window's decor view, so the activity must already have set its
    // content or the lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainHomeActivity_ViewBinding(final MainHomeActivity target, View source) {
    this.target = target;

    // Reused for each button: the same found view is cast into the activity field, stored in its
    // click-view field and then given its listener.
    View view;
    view = Utils.findRequiredView(source, R.id.bu_qinqing_btn, "field 'buQinqingBtn' and method 'onClick'");
    // castView throws IllegalStateException unless bu_qinqing_btn is a CheckBox; the class given
    // to each cast below decides which buttons must be CheckBoxes and which Buttons.
    target.buQinqingBtn = Utils.castView(view, R.id.bu_qinqing_btn, "field 'buQinqingBtn'", CheckBox.class);
    buQinqingBtnClickView = view;
    // The debounced listeners share one enabled flag, so after a tap on any of these thirteen
    // views, taps on all the others are ignored until the main thread handles the re-enable
    // message posted by that tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The same handler receives all thirteen buttons, told apart only by the view passed in.
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.super_btn, "field 'superBtn' and method 'onClick'");
    target.superBtn = Utils.castView(view, R.id.super_btn, "field 'superBtn'", CheckBox.class);
    superBtnClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.home_btn, "field 'homeBtn' and method 'onClick'");
    target.homeBtn = Utils.castView(view, R.id.home_btn, "field 'homeBtn'", Button.class);
    homeBtnClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.patient_btn, "field 'patientBtn' and method 'onClick'");
    target.patientBtn = Utils.castView(view, R.id.patient_btn, "field 'patientBtn'", CheckBox.class);
    patientBtnClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.lawyer_btn, "field 'lawyerBtn' and method 'onClick'");
    target.lawyerBtn = Utils.castView(view, R.id.lawyer_btn, "field 'lawyerBtn'", CheckBox.class);
    lawyerBtnClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.hosptail_btn, "field 'hosptailBtn' and method 'onClick'");
    target.hosptailBtn = Utils.castView(view, R.id.hosptail_btn, "field 'hosptailBtn'", CheckBox.class);
    hosptailBtnClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tui_btn, "field 'tuiBtn' and method 'onClick'");
    target.tuiBtn = Utils.castView(view, R.id.tui_btn, "field 'tuiBtn'", Button.class);
    tuiBtnClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.service_btn, "field 'serviceBtn' and method 'onClick'");
    target.serviceBtn = Utils.castView(view, R.id.service_btn, "field 'serviceBtn'", Button.class);
    serviceBtnClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bu_more_btn, "field 'buMoreBtn' and method 'onClick'");
    target.buMoreBtn = Utils.castView(view, R.id.bu_more_btn, "field 'buMoreBtn'", Button.class);
    buMoreBtnClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.add_button, "field 'addButton' and method 'onClick'");
    target.addButton = Utils.castView(view, R.id.add_button, "field 'addButton'", Button.class);
    addButtonClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // This view and container, backBook, backRecord, listView and addText below get no listener
    // but are still required, so a layout that lacks any of them makes the constructor throw.
    target.addRl = Utils.findRequiredViewAsType(source, R.id.add_rl, "field 'addRl'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.record_btn, "field 'recordBtn' and method 'onClick'");
    target.recordBtn = Utils.castView(view, R.id.record_btn, "field 'recordBtn'", CheckBox.class);
    recordBtnClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.book_btn, "field 'bookBtn' and method 'onClick'");
    target.bookBtn = Utils.castView(view, R.id.book_btn, "field 'bookBtn'", CheckBox.class);
    bookBtnClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bohao_btn, "field 'bohaoBtn' and method 'onClick'");
    target.bohaoBtn = Utils.castView(view, R.id.bohao_btn, "field 'bohaoBtn'", CheckBox.class);
    bohaoBtnClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", RelativeLayout.class);
    target.backBook = Utils.findRequiredViewAsType(source, R.id.back_book, "field 'backBook'", ImageView.class);
    target.backRecord = Utils.findRequiredViewAsType(source, R.id.back_record, "field 'backRecord'", ImageView.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
    target.addText = Utils.findRequiredViewAsType(source, R.id.add_text, "field 'addText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainHomeActivity target = this.target;
    // this.target is nulled right after this check, so calling unbind() again throws here rather
    // than clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.buQinqingBtn = null;
    target.superBtn = null;
    target.homeBtn = null;
    target.patientBtn = null;
    target.lawyerBtn = null;
    target.hosptailBtn = null;
    target.tuiBtn = null;
    target.serviceBtn = null;
    target.buMoreBtn = null;
    target.addButton = null;
    target.addRl = null;
    target.recordBtn = null;
    target.bookBtn = null;
    target.bohaoBtn = null;
    target.container = null;
    target.backBook = null;
    target.backRecord = null;
    target.listView = null;
    target.addText = null;

    // Each click-view field set in the constructor is detached here; a button added above needs a
    // matching pair of lines, or its listener keeps a reference to the activity after unbind.
    buQinqingBtnClickView.setOnClickListener(null);
    buQinqingBtnClickView = null;
    superBtnClickView.setOnClickListener(null);
    superBtnClickView = null;
    homeBtnClickView.setOnClickListener(null);
    homeBtnClickView = null;
    patientBtnClickView.setOnClickListener(null);
    patientBtnClickView = null;
    lawyerBtnClickView.setOnClickListener(null);
    lawyerBtnClickView = null;
    hosptailBtnClickView.setOnClickListener(null);
    hosptailBtnClickView = null;
    tuiBtnClickView.setOnClickListener(null);
    tuiBtnClickView = null;
    serviceBtnClickView.setOnClickListener(null);
    serviceBtnClickView = null;
    buMoreBtnClickView.setOnClickListener(null);
    buMoreBtnClickView = null;
    addButtonClickView.setOnClickListener(null);
    addButtonClickView = null;
    recordBtnClickView.setOnClickListener(null);
    recordBtnClickView = null;
    bookBtnClickView.setOnClickListener(null);
    bookBtnClickView = null;
    bohaoBtnClickView.setOnClickListener(null);
    bohaoBtnClickView = null;
  }
}
