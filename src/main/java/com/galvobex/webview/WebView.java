/*
 * Abstract base for a web view wrapper: subclasses supply loading, navigation, cache, header,
 * script and state handling around a platform android.webkit.WebView, while this class only keeps
 * the Context and one slot per listener kind. Each setter replaces the earlier listener of its
 * kind, and each getter returns null until one is set. The getters are how subclasses reach the
 * listeners when they dispatch events.
 */
package com.galvobex.webview;

import android.content.Context;
import android.net.Uri;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import java.util.Map;

public abstract class WebView {

    /**
     * State codes for setState and getState; the JavaScript bridge sets STATE_FINISHED when the
     * page reports that its content has loaded.
     */
    public static final int STATE_STARTED = 1;
    public static final int STATE_FINISHED = 2;
    public static final int STATE_ERROR = 3;
    private Context context;

    private OnStateChangedListener onStateChangedListener;

    private OnLoadListener onLoadListener;
    private OnUrlChangedListener onUrlChangeListener;
    private onReceivedSslErrorListener onReceivedSslErrorListener;
    private OnEveryRequestListener onEveryRequestListener;
    private OnFileUploadListener onFileUploadListener;
    private onOverScrolledListener onOverScrolledListener;

    public WebView(Context context) {
        this.context = context;
    }

    public abstract void loadUrl(String url);

    public abstract void loadUrl(String url, Map<String, String> additionalHttpHeaders);

    public abstract View getView();

    public abstract String getCurrentUrl();

    public abstract void clearCache();

    public abstract void destroy();

    public abstract void reload();

    @Deprecated
    public abstract void setCustomCookie(String url, String cookie);

    public abstract void setCustomHeader(String customHeaderName, String customHeaderValue);

    public abstract void callJS(String js);

    public abstract JavascriptInterfacesManager getJavascriptInterfacesManager();

    public abstract boolean canGoBack();

    public abstract void goBack();

    public abstract void setWebView(android.webkit.WebView webView);

    /**
     * Takes its own Context for reading the asset, separate from the one held here.
     */
    public abstract void injectJsFileFromAsset(Context context, String fileName);

    public void setOnStateChangedListener(OnStateChangedListener onStateChangedListener) {
        this.onStateChangedListener = onStateChangedListener;
    }

    public void setOnLoadListener(OnLoadListener onLoadListener) {
        this.onLoadListener = onLoadListener;
    }

    public void setOnUrlChangeListener(OnUrlChangedListener onUrlChangeListener) {
        this.onUrlChangeListener = onUrlChangeListener;
    }

    public abstract int getState();

    public abstract void setState(int state);

    public void setOnReceivedSslErrorListener(onReceivedSslErrorListener onReceivedSslErrorListener) {
        this.onReceivedSslErrorListener = onReceivedSslErrorListener;
    }

    public void setOnEveryRequestListener(OnEveryRequestListener onEveryRequestListener) {
        this.onEveryRequestListener = onEveryRequestListener;
    }

    public Context getContext() {
        return this.context;
    }

    public OnStateChangedListener getOnStateChangedListener() {
        return onStateChangedListener;
    }

    public OnLoadListener getOnLoadListener() {
        return onLoadListener;
    }

    public OnUrlChangedListener getOnUrlChangeListener() {
        return onUrlChangeListener;
    }

    public onReceivedSslErrorListener getOnReceivedSslErrorListener() {
        return onReceivedSslErrorListener;
    }

    public void setOnOverScrolledListener(onOverScrolledListener onOverScrolledListener) {
        this.onOverScrolledListener = onOverScrolledListener;
    }

    public onOverScrolledListener getOnOverScrolledListener() {
        return onOverScrolledListener;
    }

    public OnEveryRequestListener getOnEveryRequestListener() {
        return onEveryRequestListener;
    }

    public void setOnFileUploadListener(OnFileUploadListener onFileUploadListener) {
        this.onFileUploadListener = onFileUploadListener;
    }

    public OnFileUploadListener getOnFileUploadListener() {
        return onFileUploadListener;
    }

    public interface OnStateChangedListener {
        void onStateChanged(int state);
    }

    public interface OnLoadListener {
        void onLoadStarted(String url);

        void onLoadFinished(String url);
    }

    public interface OnUrlChangedListener {
        boolean onUrlChanged(boolean userClick, String url);
    }

    /**
     * The lower-case name is as declared. The listener gets the platform SslErrorHandler and must
     * call proceed or cancel on it, because the platform waits for one of the two.
     */
    public interface onReceivedSslErrorListener {
        void onReceivedSslError(android.webkit.WebView webview, SslErrorHandler handler, SslError error);
    }

    /**
     * Takes no arguments, so the listener learns only that a request happened, not which one;
     * WebkitClient calls it from request interception.
     */
    public interface OnEveryRequestListener {
        void onEveryRequest();
    }

    /**
     * The parameters follow View.onOverScrolled: clampedX and clampedY are true when that scroll
     * value was held at an over-scroll bound.
     */
    public interface onOverScrolledListener {
        void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY);
    }

    /**
     * The three openFileChooser overloads are not public WebChromeClient API; the platform finds
     * them by name, which is why they carry unused-warning suppressions. onShowFileChooser is the
     * public entry point and hands over a callback for several URIs.
     */
    public interface OnFileUploadListener {

        @SuppressWarnings("unused")
        void openFileChooser(ValueCallback<Uri> uploadMsg);

        @SuppressWarnings("unused")
        void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType);

        @SuppressWarnings("unused")
        void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture);

        /**
         * Returning true means the listener keeps filePathCallback and must invoke it, with null
         * to cancel, or later choosers cannot open.
         */
        boolean onShowFileChooser(android.webkit.WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams);

    }
}
