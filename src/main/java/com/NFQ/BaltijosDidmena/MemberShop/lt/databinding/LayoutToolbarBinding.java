/*
 * Wraps the toolbar layout, whose root is itself the Toolbar; bind casts the given view and fails
 * on any other type.
 */
package com.NFQ.BaltijosDidmena.MemberShop.lt.databinding;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

/**
 * View binding for layout/layout_toolbar.xml (written by hand, see LayoutErrorBinding).
 */
public final class LayoutToolbarBinding {

    private final Toolbar rootView;
    public final Toolbar toolbar;

    private LayoutToolbarBinding(Toolbar rootView) {
        this.rootView = rootView;
        // The same object as rootView under a second name.
        this.toolbar = rootView;
    }

    public Toolbar getRoot() {
        return rootView;
    }

    public static LayoutToolbarBinding bind(View rootView) {
        return new LayoutToolbarBinding((Toolbar) rootView);
    }
}
