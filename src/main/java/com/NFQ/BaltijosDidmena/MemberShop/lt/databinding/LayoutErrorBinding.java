package com.NFQ.BaltijosDidmena.MemberShop.lt.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.NFQ.BaltijosDidmena.MemberShop.lt.R;

/**
 * View binding for layout/layout_error.xml. Android's Gradle plugin generates these classes; this
 * build has none, so they are written by hand with the views the code binds.
 */
public final class LayoutErrorBinding {

    private final LinearLayout rootView;
    public final Button btnRetry;
    public final TextView textError;

    private LayoutErrorBinding(LinearLayout rootView) {
        this.rootView = rootView;
        this.btnRetry = rootView.findViewById(R.id.btn_retry);
        this.textError = rootView.findViewById(R.id.text_error);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static LayoutErrorBinding bind(View rootView) {
        return new LayoutErrorBinding((LinearLayout) rootView);
    }
}
