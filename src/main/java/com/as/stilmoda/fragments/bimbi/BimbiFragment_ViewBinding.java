/*
 * Connects BimbiFragment's view fields and click handlers to views found under the given root, and
 * undoes that. The constructor fills listView and emptyTv and attaches listeners to three
 * clickable views. It keeps each clickable view in its own field so that unbind can detach the
 * listener later. unbind clears the fragment's fields and the listeners, and can run only once.
 */
package com.as.stilmoda.fragments.bimbi;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.as.stilmoda.R;

public class BimbiFragment_ViewBinding implements Unbinder {
    private BimbiFragment target;

    private View view7f0800b4;

    private View view7f0800ad;

    private View view7f080053;

    @UiThread
    public BimbiFragment_ViewBinding(BimbiFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws when the id is absent from the root or the view has
        // another type, so a layout change surfaces here at bind time.
        target.listView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listView'", ListView.class);
        target.emptyTv = Utils.findRequiredViewAsType(source, R.id.tv_empty_list, "field 'emptyTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.imgRefresh, "method 'onRefreshBtnClicked'");
        view7f0800b4 = view;
        // The debouncing listener filters rapid repeat taps, so one tap triggers at most one
        // handler call.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onRefreshBtnClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.imgBimbi, "method 'onMealListBtnClicked'");
        view7f0800ad = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onMealListBtnClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_add_child, "method 'addChildBtnClicked'");
        view7f080053 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.addChildBtnClicked(clicked);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        BimbiFragment target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.listView = null;
        target.emptyTv = null;

        // Removing the listeners stops these views from holding the fragment through the click
        // callbacks.
        view7f0800b4.setOnClickListener(null);
        view7f0800b4 = null;
        view7f0800ad.setOnClickListener(null);
        view7f0800ad = null;
        view7f080053.setOnClickListener(null);
        view7f080053 = null;
    }
}
