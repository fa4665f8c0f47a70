/*
 * Gives typed access to the search screen's views: inflate builds the LinearLayout root, and the
 * private constructor resolves each child once by id, wrapping the included tabs bar in
 * LayoutTabsBinding, so callers read fields rather than search the tree.
 */
package com.NFQ.BaltijosDidmena.MemberShop.lt.databinding;

import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.NFQ.BaltijosDidmena.MemberShop.lt.R;

/**
 * View binding for layout/activity_search.xml (written by hand, see LayoutErrorBinding).
 */
public final class ActivitySearchBinding {

    private final LinearLayout rootView;
    public final FrameLayout containerCategories;
    public final EditText query;
    public final TextView searchError;
    public final RecyclerView suggestions;
    public final LayoutTabsBinding tabsInclude;

    private ActivitySearchBinding(LinearLayout rootView) {
        this.rootView = rootView;
        // findViewById returns null for an id the layout lacks, so a missing view shows up later
        // as a null field, not as a failure here.
        this.containerCategories = rootView.findViewById(R.id.container_categories);
        this.query = rootView.findViewById(R.id.query);
        this.searchError = rootView.findViewById(R.id.search_error);
        this.suggestions = rootView.findViewById(R.id.suggestions);
        this.tabsInclude = LayoutTabsBinding.bind(rootView.findViewById(R.id.tabs_include));
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivitySearchBinding inflate(LayoutInflater inflater) {
        // Inflated with no parent, so the root's layout_ attributes are dropped; the cast needs
        // the layout's root to be a LinearLayout.
        return new ActivitySearchBinding((LinearLayout) inflater.inflate(R.layout.activity_search, null, false));
    }
}
