/*
 * Builds the WebViewClient and WebChromeClient pair for a platform web view and forwards their
 * page, error, navigation, SSL and file-chooser callbacks to a single OnWebkitClientEventListener,
 * which may be null. It also notifies OnEveryRequestListener on intercepted requests and answers
 * sub-frame favicon requests with an empty image. JavaScript alert, confirm and prompt are shown
 * as native dialogs titled with the fixed title or the page's own, and every geolocation request
 * is refused. Both clients are made once in the constructor, so the getters return the same
 * objects each time.
 */
package com.galvobex.webview.webkit;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.view.WindowManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebViewClient;
import android.widget.EditText;

import com.galvobex.webview.WebView;

public class WebkitClient {

    private WebViewClient webViewClient;
    private WebChromeClient webChromeClient;
    private OnWebkitClientEventListener webkitClientEventListener;

    /**
     * Unlike the event listener, this one can be set after construction; it is read on every
     * intercepted request, which the platform makes off the UI thread.
     */
    private WebView.OnEveryRequestListener onEveryRequestListener;

    /**
     * A null title makes the dialogs use the page title instead.
     */
    public WebkitClient(String title, OnWebkitClientEventListener webkitClientEventListener) {
        this.webkitClientEventListener = webkitClientEventListener;
        this.webViewClient = new PrivateWebViewClient();
        this.webChromeClient = new PrivateWebChromeClient(title);
    }

    public WebChromeClient getWebChromeClient() {
        return this.webChromeClient;
    }

    public WebViewClient getWebViewClient() {
        return this.webViewClient;
    }

    public void setOnEveryRequestListener(WebView.OnEveryRequestListener onEveryRequestListener) {
        this.onEveryRequestListener = onEveryRequestListener;
    }

    /**
     * Package-private, so only code in this package can supply the event listener.
     */
    interface OnWebkitClientEventListener {
        void onPageStarted(android.webkit.WebView webView, String url, Bitmap favicon);

        void onPageFinished(android.webkit.WebView webView, String url);

        void onReceivedError(android.webkit.WebView view, int errorCode, String description, String failingUrl);

        boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url);

        void onReceivedSslError(android.webkit.WebView webview, SslErrorHandler handler, SslError error);

        void openFileChooser(ValueCallback<Uri> uploadMsg);

