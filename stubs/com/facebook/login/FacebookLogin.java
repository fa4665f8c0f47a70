/*
 * Stand-in for the Facebook sign-in SDK, which this build does not use: a plain stand-in whose
 * every sign-in succeeds at once with a new made-up access token. Nothing leaves the device.
 */
package com.facebook.login;

import android.content.Context;

import java.util.UUID;

public final class FacebookLogin {

    public interface Callback {
        void onSuccess(String accessToken);
    }

    private FacebookLogin() {
    }

    public static void logIn(Context context, Callback callback) {
        callback.onSuccess("stand-in-token-" + UUID.randomUUID());
    }
}
