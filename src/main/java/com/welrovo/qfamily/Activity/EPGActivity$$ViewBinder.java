/*
 * Connects the views of an EPGActivity layout to its fields through ButterKnife. bind looks up
 * each required view by id, casts it to the field's type and stores it in the target. It also
 * gives the back button a debounced click listener that calls target.onClick(). unbind sets the
 * same five fields back to null.
 */
package com.welrovo.qfamily.Activity;

import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.welrovo.qfamily.R;

public class EPGActivity$$ViewBinder<T extends com.welrovo.qfamily.Activity.EPGActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is absent from the layout, and the quoted text names the
    // field in that error, so binding stops at the first missing view.
    view = finder.findRequiredView(source, R.id.title_phone_number, "field 'titlePhoneNumber'");
    target.titlePhoneNumber = finder.castView(view, R.id.title_phone_number, "field 'titlePhoneNumber'");
    view = finder.findRequiredView(source, R.id.index_layout, "field 'indexLayout'");
    target.indexLayout = finder.castView(view, R.id.index_layout, "field 'indexLayout'");
    view = finder.findRequiredView(source, R.id.video_grid_view, "field 'videoGridView'");
    target.videoGridView = finder.castView(view, R.id.video_grid_view, "field 'videoGridView'");
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.tv_back_btn, "field 'tvBackBtn' and method 'onClick'");
    target.tvBackBtn = finder.castView(view, R.id.tv_back_btn, "field 'tvBackBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View view
      ) {
        target.onClick();
      }
    });
  }

  @Override public void unbind(T target) {
    target.titlePhoneNumber = null;
    target.indexLayout = null;
    target.videoGridView = null;
    target.title = null;
    target.tvBackBtn = null;
  }
}
