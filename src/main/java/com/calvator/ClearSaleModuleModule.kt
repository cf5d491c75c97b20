/*
 * Bridges a behavior SDK to React Native JavaScript: each exported method gets a Behavior instance
 * for the current activity and app key, then runs one operation on it. The promise methods
 * resolve, or reject with the error message; start and stop only log failures.
 */
package com.calvator

import android.util.Log
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import sale.clear.behavior.android.Behavior

class ClearSaleModuleModule(reactContext: ReactApplicationContext) :
  ReactContextBaseJavaModule(reactContext) {

  /**
   * Fetches the instance anew on each call, so this module keeps no state between calls.
   */
  @ReactMethod
  fun generateSessionId(appKey: String, promise: Promise) {
    try {
      val behavior = Behavior.getInstance(currentActivity, appKey)

      promise.resolve(behavior.generateSessionID())
    } catch (e: Throwable) {
      // Any Throwable is logged and rejects the promise, so no exception crosses the bridge.
      Log.w("(generateSessionId) Failed to ${e.message}", e)
      promise.reject("generateSessionId", e.message)
    }
  }

  @ReactMethod
  fun collectDeviceInformation(appKey: String, sessionId: String, promise: Promise) {
    try {
      val behavior = Behavior.getInstance(currentActivity, appKey)

      behavior.collectDeviceInformation(sessionId)
      // Resolves with null because collection returns nothing to report.
      promise.resolve(null)
    } catch (e: Throwable) {
      Log.w("(collectDeviceInformation) Failed to ${e.message}", e)
      promise.reject("collectDeviceInformation", e.message)
    }
  }

  /**
   * JS gets no result or error from this call.
   */
  @ReactMethod
  fun start(appKey: String) {
    try {
      val behavior = Behavior.getInstance(currentActivity, appKey)

      behavior.start()
    } catch (e: Throwable) {
      Log.w("(start) Failed to ${e.message}", e)
    }
  }

  @ReactMethod
  fun stop(appKey: String) {
    try {
      val behavior = Behavior.getInstance(currentActivity, appKey)

      behavior.stop()
    } catch (e: Throwable) {
      Log.w("(stop) Failed to ${e.message}", e)
    }
  }

  /**
   * JavaScript finds the module under this name, not the class name.
   */
  override fun getName(): String {
    return "ClearSaleModule"
  }
}
