package app.router.command;

import com.galvobex.router.RouterCommand;

/**
 * Marks the page the shop shows when a login is over: the Router closes it and goes home.
 */
public class CloseLoginRouterCommand implements RouterCommand<Void> {

    @Override
    public void execute(String url, Void context) {
    }
}
