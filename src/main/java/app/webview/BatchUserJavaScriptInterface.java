/*
 * Lets page JavaScript edit the Batch user profile under the "native.batch.user" namespace: typed
 * attributes, tags in collections, identifier, language and region. getMethods declares each call
 * with its argument names and types. execute matches the method name ignoring case, checks the
 * exact key count and reads the typed values. Each public setter opens a fresh Batch editor,
 * applies one change and saves. Calls with an unknown name or the wrong number of keys are
 * ignored, except clearAttributes, which runs whatever it is passed.
 */
package app.webview;

import android.util.Log;

import com.batch.android.Batch;
import com.galvobex.webview.JavascriptArgument;
import com.galvobex.webview.JavascriptFunction;
import com.galvobex.webview.JavascriptInterface;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state; every call goes straight to the Batch user editor.
 */
public class BatchUserJavaScriptInterface implements JavascriptInterface {

    @Override
    public List<JavascriptFunction> getMethods() {
        // Argument names declared here must match the keys execute reads, such as "key" and
        // "value", or the getters throw JSONException.
        List<JavascriptFunction> methods = new ArrayList<>();

        JavascriptFunction setAttributeString = new JavascriptFunction("setAttributeString");
        setAttributeString.addArgument(new JavascriptArgument("key", "string"));
        setAttributeString.addArgument(new JavascriptArgument("value", "string"));
        methods.add(setAttributeString);

        // The date is passed as a string and only parsed in setAttributeDate.
        JavascriptFunction setAttributeDate = new JavascriptFunction("setAttributeDate");
        setAttributeDate.addArgument(new JavascriptArgument("key", "string"));
        setAttributeDate.addArgument(new JavascriptArgument("value", "string"));
        methods.add(setAttributeDate);

        JavascriptFunction setAttributeBoolean = new JavascriptFunction("setAttributeBoolean");
        setAttributeBoolean.addArgument(new JavascriptArgument("key", "string"));
        setAttributeBoolean.addArgument(new JavascriptArgument("value", "boolean"));
        methods.add(setAttributeBoolean);

        JavascriptFunction setAttributeInteger = new JavascriptFunction("setAttributeInteger");
        setAttributeInteger.addArgument(new JavascriptArgument("key", "string"));
        setAttributeInteger.addArgument(new JavascriptArgument("value", "long"));
        methods.add(setAttributeInteger);

        JavascriptFunction setAttributeFloat = new JavascriptFunction("setAttributeFloat");
        setAttributeFloat.addArgument(new JavascriptArgument("key", "string"));
        setAttributeFloat.addArgument(new JavascriptArgument("value", "double"));
        methods.add(setAttributeFloat);

        JavascriptFunction removeAttributeForKey = new JavascriptFunction("removeAttributeForKey");
        removeAttributeForKey.addArgument(new JavascriptArgument("key", "string"));
        methods.add(removeAttributeForKey);

        // Declared without arguments. execute runs it without looking at the argument object, even
        // when that object is null.
        JavascriptFunction clearAttributes = new JavascriptFunction("clearAttributes");
        methods.add(clearAttributes);

        JavascriptFunction addTag = new JavascriptFunction("addTag");
        // Declared tag first, then collection. The Batch editor takes them the other way round;
        // see addTag below.
        addTag.addArgument(new JavascriptArgument("tag", "string"));
        addTag.addArgument(new JavascriptArgument("collection", "string"));
        methods.add(addTag);

        JavascriptFunction removeTag = new JavascriptFunction("removeTag");
        removeTag.addArgument(new JavascriptArgument("tag", "string"));
        removeTag.addArgument(new JavascriptArgument("collection", "string"));
        methods.add(removeTag);

        JavascriptFunction clearTagCollection = new JavascriptFunction("clearTagCollection");
        clearTagCollection.addArgument(new JavascriptArgument("collection", "string"));
        methods.add(clearTagCollection);

        JavascriptFunction setIdentifier = new JavascriptFunction("setIdentifier");
        setIdentifier.addArgument(new JavascriptArgument("id", "string"));
        methods.add(setIdentifier);

        JavascriptFunction setLanguage = new JavascriptFunction("setLanguage");
        setLanguage.addArgument(new JavascriptArgument("language", "string"));
        methods.add(setLanguage);

        JavascriptFunction setRegion = new JavascriptFunction("setRegion");
        setRegion.addArgument(new JavascriptArgument("region", "string"));
        methods.add(setRegion);

        return methods;
    }

