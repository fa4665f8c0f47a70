/*
 * Gives typed access to the categories fragment's views: inflate builds the FrameLayout root, and
 * the constructor resolves the list, the progress view and the included error block, which gets
 * its own LayoutErrorBinding.
 */
package com.NFQ.BaltijosDidmena.MemberShop.lt.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.NFQ.BaltijosDidmena.MemberShop.lt.R;

/**
 * View binding for layout/fragment_categories.xml (written by hand, see LayoutErrorBinding).
 */
public final class FragmentCategoriesBinding {

    private final FrameLayout rootView;
    public final LayoutErrorBinding errorLayout;
    /**
     * Held as a plain View, so the layout may use any view type here.
     */
    public final View progressLayout;
    public final RecyclerView recyclerView;

    private FragmentCategoriesBinding(FrameLayout rootView) {
        this.rootView = rootView;
        // LayoutErrorBinding.bind casts to LinearLayout, so the include's root must be one.
        this.errorLayout = LayoutErrorBinding.bind(rootView.findViewById(R.id.error_layout));
        this.progressLayout = rootView.findViewById(R.id.progress_layout);
        this.recyclerView = rootView.findViewById(R.id.recycler_view);
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    public static FragmentCategoriesBinding inflate(LayoutInflater inflater) {
        return new FragmentCategoriesBinding((FrameLayout) inflater.inflate(R.layout.fragment_categories, null, false));
    }
}
