/*
 * Wraps an android.webkit.WebView behind the library's WebView type: it configures the view,
 * forwards page, file-chooser, SSL and navigation callbacks from WebkitClient to any registered
 * listeners, and tracks a load state. A positive state set through setState takes priority;
 * otherwise the state comes from the last error code and then from load progress. JavaScript
 * passed to callJS is queued in jsStack and runs once the page counts as finished. Each change to
 * the finished state runs a bootstrap script made of the interface manager's scripts and the
 * queued code. loadUrl and reload reset the error and last-state bookkeeping, so the next callback
 * reports a state again.
 */
package com.galvobex.webview.webkit;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.widget.LinearLayout;

import com.galvobex.webview.WebView;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class WebkitWebViewImpl extends WebView implements WebkitClient.OnWebkitClientEventListener {
	
	private android.webkit.WebView webView;
	private WebkitClient client;
	private String title;
	/**
	 * Starts at -1, meaning no explicit state; getState only honours values above zero, so -1 or 0
	 * fall back to the derived state.
	 */
	private int state = -1;
	/**
	 * The last state passed to the listener. onStateChanged notifies only when the computed state
	 * differs from it, so setState and resetState overwrite it to force a new report.
	 */
	private int lastState;
	/**
	 * Set from onReceivedError; while it is nonzero, getState reports STATE_ERROR until resetState
	 * clears it.
	 */
	private int lastErrorCode;
	private WebKitJavascriptInterfacesManager interfaces;
	/**
	 * Scripts from callJS are joined with no separator, so each caller must end its own
	 * statements.
	 */
	private StringBuilder jsStack = new StringBuilder();
	private CookieManager cookieManager;
	/**
	 * The last URL loaded that is not a javascript: URL; reload falls back to it when the error
	 * handler has replaced the page with about:blank.
	 */
	private String url;
	/**
	 * Sent with every loadUrl. Per-call headers are added after these, so for a duplicate key the
	 * per-call value wins.
	 */
	private Map<String, String> customHeaders;
	
	public WebkitWebViewImpl(Context context) {
		this(context, null, null);
	}
	
	public WebkitWebViewImpl(Context context, CookieManager cookieManager) {
		this(context, cookieManager, null);
	}
	
	public WebkitWebViewImpl(Context context, CookieManager cookieManager, String title) {
		super(context);
		// The title is assigned before createWebView runs because createWebView passes it to the
		// new WebkitClient.
		this.title = title;
		this.cookieManager = cookieManager;
		customHeaders = new HashMap<>();
		webView = createWebView();
	}

	private android.webkit.WebView createWebView() {
		android.webkit.WebView view;
		// If building the view throws Resources.NotFoundException, it is retried with a context
		// made by createConfigurationContext from an empty Configuration.
		try {
			view = new  android.webkit.WebView(getContext()) {
				@Override
				protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
					super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
					if (getOnOverScrolledListener() != null) {
						getOnOverScrolledListener().onOverScrolled(scrollX, scrollY, clampedX, clampedY);
					}
				};
			};
		} catch (Resources.NotFoundException e) {
			view = new  android.webkit.WebView(getContext().createConfigurationContext(new Configuration())) {
				@Override
				protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
					super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
					if (getOnOverScrolledListener() != null) {
						getOnOverScrolledListener().onOverScrolled(scrollX, scrollY, clampedX, clampedY);
					}
				};
			};
		}
		// The client's WebView and Chrome clients are wired in below, so its callbacks reach the
		// On...Listener methods of this class.
		client = new WebkitClient(title, this);
		view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		view.setWebViewClient(client.getWebViewClient());
		view.setWebChromeClient(client.getWebChromeClient());
		view.getSettings().setJavaScriptEnabled(true);
		view.getSettings().setPluginState(WebSettings.PluginState.ON);
		view.getSettings().setGeolocationDatabasePath(getContext().getFilesDir().getPath());
		view.getSettings().setDomStorageEnabled(true);
		view.getSettings().setDatabaseEnabled(true);
		view.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
		// Exposes the interfaces manager to page scripts as the global native; the finished-state
		// bootstrap script checks native.callback on it.
		view.addJavascriptInterface(getJavascriptInterfacesManager(), "native");
		// software rendering on Android 4.4.2 and 4.4.4
		if (Build.VERSION.RELEASE != null && (Build.VERSION.RELEASE.equalsIgnoreCase("4.4.2") || Build.VERSION.RELEASE.equalsIgnoreCase("4.4.4"))) {
			view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		return view;
	}
	
	@Override
	public android.webkit.WebView getView() {
		// The view is detached from any current parent, so the caller can add it to a new
		// container; Android rejects adding a view that already has a parent.
		deattach();
		return webView;
	}

	private void deattach() {
		if (webView.getParent() != null && webView.getParent() instanceof ViewGroup) {
			((ViewGroup) webView.getParent()).removeView(webView);
		}
	}

	@Override
	public void loadUrl(String url) {
		loadUrl(url, null);
	}
	
	@Override
	public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
		// The reset happens before the null check, so even loadUrl(null) clears the error state.
		resetState();
		if (url == null) {
			return;
		}
		// javascript: URLs are not stored, so reload goes back to the page and does not rerun a
		// script.
		if (!url.startsWith("javascript:")) {
			this.url = url;
		}
		HashMap<String, String> headers = new HashMap<>();
		if (customHeaders != null) {
			headers.putAll(customHeaders);
		}
		if (additionalHttpHeaders != null) {
			headers.putAll(additionalHttpHeaders);
		}
		webView.loadUrl(url, headers);
	}
	
	@Override
	public void reload() {
		resetState();
		// A null URL or any page other than about:blank is reloaded normally. On about:blank,
		// which the error handler loads, reloading would only show the blank page again, so the
		// stored url is loaded instead.
		if (webView.getUrl() == null || !webView.getUrl().equalsIgnoreCase("about:blank")) {
			webView.reload();
		} else {
			webView.loadUrl(url);
		}
	}

	@Override
	public void setState(int state) {
		// Setting lastState to -1 makes the comparison in onStateChanged treat the new state as a
		// change.
		this.lastState = -1;
		this.state = state;
		onStateChanged();
	}

	@Override
	public int getState() {
		if (state > 0) {
			return state;
		}
		if (lastErrorCode != 0) {
			return STATE_ERROR;
		}
		// With no explicit state and no error, progress decides the state: for example, 60 gives
		// STATE_STARTED and 100 gives STATE_FINISHED.
		if (webView.getProgress() < 100) {
			return STATE_STARTED;
		} else {
			return STATE_FINISHED;
		}
	}

	@Override
	public WebKitJavascriptInterfacesManager getJavascriptInterfacesManager() {
		// Created lazily; createWebView calls this during construction, so the first call happens
		// inside the constructor.
		if (interfaces == null) {
			interfaces = new WebKitJavascriptInterfacesManager(this);
		}
		return interfaces;
	}
	
	@Override
	public void setCustomHeader(String key, String value) {
		customHeaders.put(key, value);
	}

	@Override
	@Deprecated
	public void setCustomCookie(String key, String value) {
		if (cookieManager != null) {
			cookieManager.setCookie(key, value);
		}
	}

	@Override
	public void destroy() {
		deattach();
		// The clients are detached first, so loading about:blank and destroying the view send no
		// callbacks back into this object.
		webView.setWebViewClient(null);
		webView.setWebChromeClient(null);
		webView.loadUrl("about:blank");
		webView.destroy();
	}

	@Override
	public boolean canGoBack() {
		return webView.canGoBack();
	}

	@Override
	public void goBack() {
		webView.goBack();
	}

	@Override
	public void clearCache() {
		// Clears the back/forward history as well as the cache, including disk files.
		webView.clearHistory();
		webView.clearCache(true);
	}

	@Override
	public void injectJsFileFromAsset(final Context context, String fileName) {
        try {
            InputStream input = context.getAssets().open(fileName);
            byte[] buffer = new byte[input.available()];
            input.read(buffer);
            input.close();
            // Base64 lets the file be embedded in a single-quoted javascript: URL without
            // escaping. The page decodes it with atob and appends it to head as an inline script.
            String encodedJs = Base64.encodeToString(buffer, Base64.NO_WRAP);
            webView.loadUrl("javascript:(function() {" +
                            "var parent = document.getElementsByTagName('head').item(0);" +
                            "var script = document.createElement('script');" +
                            "script.type = 'text/javascript';" +
                            "script.innerHTML = window.atob('" + encodedJs + "');" +
                            "parent.appendChild(script)" +
                            "})()");
        } catch (Exception e) {
            // On any failure, such as a missing asset, the stack trace is printed and nothing is
            // injected.
            e.printStackTrace();
        }
		
	}

	private void onStateChanged() {
		int currentState = getState();
		if (currentState != lastState) {
			lastState = currentState;
			// On entering the finished state, the bootstrap runs before the listener is notified.
			if (currentState == STATE_FINISHED) {
				onStateChangedToFinished();
			}
			if (getOnStateChangedListener() != null) {
				getOnStateChangedListener().onStateChanged(currentState);
			}
		}
	}
	
	private void onStateChangedToFinished() {
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("javascript:(function() { ");
		// The guard skips the bootstrap on pages where native.callback is already defined. The
		// queued scripts are placed inside this guard.
		stringBuilder.append("if(native.callback === undefined) { ");
		stringBuilder.append(getJavascriptInterfacesManager().getInitialScript());
		stringBuilder.append(getJavascriptInterfacesManager().getNativeReadyScript());
		stringBuilder.append(jsStack);
		// The queue is emptied as soon as it is copied into the bootstrap, so the queued scripts
		// go out only once.
		jsStack.setLength(0);
		stringBuilder.append("} ");
		stringBuilder.append("})();");
		webView.loadUrl(stringBuilder.toString());
	}
	
	@Override
	public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
		if (getOnLoadListener() != null) {
			getOnLoadListener().onLoadStarted(url);
		}
		onStateChanged();
	}
	
	@Override
	public void onPageFinished(android.webkit.WebView view, String url) {
		if (cookieManager != null) {
			cookieManager.flush();
		}
		if (getOnLoadListener() != null) {
			getOnLoadListener().onLoadFinished(url);
		}
		onStateChanged();
	}
	
	@Override
	public void onReceivedError(android.webkit.WebView view, int  errorCode, String description, String failingUrl) {
		// The failed page is replaced with about:blank. The stored error code makes getState
		// return STATE_ERROR until the next load or reload.
		view.loadUrl("about:blank");
		lastErrorCode = errorCode;
		onStateChanged();
	}

	@Override
	public boolean onShowFileChooser(android.webkit.WebView view, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
		if (getOnFileUploadListener() != null) {
			return getOnFileUploadListener().onShowFileChooser(view, filePathCallback, fileChooserParams);
		}
		// With no listener this returns false, and WebView shows no chooser of its own.
		return false;
	}
	
	@Override
	public void openFileChooser(ValueCallback<Uri> filePathCallback, String acceptType, String capture) {
		if (getOnFileUploadListener() != null) {
			getOnFileUploadListener().openFileChooser(filePathCallback, acceptType, capture);
		}
	}
	
	@Override
	public void openFileChooser(ValueCallback<Uri> filePathCallback, String acceptType) {
		if (getOnFileUploadListener() != null) {
			getOnFileUploadListener().openFileChooser(filePathCallback, acceptType);
		}
	}
	
	@Override
	public void openFileChooser(ValueCallback<Uri> filePathCallback) {
		if (getOnFileUploadListener() != null) {
			getOnFileUploadListener().openFileChooser(filePathCallback);
		}
	}

	@Override
	public void onReceivedSslError(android.webkit.WebView webView, SslErrorHandler handler, SslError error) {
		if (getOnReceivedSslErrorListener() != null) {
			getOnReceivedSslErrorListener().onReceivedSslError(webView, handler, error);
		}
	}
	
	@Override
	public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
		// Without a listener, or for a URL containing '#', this returns false and WebView loads
		// the URL itself.
		if (getOnUrlChangeListener() != null && !url.contains("#")) {  // skip URLs with a fragment
			boolean userClick = false;
			android.webkit.WebView.HitTestResult hitTestResult = view.getHitTestResult();
			if (hitTestResult != null && hitTestResult.getType() > 0) {
				userClick = true; // hit test found an element under the touch
			}
			return getOnUrlChangeListener().onUrlChanged(userClick, url);
		}
		return false;
	}
	
	/**
	 * Set a listener to be notified of every request
	 */
	@Override
	public void setOnEveryRequestListener(final OnEveryRequestListener l) {
		super.setOnEveryRequestListener(l);
		// The listener is also handed to the client, which is the part that sees individual
		// requests.
		client.setOnEveryRequestListener(l);
	}
	
	@Override
	public String getCurrentUrl() {
		return webView.getUrl();
	}

	@Override
	public void callJS(String js) {
		jsStack.append(js);
		// Scripts run at once only if the page is finished; otherwise they wait for the bootstrap
		// on the next change to finished.
		if (getState() == STATE_FINISHED) {
			runJSStack();
		}
	}
	
	private void runJSStack() {
		if (jsStack.length() > 0) {
			// Going through loadUrl also resets the error and lastState and sends the custom
			// headers. The stored url is kept because of the javascript: prefix.
			loadUrl("javascript: " + jsStack.toString());
			jsStack.setLength(0);
		}
	}
	
	private void resetState() {
		// Zero here means the next onStateChanged reports whatever state it computes.
		lastState = 0;
		lastErrorCode = 0;
	}
	
	public int getErrorCode() {
		return lastErrorCode;
	}
	
	public android.webkit.WebView getWebViewInstance() {
		return webView;
	}
	
	@Override
	public void setWebView(android.webkit.WebView childWebView) {
		// Only swaps the reference used by every other method; none of createWebView's settings,
		// clients or the native interface are applied to the new view.
		webView = childWebView;
	}
}
