/*
 * Handles checkout() calls from page JavaScript in the "native" namespace by starting PageActivity
 * on the shop's checkout URL, which travels in IntentCommand's URL extra.
 */
package app.webview;

import android.content.Context;

import app.AppContext;
import app.router.command.IntentCommand;
import app.ui.PageActivity;

import com.galvobex.webview.JavascriptFunction;
import com.galvobex.webview.JavascriptInterface;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckoutJavascriptInterface implements JavascriptInterface {

    private Context context;

    public CheckoutJavascriptInterface(Context context) {
        this.context = context;
    }

    @Override
    public void execute(String method, JSONObject arguments) throws JSONException {
        if ("checkout".equalsIgnoreCase(method)) {
            // The shop's checkout page, in a screen of its own.
            IntentCommand command = new IntentCommand(context, PageActivity.class);
            // execute ignores its second argument, so null is passed. The URL is SHOP_URL with
            // "/checkout" appended.
            command.execute(AppContext.SHOP_URL + "/checkout", null);
            context.startActivity(command.getIntent());
        }
    }

    @Override
    public List<JavascriptFunction> getMethods() {
        List<JavascriptFunction> methods = new ArrayList<>();

        // Declared without arguments; execute never reads the argument object.
        JavascriptFunction checkout = new JavascriptFunction("checkout");
        methods.add(checkout);

        return methods;
    }

    @Override
    public String getNamespace() {
        return "native";
    }
}
