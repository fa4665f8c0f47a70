package app.router.command;

import android.content.Context;

/**
 * An IntentCommand whose screen the Router starts in a fresh task, with home beneath it.
 */
public class ResetIntentCommand extends IntentCommand {

    public ResetIntentCommand(Context context, Class<?> activityClass) {
        super(context, activityClass);
    }
}
