package app.util

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Enqueues the call with one callback for both outcomes: success is a 2xx response with a body;
 * otherwise the response (if any) or the throwable tells why. A cancelled call reports nothing.
 */
fun <T> Call<T>.enqueue(callback: (Call<T>, Response<T>?, Throwable?, Boolean) -> Unit) {
    enqueue(object : Callback<T> {
        override fun onResponse(call: Call<T>, response: Response<T>) {
            if (!call.isCanceled) callback(call, response, null, response.isSuccessful && response.body() != null)
        }

        override fun onFailure(call: Call<T>, t: Throwable) {
            if (!call.isCanceled) callback(call, null, t, false)
        }
    })
}
