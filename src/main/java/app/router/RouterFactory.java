package app.router;

import android.content.Context;

import app.router.command.CloseLoginRouterCommand;
import app.router.command.GoHomeRouterCommand;
import app.router.command.IntentCommand;
import app.router.command.OpenBrowserCommand;
import app.router.command.ResetIntentCommand;
import app.router.pattern.SupportedHostsPathPattern;
import app.ui.PageActivity;
import app.ui.wishlist.WishlistActivity;

import com.galvobex.router.Pattern;
import com.galvobex.router.Router;
import com.galvobex.router.RouterCommand;
import com.galvobex.router.matcher.PathMatcher;

/**
 * Builds the route table of a router type. Every screen uses TYPE_DEFAULT; its routes, first
 * match first, on the supported hosts with or without the Russian "/ru" prefix:
 * <pre>
 *   /              GoHomeRouterCommand                 the shop's home page: the home screen
 *   /wish-list     IntentCommand -> WishlistActivity
 *   /checkout      ResetIntentCommand -> PageActivity  checkout in its own screen, home beneath it
 *   /login/close   CloseLoginRouterCommand             where the shop ends a login: back home
 *   any other page (none)                              left to the web view
 *   other hosts    OpenBrowserCommand                  the browser
 * </pre>
 */
public class RouterFactory {

    public static final int TYPE_DEFAULT = 0;

    private final Context context;
    private final String[] hosts;

    public RouterFactory(Context context, String[] hosts) {
        this.context = context;
        this.hosts = hosts;
    }

    public Router getRouter(int type) {
        Router router = new Router();
        addRoute(router, "/", new GoHomeRouterCommand());
        addRoute(router, "/wish-list", new IntentCommand(context, WishlistActivity.class));
        addRoute(router, "/checkout", new ResetIntentCommand(context, PageActivity.class));
        addRoute(router, "/login/close", new CloseLoginRouterCommand());
        router.addRoute(new SupportedHostsPathPattern("*", hosts), null);
        // A "*" pattern matches any path: here, every url left over.
        Pattern<String, Void> everyUrl = url -> new PathMatcher(new String[]{"*"}, new String[0]);
        router.addRoute(everyUrl, new OpenBrowserCommand());
        return router;
    }

    private void addRoute(Router router, String path, RouterCommand<Void> command) {
        router.addRoute(new SupportedHostsPathPattern(path, hosts), command);
        router.addRoute(new SupportedHostsPathPattern("/ru" + path, hosts), command);
    }
}
