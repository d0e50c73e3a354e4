/*
 * Binds AddChildActivity to its layout: the constructor looks up each field's view by id in the
 * source view and assigns it, then wraps the three buttons in debouncing listeners that forward to
 * the activity's handlers. The button views are kept so unbind can detach those listeners; unbind
 * also nulls every bound field and the target, so a second call throws. The single-argument
 * constructor searches the window's decor view, so it must run after the activity's content is
 * set.
 */
package com.as.stilmoda.addchild;

import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.as.stilmoda.R;

/**
 * ButterKnife binder that fills AddChildActivity's fields and wires its three buttons.
 */
public class AddChildActivity_ViewBinding implements Unbinder {
  private AddChildActivity target;

  private View registerBtnView;

  private View datePickerBtnView;

  private View cancelBtnView;

  @UiThread
  public AddChildActivity_ViewBinding(AddChildActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddChildActivity_ViewBinding(final AddChildActivity target, View source) {
    this.target = target;

    View view;
    // A missing id or a view of another type fails here, with the quoted string naming the field
    // in the message.
    target.fnameEt = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'fnameEt'", EditText.class);
    target.lastNameEt = Utils.findRequiredViewAsType(source, R.id.et_last_name, "field 'lastNameEt'", EditText.class);
    target.spinnerSchool = Utils.findRequiredViewAsType(source, R.id.spinner_schools, "field 'spinnerSchool'", Spinner.class);
    target.spinnerClass = Utils.findRequiredViewAsType(source, R.id.spinner_classes, "field 'spinnerClass'", Spinner.class);
    target.allergySwitch = Utils.findRequiredViewAsType(source, R.id.switch_allergy, "field 'allergySwitch'", Switch.class);
    target.dateOfBirthTv = Utils.findRequiredViewAsType(source, R.id.tv_date_of_birth, "field 'dateOfBirthTv'", TextView.class);
    target.specialEt = Utils.findRequiredViewAsType(source, R.id.et_special, "field 'specialEt'", EditText.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.btn_register, "method 'onRegisterBtnClicked'");
    registerBtnView = view;
    // The debouncing listener drops further clicks until the main looper has run, so a fast double
    // tap reaches onRegisterBtnClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRegisterBtnClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_date_picker, "method 'onDateOfBirthBtnClicked'");
    datePickerBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDateOfBirthBtnClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_cancel_reg, "method 'onCancelRegistrationBtnClicked'");
    cancelBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelRegistrationBtnClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AddChildActivity target = this.target;
    // Clearing target first makes a null target the marker that the bindings are gone.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fnameEt = null;
    target.lastNameEt = null;
    target.spinnerSchool = null;
    target.spinnerClass = null;
    target.allergySwitch = null;
    target.dateOfBirthTv = null;
    target.specialEt = null;
    target.progressBar = null;

    // Detaching the listeners drops the views' references to the anonymous listeners, which hold
    // the activity.
    registerBtnView.setOnClickListener(null);
    registerBtnView = null;
    datePickerBtnView.setOnClickListener(null);
    datePickerBtnView = null;
    cancelBtnView.setOnClickListener(null);
    cancelBtnView = null;
  }
}