    @Override
    public void execute(String method, JSONObject arguments) throws JSONException {
        if (method.equalsIgnoreCase("setAttributeString")) {
            // An exact key count is required, so an extra key, a missing key or a null object
            // skips the call silently. The right count with a wrong key name throws JSONException
            // from getString.
            if (arguments != null && arguments.length() == 2) {
                setAttributeString(arguments.getString("key"),
                        arguments.getString("value"));
            }
        } else if (method.equalsIgnoreCase("setAttributeDate")) {
            if (arguments != null && arguments.length() == 2) {
                // The value string is parsed later in setAttributeDate, so a bad date fails only
                // after the key count check has passed.
                setAttributeDate(arguments.getString("key"),
                        arguments.getString("value"));
            }
        } else if (method.equalsIgnoreCase("setAttributeBoolean")) {
            if (arguments != null && arguments.length() == 2) {
                // getBoolean also accepts the strings "true" and "false", in any case.
                setAttributeBoolean(arguments.getString("key"),
                        arguments.getBoolean("value"));
            }
        } else if (method.equalsIgnoreCase("setAttributeInteger")) {
            if (arguments != null && arguments.length() == 2) {
                // getLong truncates a fractional number, so 3.7 is stored as 3.
                setAttributeInteger(arguments.getString("key"),
                        arguments.getLong("value"));
            }
        } else if (method.equalsIgnoreCase("setAttributeFloat")) {
            if (arguments != null && arguments.length() == 2) {
                // getDouble also reads integers and numeric strings, so 2 is stored as 2.0.
                setAttributeFloat(arguments.getString("key"),
                        arguments.getDouble("value"));
            }
        } else if (method.equalsIgnoreCase("removeAttributeForKey")) {
            if (arguments != null && arguments.length() == 1) {
                removeAttributeForKey(arguments.getString("key"));
            }
        } else if (method.equalsIgnoreCase("clearAttributes")) {
            clearAttributes();
        } else if (method.equalsIgnoreCase("addTag")) {
            if (arguments != null && arguments.length() == 2) {
                addTag(arguments.getString("tag"),
                        arguments.getString("collection"));
            }
        } else if (method.equalsIgnoreCase("removeTag")) {
            if (arguments != null && arguments.length() == 2) {
                removeTag(arguments.getString("tag"),
                        arguments.getString("collection"));
            }
        } else if (method.equalsIgnoreCase("clearTagCollection")) {
            if (arguments != null && arguments.length() == 1) {
                clearTagCollection(arguments.getString("collection"));
            }
        } else if (method.equalsIgnoreCase("setIdentifier")) {
            if (arguments != null && arguments.length() == 1) {
                setIdentifier(arguments.getString("id"));
            }
        } else if (method.equalsIgnoreCase("setLanguage")) {
            if (arguments != null && arguments.length() == 1) {
                setLanguage(arguments.getString("language"));
            }
        } else if (method.equalsIgnoreCase("setRegion")) {
            if (arguments != null && arguments.length() == 1) {
                setRegion(arguments.getString("region"));
            }
        }

    }

    public void setAttributeString(String key, String value) {
        // The log line includes the value, so attribute values are written to the device log.
        Log.i("Batch", "setAttributeString " + key + " = " + value);
        // Each setter opens its own editor and saves at once, so a page that sets several
        // attributes causes one save per call.
        Batch.User.getEditor().setAttribute(key, value).save();
    }

    public void setAttributeDate(String key, String value) {
        Log.i("Batch", "setAttributeDate " + key + " = " + value);
        // Date.parse turns the string into milliseconds since the epoch. It throws
        // IllegalArgumentException when it cannot, which is not a JSONException and so passes out
        // of execute.
        Date date = new Date(Date.parse(value));
        Batch.User.getEditor().setAttribute(key, date).save();
    }

    public void setAttributeBoolean(String key, boolean value) {
        Log.i("Batch", "setAttributeBoolean " + key + " = " + value);
        Batch.User.getEditor().setAttribute(key, value).save();
    }

    public void setAttributeInteger(String key, long value) {
        Log.i("Batch", "setAttributeInteger " + key + " = " + value);
        Batch.User.getEditor().setAttribute(key, value).save();
    }

    public void setAttributeFloat(String key, double value) {
        Log.i("Batch", "setAttributeFloat " + key + " = " + value);
        Batch.User.getEditor().setAttribute(key, value).save();
    }

    public void removeAttributeForKey(String key) {
        Log.i("Batch", "removeAttributeForKey " + key);
        Batch.User.getEditor().removeAttribute(key).save();
    }

    public void clearAttributes() {
        Log.i("Batch", "clearAttributes ");
        Batch.User.getEditor().clearAttributes().save();
    }

    public void addTag(String tag, String collection) {
        // Swaps the arguments: the editor takes the collection first, while this method and its
        // JavaScript signature take the tag first.
        Batch.User.getEditor().addTag(collection, tag).save();
    }

    public void removeTag(String tag, String collection) {
        // Same argument swap as in addTag.
        Batch.User.getEditor().removeTag(collection, tag).save();
    }

    public void clearTagCollection(String collection) {
        Batch.User.getEditor().clearTagCollection(collection).save();
    }

    public void setIdentifier(String id) {
        // The literal "null" coming from JavaScript clears the identifier
        if (id != null && id.equalsIgnoreCase("null")) {
            // The match ignores case, so "NULL" and "Null" also clear the identifier.
            id = null;
        }
        Batch.User.getEditor().setIdentifier(id).save();
    }

    public void setLanguage(String language) {
        // Language and region are passed to the editor as given, without checks.
        Batch.User.getEditor().setLanguage(language).save();
    }

    public void setRegion(String region) {
        Batch.User.getEditor().setRegion(region).save();
    }

    @Override
    public String getNamespace() {
        // Namespace for these methods, one level below the event interface's "native.batch".
        return "native.batch.user";
    }
}
