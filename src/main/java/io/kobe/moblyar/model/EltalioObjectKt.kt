@file:JvmName("EltalioObjectKt")

package io.kobe.moblyar.model

import com.google.ar.sceneform.rendering.Renderable
import io.kobe.moblyar.sceneform.TransformableNode

/**
 * Returns the first selected object in iteration order, or null when none is selected.
 */
fun Set<EltalioObject>.getSelected(): EltalioObject? = firstOrNull { it.selected }

/**
 * Compares against sku; every non-matching object is deselected.
 */
fun Set<EltalioObject>.setSelected(productId: String) =
    forEach { it.selected = (it.productInfo.sku == productId) }

fun Set<EltalioObject>.setSelectedNode(node: TransformableNode?) {
    getSelected()?.node = node
}

fun Set<EltalioObject>.setSelectedRenderable(renderable: Renderable?) {
    getSelected()?.renderable = renderable
}

/**
 * Returns a new set; the receiver is left unchanged.
 */
fun Set<EltalioObject>.removeFromId(productId: String): Set<EltalioObject> =
    filter { it.productInfo.sku != productId }.toMutableSet()

fun Set<EltalioObject>.diselectAll() =
    forEach {
        it.selected = false
    }
