/*
 * Connects ProfileFragment's annotated fields and click handlers to the views of its inflated
 * layout, in the Butter Knife binding style. The constructor looks up each required view by id and
 * assigns it to the fragment's package-visible fields. It then wires three debounced click
 * listeners to the fragment's handler methods. The button views are kept so that unbind can detach
 * their listeners and drop every reference.
 */
package com.as.stilmoda.fragments.profile;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.as.stilmoda.R;

public class ProfileFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private ProfileFragment target;

  /**
   * Held only so unbind can remove the listener from this button.
   */
  private View payPalBtnView;

  private View copyAccountView;

  private View logoutBtnView;

  @UiThread
  public ProfileFragment_ViewBinding(final ProfileFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with an exception naming the field if the id is missing from
    // the layout or the view is of another type.
    target.userNameTv = Utils.findRequiredViewAsType(source, R.id.tv_usr_name, "field 'userNameTv'", TextView.class);
    target.numberTv = Utils.findRequiredViewAsType(source, R.id.tv_vat, "field 'numberTv'", TextView.class);
    target.emailTv = Utils.findRequiredViewAsType(source, R.id.tv_email, "field 'emailTv'", TextView.class);
    target.addressTv = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'addressTv'", TextView.class);
    target.creditTv = Utils.findRequiredViewAsType(source, R.id.tv_credit, "field 'creditTv'", TextView.class);
    target.mealTv = Utils.findRequiredViewAsType(source, R.id.tv_meal_number, "field 'mealTv'", TextView.class);
    target.mailaddressTV = Utils.findRequiredViewAsType(source, R.id.tv_mailaddress, "field 'mailaddressTV'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_paypal, "method 'onPayPalBtnClicked'");
    payPalBtnView = view;
    // DebouncingOnClickListener ignores a click that arrives right after another, so a double tap
    // does not open the payment page twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onPayPalBtnClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_paypal, "method 'onCopyAccountBtnClicked'");
    copyAccountView = view;
    // The copy action is bound to a TextView id, so tapping that text triggers it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onCopyAccountBtnClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_logout, "method 'onLogoutBtnClicked'");
    logoutBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onLogoutBtnClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileFragment target = this.target;
    // Calling unbind twice throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the view hierarchy be collected while the fragment object lives on.
    target.userNameTv = null;
    target.numberTv = null;
    target.emailTv = null;
    target.addressTv = null;
    target.creditTv = null;
    target.mealTv = null;
    target.mailaddressTV = null;

    // Listeners are removed before dropping the views, so a surviving view no longer calls into
    // the fragment.
    payPalBtnView.setOnClickListener(null);
    payPalBtnView = null;
    copyAccountView.setOnClickListener(null);
    copyAccountView = null;
    logoutBtnView.setOnClickListener(null);
    logoutBtnView = null;
  }
}
