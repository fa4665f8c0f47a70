/*
 * Hand-written view binding for activity_categories. inflate builds the LinearLayout root with no
 * parent, then the constructor binds the included tab bar and toolbar by their ids.
 */
package com.NFQ.BaltijosDidmena.MemberShop.lt.databinding;

import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.NFQ.BaltijosDidmena.MemberShop.lt.R;

/**
 * View binding for layout/activity_categories.xml (written by hand, see LayoutErrorBinding).
 */
public final class ActivityCategoriesBinding {

    private final LinearLayout rootView;
    public final LayoutTabsBinding tabsInclude;
    public final LayoutToolbarBinding toolbarInclude;

    private ActivityCategoriesBinding(LinearLayout rootView) {
        this.rootView = rootView;
        // The layout must contain the tabs_include and toolbar_include views. Both are looked up
        // once, here.
        this.tabsInclude = LayoutTabsBinding.bind(rootView.findViewById(R.id.tabs_include));
        this.toolbarInclude = LayoutToolbarBinding.bind(rootView.findViewById(R.id.toolbar_include));
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityCategoriesBinding inflate(LayoutInflater inflater) {
        // With no parent, the root gets no layout params until setContentView attaches it. The
        // cast needs the layout's root to be a LinearLayout.
        return new ActivityCategoriesBinding((LinearLayout) inflater.inflate(R.layout.activity_categories, null, false));
    }
}
