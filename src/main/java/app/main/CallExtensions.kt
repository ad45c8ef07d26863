/*
 * Adapts a Call's asynchronous enqueue to one lambda: failures pass (null, throwable), and every
 * response passes (body or null, null) whatever its status.
 */
package app.main

import com.bytedance.retrofit2.Call

internal inline fun <T> Call<T>.enqueueAdapt(crossinline callback: (res: T?, throwable: Throwable?) -> Unit) {
    this.enqueue(object : ApiCallback<T> {
        override fun onFailure(call: Call<T>?, throwable: Throwable?) {
            callback(null, throwable)
        }

        override fun onResponse(call: Call<T>?, response: ApiResponse2<T>?) {
            val res = response?.body()
            callback(res, null)
        }
    })
}
