/*
 * Connects RegisterActivity's layout views to its public fields and its two button handlers, and
 * undoes this in unbind. The constructor looks up each id under the given root view, checks its
 * type and assigns it to the matching field. It then attaches click listeners that forward to
 * onRegisterBtnClicked and onCancelRegistrationBtnClicked. The two button views are kept so that
 * unbind can remove their listeners later.
 */
package com.as.stilmoda;

import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class RegisterActivity_ViewBinding implements Unbinder {
  private RegisterActivity target;

  /**
   * Registration button, held only so unbind can detach its listener.
   */
  private View view7f080061;

  private View view7f080057;

  @UiThread
  public RegisterActivity_ViewBinding(RegisterActivity target) {
    // Uses the window's decor view as the root, so the ids are looked up across the whole activity
    // window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
    this.target = target;

    View view;
    target.fnameEt = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'fnameEt'", EditText.class);
    target.lastNameEt = Utils.findRequiredViewAsType(source, R.id.et_last_name, "field 'lastNameEt'", EditText.class);
    target.emailEt = Utils.findRequiredViewAsType(source, R.id.et_email, "field 'emailEt'", EditText.class);
    target.addressEt = Utils.findRequiredViewAsType(source, R.id.et_address, "field 'addressEt'", EditText.class);
    target.telephoneEt = Utils.findRequiredViewAsType(source, R.id.et_telephone, "field 'telephoneEt'", EditText.class);
    target.fiscalEt = Utils.findRequiredViewAsType(source, R.id.et_fiscal, "field 'fiscalEt'", EditText.class);
    target.passwordEt = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'passwordEt'", EditText.class);
    target.confirmPasswordEt = Utils.findRequiredViewAsType(source, R.id.et_confirm_password, "field 'confirmPasswordEt'", EditText.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.btn_registration, "method 'onRegisterBtnClicked'");
    view7f080061 = view;
    // A debouncing listener ignores a second click that arrives in quick succession, so a double
    // tap does not run validation and open the dialog twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRegisterBtnClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onCancelRegistrationBtnClicked'");
    view7f080057 = view;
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
    RegisterActivity target = this.target;
    // target is cleared first, so a second unbind call fails here instead of clearing the fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fnameEt = null;
    target.lastNameEt = null;
    target.emailEt = null;
    target.addressEt = null;
    target.telephoneEt = null;
    target.fiscalEt = null;
    target.passwordEt = null;
    target.confirmPasswordEt = null;
    target.progressBar = null;

    view7f080061.setOnClickListener(null);
    view7f080061 = null;
    view7f080057.setOnClickListener(null);
    view7f080057 = null;
  }
}
