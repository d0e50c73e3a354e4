/*
 * Assigns the layout's web view to WebviewActivity's webView field and forwards back-button clicks
 * to onBackBtnClicked through a debouncing listener. unbind reverses both steps and may run only
 * once.
 */
package com.as.stilmoda;

import android.view.View;
import android.webkit.WebView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class WebviewActivity_ViewBinding implements Unbinder {
  private WebviewActivity target;

  /**
   * Back button, kept so unbind can remove its click listener.
   */
  private View view7f080055;

  @UiThread
  public WebviewActivity_ViewBinding(WebviewActivity target) {
    // Searches the whole window by using the decor view as the root.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WebviewActivity_ViewBinding(final WebviewActivity target, View source) {
    this.target = target;

    View view;
    target.webView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webView'", WebView.class);
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'onBackBtnClicked'");
    view7f080055 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackBtnClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WebviewActivity target = this.target;
    // Repeat calls fail here because target was set to null by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;

    view7f080055.setOnClickListener(null);
    view7f080055 = null;
  }
}
