/*
 * Gives typed access to the sales screen's views: inflate builds the LinearLayout root, then the
 * private constructor looks each child up once by id and wraps the included tabs bar in
 * LayoutTabsBinding, so callers read fields instead of searching the tree.
 */
package com.NFQ.BaltijosDidmena.MemberShop.lt.databinding;

import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.NFQ.BaltijosDidmena.MemberShop.lt.R;

/**
 * View binding for layout/activity_sales.xml (written by hand, see LayoutErrorBinding).
 */
public final class ActivitySalesBinding {

    private final LinearLayout rootView;
    public final ProgressBar progress;
    public final RecyclerView saleCategories;
    public final LayoutTabsBinding tabsInclude;

    private ActivitySalesBinding(LinearLayout rootView) {
        this.rootView = rootView;
        this.progress = rootView.findViewById(R.id.progress);
        this.saleCategories = rootView.findViewById(R.id.sale_categories);
        this.tabsInclude = LayoutTabsBinding.bind(rootView.findViewById(R.id.tabs_include));
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivitySalesBinding inflate(LayoutInflater inflater) {
        // No parent is given, so the root's layout_ attributes are not applied; the cast fails if
        // the layout's root is not a LinearLayout.
        return new ActivitySalesBinding((LinearLayout) inflater.inflate(R.layout.activity_sales, null, false));
    }
}
