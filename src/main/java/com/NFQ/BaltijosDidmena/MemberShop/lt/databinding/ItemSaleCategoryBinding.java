/*
 * Binds one sale-category row whose whole layout is a single TextView; inflate creates the row,
 * and bind wraps an existing one by casting it.
 */
package com.NFQ.BaltijosDidmena.MemberShop.lt.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.NFQ.BaltijosDidmena.MemberShop.lt.R;

/**
 * View binding for layout/item_sale_category.xml (written by hand, see LayoutErrorBinding).
 */
public final class ItemSaleCategoryBinding {

    private final TextView rootView;
    public final TextView textTitle;

    private ItemSaleCategoryBinding(TextView rootView) {
        this.rootView = rootView;
        // The root is the title view itself, so both fields are the same object.
        this.textTitle = rootView;
    }

    public TextView getRoot() {
        return rootView;
    }

    public static ItemSaleCategoryBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent supplies layout params while attaching is deferred; addView runs only when
        // attachToParent is true, which needs a non-null parent.
        View root = inflater.inflate(R.layout.item_sale_category, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ItemSaleCategoryBinding bind(View rootView) {
        return new ItemSaleCategoryBinding((TextView) rootView);
    }
}
