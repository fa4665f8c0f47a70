/*
 * Sits between AuthService and one observer and holds back session events until the bound
 * lifecycle is resumed. startSession and endSession record the latest event and set a pending
 * flag. resume, or the event itself, then calls tryRefresh, which delivers the event once. Several
 * events that arrive while paused collapse to the last one.
 */
package app.auth;

class AuthWrapper implements AuthLifecycleCallback {

    private enum ACTION {
        SESSION_STARTED,
        SESSION_ENDED
    }

    private final AuthService authService;
    private final AuthObserver authObserver;

    /**
     * Starts false, so an event that arrives before the first resume waits.
     */
    private boolean isResumed = false;

    private boolean canRefresh = false;

    private ACTION action;

    public AuthWrapper(AuthService authService, AuthObserver authObserver) {
        this.authService = authService;
        this.authObserver = authObserver;
    }

    @Override
    public void resume() {
        this.isResumed = true;
        tryRefresh();
    }

    @Override
    public void destroy() {
        authService.remove(this);
    }

    public void startSession() {
        this.canRefresh = true;
        this.action = ACTION.SESSION_STARTED;
        tryRefresh();
    }

    public void endSession() {
        this.canRefresh = true;
        this.action = ACTION.SESSION_ENDED;
        tryRefresh();
    }

    private void tryRefresh() {
        if (isResumed && canRefresh) {
            // Clearing the flag before notifying means a later resume with no new event sends
            // nothing.
            canRefresh = false;
            if (action == ACTION.SESSION_STARTED) {
                authObserver.onSessionStarted();
            } else if (action == ACTION.SESSION_ENDED) {
                authObserver.onSessionEnded();
            }
        }
    }

    public AuthObserver getAuthObserver() {
        return authObserver;
    }

    @Override
    public void pause() {
        this.isResumed = false;
    }
}
