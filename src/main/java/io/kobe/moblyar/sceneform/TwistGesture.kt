package io.kobe.moblyar.sceneform

import android.view.MotionEvent
import com.google.ar.sceneform.HitTestResult
import kotlin.math.abs
import kotlin.math.atan2

/**
 * Two fingers turning about each other: the finger that just landed and [pointerId2]. It starts once
 * they have turned past a small slop, then reports each turn through [onUpdated].
 */
class TwistGesture(
    private val gesturePointersUtility: GesturePointersUtility,
    motionEvent: MotionEvent,
    private val pointerId2: Int
) : BaseGestureRecognizer.Gesture {
    private val pointerId1 = motionEvent.getPointerId(motionEvent.actionIndex)
    private var lastAngle = angle(motionEvent) ?: 0f
    override var hasStarted = false
        private set
    override var hasFinished = false
        private set
    /** Degrees turned since the last update, positive when the fingers turn clockwise on screen. */
    var deltaRotationDegrees = 0f
        private set
    var onUpdated: ((TwistGesture) -> Unit)? = null

    override fun onTouch(hitTestResult: HitTestResult, motionEvent: MotionEvent) {
        if (hasFinished) return
        val action = motionEvent.actionMasked
        val lifted = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL ||
                (action == MotionEvent.ACTION_POINTER_UP &&
                        motionEvent.getPointerId(motionEvent.actionIndex) in listOf(pointerId1, pointerId2))
        val taken = !hasStarted && (gesturePointersUtility.isPointerIdRetained(pointerId1) ||
                gesturePointersUtility.isPointerIdRetained(pointerId2))
        if (lifted || taken) {
            hasFinished = true
            if (hasStarted) {
                gesturePointersUtility.releasePointerId(pointerId1)
                gesturePointersUtility.releasePointerId(pointerId2)
            }
            return
        }
        if (action != MotionEvent.ACTION_MOVE) return
        val angle = angle(motionEvent) ?: return
        // The turn since the last report, wrapped into -180..180.
        val delta = ((angle - lastAngle) % 360f + 540f) % 360f - 180f
        if (!hasStarted) {
            // The turn within the slop is kept in lastAngle and reported with the next move.
            if (abs(delta) < SLOP_DEGREES) return
            hasStarted = true
            gesturePointersUtility.retainPointerId(pointerId1)
            gesturePointersUtility.retainPointerId(pointerId2)
            return
        }
        deltaRotationDegrees = delta
        lastAngle = angle
        onUpdated?.invoke(this)
    }

    private fun angle(motionEvent: MotionEvent): Float? {
        val i1 = motionEvent.findPointerIndex(pointerId1)
        val i2 = motionEvent.findPointerIndex(pointerId2)
        if (i1 < 0 || i2 < 0) return null
        return Math.toDegrees(
            atan2(motionEvent.getY(i2) - motionEvent.getY(i1), motionEvent.getX(i2) - motionEvent.getX(i1)).toDouble()
        ).toFloat()
    }

    companion object {
        private const val SLOP_DEGREES = 5f
    }
}
