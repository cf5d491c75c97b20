/*
 * Turns a new finger landing while two or more are on screen into twist gesture candidates, one
 * for each other pointer in the event that no gesture holds yet. Whether a pointer is taken is
 * asked of the shared GesturePointersUtility, and new gestures go into the gestures list from
 * BaseGestureRecognizer.
 */
package io.kobe.moblyar.sceneform

import android.view.MotionEvent

import com.google.ar.sceneform.HitTestResult

class TwistGestureRecognizer(gesturePointersUtility: GesturePointersUtility) :
    BaseGestureRecognizer<TwistGesture>(gesturePointersUtility) {

    override fun tryCreateGestures(hitTestResult: HitTestResult, motionEvent: MotionEvent) {
        // A twist needs two fingers, so single-pointer events never start one.
        if (motionEvent.pointerCount < 2) {
            return
        }

        val motionPointerId = motionEvent.getPointerId(motionEvent.actionIndex)
        // actionMasked drops the pointer-index bits, so a second finger's ACTION_POINTER_DOWN
        // compares equal whatever its index.
        val eventAction = motionEvent.actionMasked
        if (eventAction != MotionEvent.ACTION_DOWN
            && eventAction != MotionEvent.ACTION_POINTER_DOWN
        ) {
            return
        }

        // Ensure there isn't already a gesture for motionPointerId.
        if (gesturePointersUtility.isPointerIdRetained(motionPointerId)) {
            return
        }

        // With three free fingers down and a fourth landing, this loop adds three gestures, one
        // per other free pointer.
        for (i in 0 until motionEvent.pointerCount) {
            val pointerId = motionEvent.getPointerId(i)

            // If the motion event pointer isn't in the gesture, and it isn't already
            // retained, then add it.
            if (pointerId != motionPointerId && !gesturePointersUtility.isPointerIdRetained(
                    pointerId
                )
            ) {
                gestures.add(
                    TwistGesture(
                        gesturePointersUtility,
                        motionEvent,
                        pointerId
                    )
                )
            }
        }
    }
}
