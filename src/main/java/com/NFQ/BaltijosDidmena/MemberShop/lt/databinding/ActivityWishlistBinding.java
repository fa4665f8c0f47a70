/*
 * Gives typed access to the wish-list screen, which binds only two included bars: inflate builds
 * the LinearLayout root and the constructor wraps the tabs and toolbar includes in their own
 * bindings.
 */
package com.NFQ.BaltijosDidmena.MemberShop.lt.databinding;

import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.NFQ.BaltijosDidmena.MemberShop.lt.R;

/**
 * View binding for layout/activity_wishlist.xml (written by hand, see LayoutErrorBinding).
 */
public final class ActivityWishlistBinding {

    private final LinearLayout rootView;
    public final LayoutTabsBinding tabsInclude;
    public final LayoutToolbarBinding toolbarInclude;

    private ActivityWishlistBinding(LinearLayout rootView) {
        this.rootView = rootView;
        this.tabsInclude = LayoutTabsBinding.bind(rootView.findViewById(R.id.tabs_include));
        // LayoutToolbarBinding.bind casts the included view, so the include's root must be a
        // Toolbar.
        this.toolbarInclude = LayoutToolbarBinding.bind(rootView.findViewById(R.id.toolbar_include));
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityWishlistBinding inflate(LayoutInflater inflater) {
        return new ActivityWishlistBinding((LinearLayout) inflater.inflate(R.layout.activity_wishlist, null, false));
    }
}
