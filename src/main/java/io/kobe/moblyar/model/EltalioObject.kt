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
     * Compares productId with a EltalioProductInfo argument; any other argument type compares
     * unequal.
     */
    override fun equals(other: Any?): Boolean {
        return productInfo.productId == (other as? EltalioProductInfo)?.productId
    }
}
