/*
 * Exposes Batch event and transaction tracking to page JavaScript under the "native.batch"
 * namespace. getMethods declares overloads that share a name and differ only in argument count.
 * execute picks the overload by counting the keys in the argument object: one, two or three keys
 * mean name, name plus label, or name plus label plus data. Data strings are parsed as JSON before
 * they reach the SDK. Unknown method names and other key counts do nothing.
 */
package app.webview;

import android.util.Log;

import com.batch.android.Batch;
import com.galvobex.webview.JavascriptArgument;
import com.galvobex.webview.JavascriptFunction;
import com.galvobex.webview.JavascriptInterface;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BatchJavaScriptInterface implements JavascriptInterface {

    @Override
    public List<JavascriptFunction> getMethods() {
        List<JavascriptFunction> methods = new ArrayList<>();

        // The three trackEvent entries differ only in argument count, which is the only thing
        // execute uses to tell them apart.
        JavascriptFunction trackEvent1 = new JavascriptFunction("trackEvent");
        trackEvent1.addArgument(new JavascriptArgument("name", "string"));
        methods.add(trackEvent1);

        JavascriptFunction trackEvent2 = new JavascriptFunction("trackEvent");
        trackEvent2.addArgument(new JavascriptArgument("name", "string"));
        trackEvent2.addArgument(new JavascriptArgument("label", "string"));
        methods.add(trackEvent2);

        JavascriptFunction trackEvent3 = new JavascriptFunction("trackEvent");
        trackEvent3.addArgument(new JavascriptArgument("name", "string"));
        trackEvent3.addArgument(new JavascriptArgument("label", "string"));
        trackEvent3.addArgument(new JavascriptArgument("data", "string"));
        methods.add(trackEvent3);

        JavascriptFunction trackTransaction1 = new JavascriptFunction("trackTransaction");
        trackTransaction1.addArgument(new JavascriptArgument("amount", "double"));
        methods.add(trackTransaction1);

        JavascriptFunction trackTransaction2 = new JavascriptFunction("trackTransaction");
        trackTransaction2.addArgument(new JavascriptArgument("amount", "double"));
        trackTransaction2.addArgument(new JavascriptArgument("data", "string"));
        methods.add(trackTransaction2);

        return methods;
    }

    @Override
    public void execute(String method, JSONObject arguments) throws JSONException {
        if (method.equalsIgnoreCase("trackEvent")) {
            if (arguments != null) {
                // Keys are counted, not checked by name. {"name":"a","x":"b"} has two keys, so
                // getString("label") throws JSONException. Zero keys, or four or more, do nothing.
                if (arguments.length() == 1) {
                    trackEvent(arguments.getString("name"));
                } else if (arguments.length() == 2) {
                    trackEvent(arguments.getString("name"),
                            arguments.getString("label"));
                } else if (arguments.length() == 3) {
                    trackEvent(arguments.getString("name"),
                            arguments.getString("label"),
                            arguments.getString("data"));
                }
            }
        } else if (method.equalsIgnoreCase("trackTransaction")) {
            if (arguments != null) {
                if (arguments.length() == 1) {
                    // getDouble also accepts a numeric string such as "12.5", and the result is
                    // boxed to Double for the helper.
                    trackTransaction(arguments.getDouble("amount"));
                } else if (arguments.length() == 2) {
                    trackTransaction(arguments.getDouble("amount"),
                            arguments.getString("data"));
                }
            }
        }
    }

    private void trackEvent(String name) {
        // Each helper logs its inputs under the "Batch" tag before calling the SDK, so tracked
        // values appear in the device log.
        Log.i("Batch", "trackEvent " + name);
        Batch.User.trackEvent(name);
    }

    private void trackEvent(String name, String label) {
        Log.i("Batch", "trackEvent " + name + " " + label);
        Batch.User.trackEvent(name, label);
    }

    private void trackEvent(String name, String label, String data) {
        Log.i("Batch", "trackEvent " + name + " " + label + " " + data);

        // If data is not valid JSON, the parse error is printed and the event is still sent, with
        // null data.
        com.batch.android.json.JSONObject dataObject = null;
        try {
            dataObject = new com.batch.android.json.JSONObject(data);
        } catch (com.batch.android.json.JSONException e) {
            e.printStackTrace();
        }
        Batch.User.trackEvent(name, label, dataObject);
    }

    private void trackTransaction(Double amount) {
        Log.i("Batch", "trackTransaction " + amount);
        Batch.User.trackTransaction(amount);
    }

    private void trackTransaction(Double amount, String data) {
        Log.i("Batch", "trackTransaction " + amount + " " + data);
        // Same fallback as for events: data that fails to parse is sent as null.
        com.batch.android.json.JSONObject dataObject = null;
        try {
            dataObject = new com.batch.android.json.JSONObject(data);
        } catch (com.batch.android.json.JSONException e) {
            e.printStackTrace();
        }
        Batch.User.trackTransaction(amount, dataObject);
    }

    @Override
    public String getNamespace() {
        // Namespace under which these tracking methods are declared.
        return "native.batch";
    }
}
