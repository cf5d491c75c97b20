/*
 * One footprint node moves to whichever node is selected; removal detaches it only while it still
 * hangs under the given node, so removing it from an earlier selection does nothing.
 */
package io.kobe.moblyar.sceneform

import com.google.ar.sceneform.Node
import com.google.ar.sceneform.rendering.ViewRenderable

/** Shows the footprint under the selected node. */
class FootprintSelectionVisualizer {
    private val footprintNode = Node()
    var footprintRenderable: ViewRenderable? = null
        set(value) {
            field = value
            footprintNode.renderable = value
        }

    fun applySelectionVisual(node: Node) {
        footprintNode.setParent(node)
    }

    fun removeSelectionVisual(node: Node) {
        if (footprintNode.parent === node) footprintNode.setParent(null)
    }
}
