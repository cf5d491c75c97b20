package io.kobe.moblyar.model

import com.google.ar.sceneform.rendering.Renderable
import io.kobe.moblyar.sceneform.TransformableNode

/**
 * Model instance to be used by this library.
 */
data class EltalioObject(
    var productInfo: EltalioProductInfo,
    var renderable: Renderable? = null,
    var node: TransformableNode? = null,
    var selected: Boolean = false
) {
    /**
     * Equal to itself, or to a EltalioProductInfo argument with the same productId; anything else
     * compares unequal.
     */
    override fun equals(other: Any?): Boolean {
        return other === this || productInfo.productId == (other as? EltalioProductInfo)?.productId
    }

    /** The identity's hash, so it holds in a set while selected, node and renderable change. */
    override fun hashCode(): Int = System.identityHashCode(this)
}
