/*
 * ButterKnife binding for HomeActivity. The constructor looks up each annotated view id in a
 * source view (the window's decor view by default), casts it to the field's type and assigns it.
 * unbind nulls every bound field and may be called only once.
 */
package com.as.stilmoda;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class HomeActivity_ViewBinding implements Unbinder {
  private HomeActivity target;

  @UiThread
  public HomeActivity_ViewBinding(HomeActivity target) {
    // The decor view covers the whole window, so every id in the activity's content layout can be
    // found from it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HomeActivity_ViewBinding(HomeActivity target, View source) {
    this.target = target;

    // A view that is missing or of another type fails here with an exception whose message names
    // the field.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'viewPager'", ViewPager.class);
    target.tab1Iv = Utils.findRequiredViewAsType(source, R.id.iv_tab_item1, "field 'tab1Iv'", ImageView.class);
    target.tab2Iv = Utils.findRequiredViewAsType(source, R.id.iv_tab_item2, "field 'tab2Iv'", ImageView.class);
    target.tab4Iv = Utils.findRequiredViewAsType(source, R.id.iv_tab_item4, "field 'tab4Iv'", ImageView.class);
    target.tab1Tv = Utils.findRequiredViewAsType(source, R.id.tv_tab_item1, "field 'tab1Tv'", TextView.class);
    target.tab2Tv = Utils.findRequiredViewAsType(source, R.id.tv_tab_item2, "field 'tab2Tv'", TextView.class);
    target.tab4Tv = Utils.findRequiredViewAsType(source, R.id.tv_tab_item4, "field 'tab4Tv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeActivity target = this.target;
    // target is cleared before the fields, so a second unbind throws this exception instead of
    // nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.tab1Iv = null;
    target.tab2Iv = null;
    target.tab4Iv = null;
    target.tab1Tv = null;
    target.tab2Tv = null;
    target.tab4Tv = null;
  }
}
