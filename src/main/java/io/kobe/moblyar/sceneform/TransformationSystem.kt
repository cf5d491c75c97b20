package io.kobe.moblyar.sceneform

import android.util.DisplayMetrics
import android.view.MotionEvent
import com.google.ar.sceneform.HitTestResult

/** Holds the selected [TransformableNode] and feeds touches to the twist recognizer. */
class TransformationSystem(
    val displayMetrics: DisplayMetrics,
    val selectionVisualizer: FootprintSelectionVisualizer
) {
    val twistRecognizer = TwistGestureRecognizer(GesturePointersUtility())
    var selectedNode: TransformableNode? = null
        private set

    fun onTouch(hitTestResult: HitTestResult, motionEvent: MotionEvent) {
        twistRecognizer.onTouch(hitTestResult, motionEvent)
    }

    /** Deselects the current node and selects [node]; true when a node is now selected. */
    fun selectNode(node: TransformableNode?): Boolean {
        selectedNode?.let { selectionVisualizer.removeSelectionVisual(it) }
        selectedNode = node
        node?.let { selectionVisualizer.applySelectionVisual(it) }
        return node != null
    }
}
