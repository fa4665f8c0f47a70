/*
 * A FrameLayout that passes every touch event reaching onInterceptTouchEvent to an optional
 * callback, while FrameLayout still decides whether to intercept.
 */
package app.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

class TouchInterceptorView : FrameLayout{

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    /**
     * The default does nothing, and setting null skips the call.
     */
    var onInterceptTouchEventListener: ((MotionEvent) -> Unit)? = { }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        onInterceptTouchEventListener?.invoke(ev)
        // Returning super's result means the listener only watches events and never takes them
        // from child views.
        return super.onInterceptTouchEvent(ev)
    }
}
