package io.kobe.moblyar.sceneform

import com.google.ar.sceneform.Node
import com.google.ar.sceneform.math.Quaternion
import com.google.ar.sceneform.math.Vector3

/** A node the user can select and, while it is selected, turn about its up axis with a two-finger twist. */
class TransformableNode(val transformationSystem: TransformationSystem) : Node() {
    val isSelected: Boolean
        get() = transformationSystem.selectedNode === this

    init {
        transformationSystem.twistRecognizer.addOnGestureStartedListener { gesture ->
            if (isSelected) gesture.onUpdated = {
                // A clockwise twist on screen turns the node clockwise seen from above.
                localRotation = Quaternion.multiply(localRotation, Quaternion.axisAngle(Vector3.up(), -it.deltaRotationDegrees))
            }
        }
    }

    /** Returns true when the node became the selected one. */
    fun select(): Boolean = transformationSystem.selectNode(this)

    /** Deselects the node; returns whether it was selected. */
    fun dismiss(): Boolean = isSelected && !transformationSystem.selectNode(null)
}
