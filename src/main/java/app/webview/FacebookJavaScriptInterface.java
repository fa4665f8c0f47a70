/*
 * Lets page JavaScript start a login through login(successCallback) in the "native.facebook"
 * namespace. The callback id is sent out in an ACTION_FB_LOGIN broadcast limited to this app's
 * package.
 */
package app.webview;

import android.content.Context;
import android.content.Intent;

import com.galvobex.webview.JavascriptArgument;
import com.galvobex.webview.JavascriptFunction;
import com.galvobex.webview.JavascriptInterface;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookJavaScriptInterface implements JavascriptInterface {

    private Context context;

    public FacebookJavaScriptInterface(Context context) {
        this.context = context;
    }

    @Override
    public List<JavascriptFunction> getMethods() {
        List<JavascriptFunction> methods = new ArrayList<>();

        JavascriptFunction login = new JavascriptFunction("login");
        // Declared with the "callback" type, but execute reads the value as a plain string id.
        login.addArgument(new JavascriptArgument("successCallback", "callback"));
        methods.add(login);

        return methods;
    }

    @Override
    public void execute(String method, JSONObject arguments) throws JSONException {
        if(method.equalsIgnoreCase("login")) {
            // A missing successCallback key throws JSONException, and a null argument object
            // throws NullPointerException.
            login(arguments.getString("successCallback"));
        }
    }

    public void login(String callback) {
        // setPackage limits delivery to receivers in this app's own package.
        Intent intent = new Intent("ACTION_FB_LOGIN")
                .putExtra("callbackId", callback)
                .setPackage(context.getPackageName());

        context.sendBroadcast(intent);
    }

    @Override
    public String getNamespace() {
        return "native.facebook";
    }
}
