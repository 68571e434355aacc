/*
 * Wires ActivateActivity's seven view fields to the views in its layout by resource id, and clears
 * them again on unbind. The string passed with each lookup names the field, so an error for a
 * missing or wrongly typed view says which field failed.
 */
package com.welrovo.qfamily.Activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.welrovo.qfamily.R;

public class ActivateActivity$$ViewBinder<T extends ActivateActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is first looked up as required and then cast to the declared type of its field. A
   * layout that lacks any of these ids therefore stops binding at that id.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.phone_number_edittext, "field 'phoneNumberEdittext'");
    target.phoneNumberEdittext = finder.castView(view, R.id.phone_number_edittext, "field 'phoneNumberEdittext'");
    view = finder.findRequiredView(source, R.id.activate_code_edittext, "field 'activateCodeEdittext'");
    target.activateCodeEdittext = finder.castView(view, R.id.activate_code_edittext, "field 'activateCodeEdittext'");
    view = finder.findRequiredView(source, R.id.get_activate_code_button, "field 'getActivateCodeButton'");
    target.getActivateCodeButton = finder.castView(view, R.id.get_activate_code_button, "field 'getActivateCodeButton'");
    view = finder.findRequiredView(source, R.id.tip_tv, "field 'tipTv'");
    target.tipTv = finder.castView(view, R.id.tip_tv, "field 'tipTv'");
    view = finder.findRequiredView(source, R.id.agree_checkbox, "field 'agreeCheckbox'");
    target.agreeCheckbox = finder.castView(view, R.id.agree_checkbox, "field 'agreeCheckbox'");
    view = finder.findRequiredView(source, R.id.protocol_textview, "field 'protocolTextview'");
    target.protocolTextview = finder.castView(view, R.id.protocol_textview, "field 'protocolTextview'");
    view = finder.findRequiredView(source, R.id.ok_button, "field 'okButton'");
    target.okButton = finder.castView(view, R.id.ok_button, "field 'okButton'");
  }

  /**
   * Sets every field assigned in bind back to null so the target stops holding views. Any field
   * added to bind needs a matching line here.
   */
  @Override public void unbind(T target) {
    target.phoneNumberEdittext = null;
    target.activateCodeEdittext = null;
    target.getActivateCodeButton = null;
    target.tipTv = null;
    target.agreeCheckbox = null;
    target.protocolTextview = null;
    target.okButton = null;
  }
}
