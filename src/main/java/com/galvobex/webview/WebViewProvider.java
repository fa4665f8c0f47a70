/*
 * Keeps web views alive across saved and restored state. A fresh view from the factory is parked
 * in a pool under an id, the instance writes that id into the outgoing Bundle, and a later call
 * with that Bundle gets the same view back from the pool. destroyInstance drops the pool entry.
 */
package com.galvobex.webview;

import android.content.Context;
import android.os.Bundle;

public class WebViewProvider {

    private static final String STATE_ID = "WebViewProvider.STATE_ID";

    private final WebViewPool pool;
    private final Context context;
    private final WebViewFactory factory;

    public WebViewProvider(Context context, WebViewFactory factory, WebViewPool pool) {
        this.context = context;
        this.factory = factory;
        this.pool = pool;
    }

    public WebViewInstance getInstance(Bundle savedInstanceState) {
        return getInstance(factory, savedInstanceState);
    }

    /**
     * Falls back to a new pooled view when there is no Bundle, no saved id, or the pool no longer
     * has that id; the factory argument only matters in that case.
     */
    public WebViewInstance getInstance(WebViewFactory factory, Bundle savedInstanceState) {
        WebViewInstance instance = restoreWebViewInstance(savedInstanceState);

        if (instance == null) {
            WebView webView = factory.getWebView(context);
            String id = pool.put(webView);
            return new WebViewInstance(pool, id, webView, false);
        }

        return instance;
    }

    private WebViewInstance restoreWebViewInstance(Bundle savedInstanceState) {

        if (savedInstanceState != null) {
            String id = savedInstanceState.getString(STATE_ID);

            if (id != null) {
                WebView webView = pool.get(id);
                if (webView != null) {
                    return new WebViewInstance(pool, id, webView, true);
                }
            }
        }

        return null;
    }

    public static class WebViewInstance {

        private WebViewPool pool;
        private String id;
        private WebView webView;
        /**
         * True only when the view came back from the pool through a saved id.
         */
        private boolean isRestored;

        WebViewInstance(WebViewPool pool, String id, WebView webView, boolean isRestored) {
            this.pool = pool;
            this.id = id;
            this.webView = webView;
            this.isRestored = isRestored;
        }

        public void saveInstance(Bundle outState) {
            if (outState != null) {
                outState.putString(STATE_ID, id);
            }
        }

        /**
         * Only removes the pool entry; the WebView itself is not destroyed here.
         */
        public void destroyInstance() {
            pool.remove(id);
        }

        public WebView getWebView() {
            return this.webView;
        }

        public boolean isRestored() {
            return this.isRestored;
        }
    }
}
