/*
 * Notified when a session starts or ends; TabActivity reloads its page on either.
 */
package app.auth;

public interface AuthObserver {

    void onSessionStarted();

    void onSessionEnded();
}
