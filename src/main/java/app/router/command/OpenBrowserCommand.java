package app.router.command;

import android.content.Intent;
import android.net.Uri;

/**
 * Views the url outside the app, in the browser.
 */
public class OpenBrowserCommand extends IntentCommand {

    @Override
    public Intent createIntent(String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }
}
