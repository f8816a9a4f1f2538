/*
 * Passes a shared-device operation's result to a callback on the main thread. Code 200 goes to
 * onSuccess and code 400 goes to onError, and the result Bundle is passed through unchanged. The
 * companion holds these two codes and the key names used for values in that Bundle.
 */
package com.lanrilor.sdk.shareddevice

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.ResultReceiver

/**
 * The Handler is bound to the main Looper, so onReceiveResult and both callbacks run on the main
 * thread.
 */
class SharedDeviceResultReceiver(val sharedDeviceResultReceiverCallback: ResultReceiverCallBack) :
        ResultReceiver(Handler(Looper.getMainLooper())) {

    interface ResultReceiverCallBack {
        fun onSuccess(resultData: Bundle?)
        fun onError(resultData: Bundle?)
    }

    companion object {
        const val RESULT_FAILURE = 400
        const val RESULT_SUCCESS = 200

        const val SHARED_DEVICE_OPERATION = "operation"
        const val CHECKIN_RESULT_CODE = "checkin_result_code"
        const val CLEAR_APP_DATA_ON_LOGOUT = "clear_app_data_on_logout"
        const val USERNAME = "username"
        const val PASSWORD = "password"
        const val GROUP_ID = "group_id"
    }

    override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
        // Only 200 and 400 are handled; for any other code, no callback is called.
        when (resultCode) {
            RESULT_SUCCESS -> {
                sharedDeviceResultReceiverCallback.onSuccess (resultData)
            }
            RESULT_FAILURE -> {
               sharedDeviceResultReceiverCallback.onError(resultData)
            }
        }
    }
}
