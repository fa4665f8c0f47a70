/*
 * Wraps the tabs layout, whose root is itself the BottomNavigationView; bind casts the given view
 * and fails if it is another type.
 */
package com.NFQ.BaltijosDidmena.MemberShop.lt.databinding;

import android.view.View;

import com.google.android.material.bottomnavigation.BottomNavigationView;

/**
 * View binding for layout/layout_tabs.xml (written by hand, see LayoutErrorBinding).
 */
public final class LayoutTabsBinding {

    private final BottomNavigationView rootView;
    public final BottomNavigationView tabs;

    private LayoutTabsBinding(BottomNavigationView rootView) {
        this.rootView = rootView;
        // The same object as rootView, exposed under the name callers use.
        this.tabs = rootView;
    }

    public BottomNavigationView getRoot() {
        return rootView;
    }

    public static LayoutTabsBinding bind(View rootView) {
        return new LayoutTabsBinding((BottomNavigationView) rootView);
    }
}
