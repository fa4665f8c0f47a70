/*
 * Holds the cart item count and a countdown kept as a deadline on the elapsed-realtime clock.
 * getSeconds returns the whole seconds left, or 0 before any deadline is set or once it has
 * passed; for example, 2500 ms left gives 2.
 */
package app.webview;

import android.os.SystemClock;

public class CartManager {
    private Long cartTimeout;
    private int count;

    public CartManager(){

    }
    public void setSeconds(long seconds) {
        this.cartTimeout = SystemClock.elapsedRealtime() + seconds * 1000;
    }

    public long getSeconds() {
        long now = SystemClock.elapsedRealtime();
        if (cartTimeout == null || now > cartTimeout) {
            return 0;
        }
        return (cartTimeout - now) / 1000;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
