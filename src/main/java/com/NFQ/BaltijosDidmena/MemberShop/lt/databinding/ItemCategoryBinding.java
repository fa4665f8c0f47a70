/*
 * Binds one category row whose whole layout is a single TextView; inflate creates the row, and
 * bind wraps an existing one by casting it.
 */
package com.NFQ.BaltijosDidmena.MemberShop.lt.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.NFQ.BaltijosDidmena.MemberShop.lt.R;

/**
 * View binding for layout/item_category.xml (written by hand, see LayoutErrorBinding).
 */
public final class ItemCategoryBinding {

    private final TextView rootView;
    public final TextView text;

    private ItemCategoryBinding(TextView rootView) {
        this.rootView = rootView;
        // The root is the text view itself, so both fields hold the same object.
        this.text = rootView;
    }

    public TextView getRoot() {
        return rootView;
    }

    public static ItemCategoryBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating against parent applies its layout params without attaching; the row is added
        // only on request, and parent must be non-null then.
        View root = inflater.inflate(R.layout.item_category, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ItemCategoryBinding bind(View rootView) {
        return new ItemCategoryBinding((TextView) rootView);
    }
}
