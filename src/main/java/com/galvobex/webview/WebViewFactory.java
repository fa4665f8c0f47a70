/*
 * Builds a WebView for the given Android Context.
 */
package com.galvobex.webview;

import android.content.Context;

public interface WebViewFactory {

    WebView getWebView(Context context);
}
