/*
 * Holds at most one callback and forwards resume, pause and destroy to it; each call does nothing
 * until setCallback has supplied one.
 */
package app.auth;

public class AuthLifecycle {

    private AuthLifecycleCallback callback;

    public void resume() {
        if (callback != null) callback.resume();
    }

    public void pause() {
        if (callback != null) callback.pause();
    }

    public void destroy() {
        if (callback != null) callback.destroy();
    }

    public void setCallback(AuthLifecycleCallback callback) {
        this.callback = callback;
    }
}
