/*
 * Turns URLs into screen navigation. Each URL is matched by a router that RouterFactory picks by
 * type, and the resulting command decides whether a new activity starts. onUrlChanged returns true
 * when it has started navigation itself and false when it left the URL unhandled. SalesActivity
 * acts as the home screen: goHome clears the task down to it. Deep links and app links that match
 * no intent command fall back to it, with the URL passed as an extra.
 */
package app.router;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.router.command.CloseLoginRouterCommand;
import app.router.command.GoHomeRouterCommand;
import app.router.command.IntentCommand;
import app.router.command.OpenBrowserCommand;
import app.router.command.ResetIntentCommand;
import app.ui.sales.SalesActivity;
import app.ui.search.SearchActivity;

import com.NFQ.BaltijosDidmena.MemberShop.lt.BuildConfig;
import com.galvobex.router.RouterCommand;
import com.galvobex.webview.WebView;

public class Router implements WebView.OnUrlChangedListener {

    private Intent intent;
    private Context context;
    private RouterFactory routerFactory;
    private com.galvobex.router.Router router;

    public Router(Context context, Intent intent, int routerType) {
        this.context = context;
        this.intent = intent;
        this.routerFactory = new RouterFactory(context, BuildConfig.SUPPORTED_HOSTS);
        this.router = routerFactory.getRouter(routerType);
    }

    /**
     * Reads the URL extra from the intent given to the constructor and returns null when that
     * extra is absent.
     */
    public String getUrl() {
        return getIntent().getStringExtra(IntentCommand.EXTRA_URL);
    }

    @Override
    public boolean onUrlChanged(boolean allowGoHome, String url) {
        if (url != null && url.startsWith("http://")) {
            url = url.replace("http://", "https://");
        }

        Log.i("Debug", "url: " + url);
        RouterCommand routerCommand = router.getRoute(url);
        if (routerCommand instanceof CloseLoginRouterCommand) {
            goHome();
            return true;
        } else if (routerCommand instanceof IntentCommand || routerCommand instanceof OpenBrowserCommand) {
            IntentCommand command = (IntentCommand) routerCommand;
            command.execute(url, null);

            Intent intent = command.getIntent();

            // A reset command rebuilds the back stack. The task is cleared down to SalesActivity
            // and the target is launched on top of it, so pressing Back from the target returns
            // home.
            if (routerCommand instanceof ResetIntentCommand) {
                Intent mainActivityIntent = new Intent(getContext(), SalesActivity.class);
                mainActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                Intent[] intentArray = {mainActivityIntent, intent};
                getContext().startActivities(intentArray);
            } else {
                getContext().startActivity(intent);
            }

            return true;
        } else if (routerCommand instanceof GoHomeRouterCommand) {
            // When going home is not allowed, the URL is left unhandled and false is returned.
            if (!allowGoHome) return false;

            goHome();
            return true;
        }
        // Any other command, including a null route, is not handled here.
        return false;
    }

    public void goHome() {
        this.goHome(null);
    }

    public void goHome(String url) {
        Intent mainActivityIntent = new Intent(this.getContext(), SalesActivity.class);
        // NEW_TASK together with CLEAR_TASK finishes the activities in the task, so SalesActivity
        // becomes its only screen.
        mainActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        if (url != null) {
            mainActivityIntent.putExtra(IntentCommand.EXTRA_URL, url);
        }

        this.getContext().startActivity(mainActivityIntent);
    }

    public void openSearch(String query) {
        IntentCommand command = new IntentCommand(this.getContext(), SearchActivity.class);
        // The search query is passed where other commands take a URL.
        command.execute(query, null);

        Intent intent = command.getIntent();
        getContext().startActivity(intent);
    }

    public void openDeepLink(String url, boolean home) {
        url = "https://shop.example" + url;
        RouterCommand routerCommand = router.getRoute(url);
        if (routerCommand instanceof IntentCommand) {
            IntentCommand command = (IntentCommand) routerCommand;
            command.execute(url, null);

            Intent intent = command.getIntent();
            // With home set, SalesActivity is placed under the target so Back leads home. Unlike
            // the reset case, no clear-task flags are set, so the existing task is kept.
            if (home) {
                Intent mainActivityIntent = new Intent(getContext(), SalesActivity.class);
                Intent[] intentArray = {mainActivityIntent, intent};
                getContext().startActivities(intentArray);
            } else {
                getContext().startActivity(intent);
            }
        } else {
            // A URL that has no intent command opens home and carries the full URL in the extra.
            goHome(url);
        }
    }

    /**
     * Works like openDeepLink, except that the url is routed as given, with no shop origin added.
     */
    public void openAppLink(String url, boolean home) {
        RouterCommand routerCommand = router.getRoute(url);
        if (routerCommand instanceof IntentCommand) {
            IntentCommand command = (IntentCommand) routerCommand;
            command.execute(url, null);

            Intent intent = command.getIntent();
            if (home) {
                Intent mainActivityIntent = new Intent(getContext(), SalesActivity.class);
                Intent[] intentArray = {mainActivityIntent, intent};
                getContext().startActivities(intentArray);
            } else {
                getContext().startActivity(intent);
            }
        } else {
            goHome(url);
        }
    }

    public Context getContext() {
        return context;
    }

    public Intent getIntent() {
        return intent;
    }
}