        void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType);

        void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture);

        boolean onShowFileChooser(android.webkit.WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams);
    }

    private class PrivateWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(android.webkit.WebView webView, String url, Bitmap favicon) {
            super.onPageStarted(webView, url, favicon);
            if (WebkitClient.this.webkitClientEventListener != null) {
                WebkitClient.this.webkitClientEventListener.onPageStarted(webView, url, favicon);
            }
        }

        @Override
        public void onPageFinished(android.webkit.WebView webView, String url) {
            super.onPageFinished(webView, url);
            if (WebkitClient.this.webkitClientEventListener != null) {
                WebkitClient.this.webkitClientEventListener.onPageFinished(webView, url);
            }
        }

        /**
         * Without a listener, errors are dropped; the default handler is not called.
         */
        @Override
        public void onReceivedError(android.webkit.WebView view, int errorCode, String description, String failingUrl) {
            if (WebkitClient.this.webkitClientEventListener != null) {
                WebkitClient.this.webkitClientEventListener.onReceivedError(view, errorCode, description, failingUrl);
            }
        }

        /**
         * The listener's answer decides: true keeps the web view from loading the URL itself. With
         * no listener, the default answer is used.
         */
        @Override
        public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
            if (WebkitClient.this.webkitClientEventListener != null) {
                return WebkitClient.this.webkitClientEventListener.shouldOverrideUrlLoading(view, url);
            } else {
                return super.shouldOverrideUrlLoading(view, url);
            }
        }

        /**
         * The listener receives the handler and has to call proceed or cancel on it.
         */
        @Override
        public void onReceivedSslError(android.webkit.WebView webview, SslErrorHandler handler, SslError error) {
            if (WebkitClient.this.webkitClientEventListener != null) {
                WebkitClient.this.webkitClientEventListener.onReceivedSslError(webview, handler, error);
            }
        }

        /**
         * The default WebResourceRequest overload delegates here, so the favicon requests answered
         * early below never reach the every-request listener. Returning the default null lets the
         * load go ahead.
         */
        @Override
        public WebResourceResponse shouldInterceptRequest(android.webkit.WebView view, String url) {
            if (WebkitClient.this.onEveryRequestListener != null) {
                WebkitClient.this.onEveryRequestListener.onEveryRequest();
            }

            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(android.webkit.WebView view, WebResourceRequest request) {
            // Only sub-frame requests whose path ends in /favicon.ico are answered, with an image
            // response carrying no data, so the icon is not fetched; a main-frame load of the same
            // path goes through normally.
            if (!request.isForMainFrame()) {
                if (request.getUrl() != null && request.getUrl().getPath() != null && request.getUrl().getPath().endsWith("/favicon.ico")) {
                    try {
                        return new WebResourceResponse("image/png", null, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            return super.shouldInterceptRequest(view, request);
        }
    }

    private class PrivateWebChromeClient extends WebChromeClient {

        private String title;

        public PrivateWebChromeClient(String title) {
            this.title = title;
        }

        public String getTitle(android.webkit.WebView view) {
            // The fixed title wins; with none, the page title is used.
            return title != null ? title : view.getTitle();
        }

        @Override
        public void onProgressChanged(android.webkit.WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);

            // At 100% the listener is told the page finished, on top of the view client's
            // onPageFinished, so it can hear of one load more than once.
            if (newProgress == 100) {
                if (WebkitClient.this.webkitClientEventListener != null) {
                    WebkitClient.this.webkitClientEventListener.onPageFinished(view, view.getUrl());
                }
            }
        }

        @SuppressWarnings("unused")
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            if (WebkitClient.this.webkitClientEventListener != null) {
                WebkitClient.this.webkitClientEventListener.openFileChooser(uploadMsg, acceptType);
            }
        }

        @SuppressWarnings("unused")
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            if (WebkitClient.this.webkitClientEventListener != null) {
                WebkitClient.this.webkitClientEventListener.openFileChooser(uploadMsg, acceptType, capture);
            }
        }

        @SuppressWarnings("unused")
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            if (WebkitClient.this.webkitClientEventListener != null) {
                WebkitClient.this.webkitClientEventListener.openFileChooser(uploadMsg);
            }
        }

        /**
         * Returning false without a listener tells the web view that no chooser will answer
         * filePathCallback.
         */
        @Override
        public boolean onShowFileChooser(android.webkit.WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            if (WebkitClient.this.webkitClientEventListener != null) {
                return WebkitClient.this.webkitClientEventListener.onShowFileChooser(webView, filePathCallback, fileChooserParams);
            }

            return false;
        }

        /**
         * Returning true means this client resolves result, and the page's alert call waits until
         * confirm. The dialog cannot be cancelled, so OK is the only way out.
         */
        @Override
        public boolean onJsAlert(android.webkit.WebView view, String url, String message, final JsResult result) {
            try {
                // The dialog is hosted on the view's context; when that window is gone, show
                // throws BadTokenException, which is handled below.
                new AlertDialog.Builder(view.getContext())
                        .setTitle(getTitle(view))
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        result.confirm();
                                    }
                                })
                        .setCancelable(false)
                        .create()
                        .show();

            } catch (WindowManager.BadTokenException e) {
                // the dialog cannot be shown without a valid window token: the alert is dismissed
                result.confirm();
            }

            return true;
        }

        /**
         * Every way out resolves result: OK confirms, while Cancel and a back or outside dismissal
         * cancel.
         */
        @Override
        public boolean onJsConfirm(android.webkit.WebView view, String url, String message, final JsResult result) {
            new AlertDialog.Builder(view.getContext())
                    .setTitle(getTitle(view))
                    .setMessage(message)
                    .setOnCancelListener(
                            new CancelListener(result))
                    .setPositiveButton(android.R.string.ok,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    result.confirm();
                                }
                            })
                    .setNegativeButton(android.R.string.cancel,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    result.cancel();
                                }
                            })
                    .create()
                    .show();

            return true;
        }

        /**
         * OK returns the typed text to prompt(), and Cancel or dismissal makes prompt() return
         * null.
         */
        @Override
        public boolean onJsPrompt(android.webkit.WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
            final EditText data = new EditText(view.getContext());

            new AlertDialog.Builder(view.getContext())
                    .setTitle(getTitle(view))
                    .setView(data)
                    .setMessage(message)
                    .setOnCancelListener(new CancelListener(result))
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            result.confirm(data.getText().toString());
                        }

                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            result.cancel();
                        }
                    }).show();

            return true;
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // Denies the origin and does not keep the answer, so the page's next request comes
            // back here.
            callback.invoke(origin, false, false);
        }

        /**
         * Cancels result whether it is used as a cancel listener or a click listener; here it is
         * only used for cancellation.
         */
        private class CancelListener implements DialogInterface.OnCancelListener, DialogInterface.OnClickListener {

            private final JsResult mResult;

            CancelListener(JsResult result) {
                mResult = result;
            }

            @Override
            public void onCancel(DialogInterface dialog) {
                mResult.cancel();
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
                mResult.cancel();
            }
        }
    }

}
