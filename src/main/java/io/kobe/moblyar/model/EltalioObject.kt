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

/**
 * Returns the first selected object in iteration order, or null when none is selected.
 */
fun Set<EltalioObject>.getSelected(): EltalioObject? = firstOrNull { it.selected }

/**
 * Compares against sku; every non-matching object is deselected.
 */
fun Set<EltalioObject>.setSelected(sku: String) =
    forEach { it.selected = (it.productInfo.sku == sku) }

fun Set<EltalioObject>.setSelectedNode(node: TransformableNode?) {
    getSelected()?.node = node
}

fun Set<EltalioObject>.setSelectedRenderable(renderable: Renderable?) {
    getSelected()?.renderable = renderable
}

/**
 * Returns a new set; the receiver is left unchanged.
 */
fun Set<EltalioObject>.removeFromId(sku: String): Set<EltalioObject> =
    filter { it.productInfo.sku != sku }.toMutableSet()

fun Set<EltalioObject>.diselectAll() =
    forEach {
        it.selected = false
    }
