package com.galvobex.webview;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Keeps web views by id so that a page outlives the views and screens that show it.
 */
public class WebViewPool {

    private final Map<String, WebView> webViews = new HashMap<>();

    public String put(WebView webView) {
        String id = UUID.randomUUID().toString();
        webViews.put(id, webView);
        return id;
    }

    /**
     * The web view kept under id, or null (also for a null id).
     */
    public WebView get(String id) {
        return id == null ? null : webViews.get(id);
    }

    /**
     * Forgets the web view and destroys it.
     */
    public void remove(String id) {
        WebView webView = id == null ? null : webViews.remove(id);
        if (webView != null) {
            webView.destroy();
        }
    }
}
