/*
 * Declares the resume, pause and destroy steps of a lifecycle, for an implementer to act on.
 */
package app.auth;

public interface AuthLifecycleCallback {

    void resume();

    void pause();

    void destroy();
}
