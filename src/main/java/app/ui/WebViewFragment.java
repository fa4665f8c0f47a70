/*
 * Shows one page in a pooled web view, with pull-to-refresh, a progress overlay and an error
 * screen whose button reloads. The URL comes from the arguments bundle, upgraded to https. The web
 * view is looked up in a shared pool by poolId. When the pool holds none, onCreateView or onResume
 * builds one, wires this fragment's listeners, stores it and loads the URL, and onDestroy removes
 * it. State callbacks switch the overlays, and URL changes go to an optional listener.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebBackForwardList;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.AppContext;
import app.util.AppUtils;

import com.NFQ.BaltijosDidmena.MemberShop.lt.R;
import com.galvobex.webview.WebView;
import com.galvobex.webview.WebViewFactory;
import com.galvobex.webview.WebViewPool;
import com.galvobex.webview.webkit.WebkitWebViewImpl;

import java.util.concurrent.TimeUnit;

public class WebViewFragment extends Fragment
        implements WebView.OnStateChangedListener,
        WebView.OnUrlChangedListener,
        SwipeRefreshLayout.OnRefreshListener {

    private static final String ARG_URL = "WebViewFragment.ARG_URL";

    private final WebViewFactory factory;
    private final WebViewPool pool;

    private WebView.OnFileUploadListener onFileUploadListener;
    private WebView.OnUrlChangedListener onUrlChangedListener;
    private WebViewListener webViewListener;

    /**
     * Key returned by pool.put and null until a web view has been stored. It finds the web view
     * again on each view creation and resume, and onDestroy uses it to drop the web view.
     */
    private String poolId;
    private String url;

    private WebView webView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ViewGroup contentLayout;
    private View progressLayout;
    private View errorLayout;
    /**
     * A drag or lift of a finger on the web view clears this flag, and over-scroll events set it
     * again. While it is false, the child-scroll callback blocks pull-to-refresh.
     */
    private boolean mEnableSwipeRefresh = true;

    public WebViewFragment() {
        this.factory = AppContext.INSTANCE.getWebViewFactory();
        this.pool = AppContext.INSTANCE.getWebViewPool();
    }

    /**
     * Writes the URL into the given bundle, or into a new one when that is null, so callers can
     * add it to arguments they already built.
     */
    public static Bundle createArgs(Bundle args, String url) {
        if (args == null) {
            args = new Bundle();
        }
        args.putString(ARG_URL, url);
        return args;
    }

    private void readArguments(Bundle args) {
        if (args == null) {
            return;
        }

        this.url = args.getString(ARG_URL);
        if(url != null && url.startsWith("http://")){
            url = url.replace("http://", "https://");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments(getArguments());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_web_view, container, false);

        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh);
        swipeRefreshLayout.setOnRefreshListener(this);

        // Returning true tells the layout the child can still scroll up, so a pull scrolls the
        // page instead of refreshing. The cast throws ClassCastException unless the web view is a
        // WebkitWebViewImpl.
        swipeRefreshLayout.setOnChildScrollUpCallback((parent, child) -> {
            int scrollY = ((WebkitWebViewImpl) webView).getWebViewInstance().getScrollY();
            return scrollY != 0 || !mEnableSwipeRefresh;
        });

        contentLayout = view.findViewById(R.id.container_web_view);
        progressLayout = view.findViewById(R.id.progress);

        errorLayout = view.findViewById(R.id.error);
        TextView errorText = errorLayout.findViewById(R.id.text_error);
        errorText.setText(R.string.check_internet_error);

        View retryButton = errorLayout.findViewById(R.id.btn_retry);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.reload();
            }
        });


        // When the pool holds no web view for poolId, a new one is built and wired here. Otherwise
        // the web view already in the field is reused, and only its view is re-added.
        WebView currentWebView = pool.get(this.poolId);
        if (currentWebView == null) {
            this.webView = factory.getWebView(getContext());

            // Only an over-scroll clamped vertically re-enables swipe refresh.
            this.webView.setOnOverScrolledListener((scrollX, scrollY, clampedX, clampedY) -> {
                if (clampedY) {
                    mEnableSwipeRefresh = true;
                }
            });
            // The upload listener is read from the field at this point, so setOnFileUploadListener
            // must be called before the web view is created.
            this.webView.setOnFileUploadListener(this.onFileUploadListener);
            this.webView.setOnStateChangedListener(this);
            this.webView.setOnUrlChangeListener(this);
            this.poolId = pool.put(this.webView);
            this.webView.loadUrl(url);
        }

        View webView = this.webView.getView();

        // Returns false so the web view still receives the event. Any drag or lift disables
        // pull-to-refresh until the next vertically clamped over-scroll.
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        mEnableSwipeRefresh = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        mEnableSwipeRefresh = false;
                        break;
                }
                return false;
            }
        });

        contentLayout.addView(webView, 0);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Applies the current state at once, because a reused web view may have finished loading
        // before these overlays existed.
        onStateChanged(webView.getState());
    }

    @Override
    public void onResume() {
        super.onResume();

        // Rebuilds the web view if the pool dropped it. Unlike in onCreateView, any over-scroll
        // re-enables refresh here, and the touch listener reacts only to a lift.
        WebView currentWebView = pool.get(this.poolId);
        if (currentWebView == null) {
            this.webView = factory.getWebView(getContext());

            this.webView.setOnOverScrolledListener((scrollX, scrollY, clampedX, clampedY) -> mEnableSwipeRefresh = true);
            this.webView.setOnFileUploadListener(this.onFileUploadListener);
            this.webView.setOnStateChangedListener(this);
            this.webView.setOnUrlChangeListener(this);
            this.poolId = pool.put(this.webView);
            this.webView.loadUrl(url);

            View webView = this.webView.getView();
            webView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_UP:
                            mEnableSwipeRefresh = false;
                            break;
                    }
                    return false;
                }
            });

            contentLayout.addView(webView, 0);
        }

        // Reload the page after the app spent at least an hour in the background
        Long millis = AppUtils.INSTANCE.getTimeElapsedInBackgroundMillis();
        // Compares whole minutes. After 59 minutes in the background, 59 is below 60, so there is
        // no reload; after 61 minutes the page reloads. Null means no background time was
        // recorded.
        if (millis != null && TimeUnit.MILLISECONDS.toMinutes(millis) >= TimeUnit.HOURS.toMinutes(1)) {
            if (this.webView != null) {
                this.webView.reload();
            }
        }

        // Clearing the stamp on every resume stops the same background period from triggering
        // another reload.
        AppContext.INSTANCE.getAppPrefs().clearBackgroundTimeStamp();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        pool.remove(this.poolId);
    }

    @Override
    public void onStateChanged(int state) {
        // Finished shows content and notifies the listener, error shows the error layout, and any
        // other state shows progress.
        switch (state) {
            case WebView.STATE_FINISHED:
                if (webViewListener != null) {
                    webViewListener.onFinished();
                }
                showContent();
                break;
            case WebView.STATE_ERROR:
                showError();
                break;
            default:
                showProgress();
                break;
        }
    }

    private void showContent() {
        progressLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
    }

    private void showProgress() {
        progressLayout.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
    }

    private void showError() {
        progressLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onUrlChanged(boolean userClick, String url) {
        if (onUrlChangedListener != null) {
            return onUrlChangedListener.onUrlChanged(userClick, url);
        }
        return false;
    }

    public boolean canGoBack() {
        android.webkit.WebView webViewInstance = ((WebkitWebViewImpl) webView).getWebViewInstance();
        if (webViewInstance.getUrl() != null && webViewInstance.getUrl().equalsIgnoreCase("about:blank")) {
            return false;
        } else {
            WebBackForwardList webBackForwardList = webViewInstance.copyBackForwardList();
            String backHistoryItem = null;
            if (webBackForwardList.getCurrentIndex() > 0) {
                backHistoryItem = webBackForwardList.getItemAtIndex(webBackForwardList.getCurrentIndex() - 1).getUrl();
            }
            if (backHistoryItem != null && backHistoryItem.equalsIgnoreCase("about:blank")) {
                return false;
            }
        }

        return webView.canGoBack();
    }

    @Override
    public void onRefresh() {
        if (webView != null) {
            webView.loadUrl(this.url);
        }
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    public WebView getWebView() {
        return webView;
    }

    /**
     * Only affects web views created after the call. The URL and finished listeners are read at
     * callback time, so they can be set at any point.
     */
    public void setOnFileUploadListener(WebView.OnFileUploadListener onFileUploadListener) {
        this.onFileUploadListener = onFileUploadListener;
    }

    public void setOnUrlChangedListener(WebView.OnUrlChangedListener onUrlChangedListener) {
        this.onUrlChangedListener = onUrlChangedListener;
    }

    public void setWebViewListener(WebViewListener webViewListener) {
        this.webViewListener = webViewListener;
    }

    public interface WebViewListener {
        void onFinished();
    }
}
