/*
 * For each touch the subclass first gets to add gestures, then every gesture in the list, new ones
 * included, sees the touch, and finally finished gestures are dropped.
 */
package io.kobe.moblyar.sceneform

import android.view.MotionEvent
import com.google.ar.sceneform.HitTestResult

/**
 * Creates gestures from touches, feeds every touch to the gestures in progress and tells listeners
 * when one of them starts.
 */
abstract class BaseGestureRecognizer<T : BaseGestureRecognizer.Gesture>(
    protected val gesturePointersUtility: GesturePointersUtility
) {
    interface Gesture {
        val hasStarted: Boolean
        val hasFinished: Boolean
        fun onTouch(hitTestResult: HitTestResult, motionEvent: MotionEvent)
    }

    fun interface OnGestureStartedListener<T> {
        fun onGestureStarted(gesture: T)
    }

    val gestures = ArrayList<T>()
    private val listeners = ArrayList<OnGestureStartedListener<T>>()

    fun addOnGestureStartedListener(listener: OnGestureStartedListener<T>) {
        listeners.add(listener)
    }

    abstract fun tryCreateGestures(hitTestResult: HitTestResult, motionEvent: MotionEvent)

    fun onTouch(hitTestResult: HitTestResult, motionEvent: MotionEvent) {
        tryCreateGestures(hitTestResult, motionEvent)
        // Iterating a copy lets a listener change the list mid-loop without a
        // ConcurrentModificationException; anything added then first sees the next touch.
        for (gesture in gestures.toList()) {
            val wasStarted = gesture.hasStarted
            gesture.onTouch(hitTestResult, motionEvent)
            // Checking the flag before and after fires the listeners once, on the touch that
            // starts the gesture, even if the gesture finishes on that same touch.
            if (!wasStarted && gesture.hasStarted) listeners.forEach { it.onGestureStarted(gesture) }
        }
        gestures.removeAll { it.hasFinished }
    }
}
