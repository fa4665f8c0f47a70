/*
 * Builds an Intent that opens the given activity class and carries a URL in the EXTRA_URL extra.
 * execute stores that Intent in a field and getIntent returns it, so execute must run first; until
 * then getIntent returns null. The Void context argument is ignored.
 */
package app.router.command;

import android.content.Context;
import android.content.Intent;

import com.galvobex.router.RouterCommand;

public class IntentCommand implements RouterCommand<Void> {

    public static final String EXTRA_URL = "IntentCommand.EXTRA_URL";

    private Context context;
    private Class<?> activityClass;
    private Intent intent;

    public IntentCommand() {
    }

    public IntentCommand(Context context, Class<?> activityClass) {
        this.context = context;
        this.activityClass = activityClass;
    }

    public Intent createIntent(String url) {
        Intent intent = new Intent(context, activityClass);
        intent.putExtra(EXTRA_URL, url);
        return intent;
    }

    @Override
    public void execute(String url, Void context) {
        intent = createIntent(url);
    }

    public Intent getIntent() {
        return intent;
    }
}
