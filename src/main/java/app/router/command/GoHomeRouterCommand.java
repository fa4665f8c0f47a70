package app.router.command;

import com.galvobex.router.RouterCommand;

/**
 * Marks the shop's home page: the Router goes to the home screen instead of loading it.
 */
public class GoHomeRouterCommand implements RouterCommand<Void> {

    @Override
    public void execute(String url, Void context) {
    }
}
