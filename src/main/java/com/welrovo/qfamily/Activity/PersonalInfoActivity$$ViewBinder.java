/*
 * Binds PersonalInfoActivity's four display fields to their views and routes clicks on the back
 * button to its no-argument onClick through a debouncing listener. Each lookup requires the id to
 * be present in the source layout. unbind clears the four fields; the back button has no field, so
 * nothing of it is cleared.
 */
package com.welrovo.qfamily.Activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.welrovo.qfamily.R;

public class PersonalInfoActivity$$ViewBinder<T extends com.welrovo.qfamily.Activity.PersonalInfoActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_phone_number, "field 'titlePhoneNumber'");
    target.titlePhoneNumber = finder.castView(view, R.id.title_phone_number, "field 'titlePhoneNumber'");
    view = finder.findRequiredView(source, R.id.my_avatar, "field 'myAvatar'");
    target.myAvatar = finder.castView(view, R.id.my_avatar, "field 'myAvatar'");
    view = finder.findRequiredView(source, R.id.name_textview, "field 'nameTextview'");
    target.nameTextview = finder.castView(view, R.id.name_textview, "field 'nameTextview'");
    view = finder.findRequiredView(source, R.id.phone_number_text, "field 'phoneNumberText'");
    target.phoneNumberText = finder.castView(view, R.id.phone_number_text, "field 'phoneNumberText'");
    // The back button is bound only for its click, and the listener drops repeated taps that
    // arrive before the first is handled.
    view = finder.findRequiredView(source, R.id.tv_back_btn, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick();
        }
      });
  }

  @Override public void unbind(T target) {
    target.titlePhoneNumber = null;
    target.myAvatar = null;
    target.nameTextview = null;
    target.phoneNumberText = null;
  }
}
