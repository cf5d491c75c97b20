/*
 * Callback contract through which a listener is told to remove a product.
 */
package io.kobe.moblyar.ui.activity

import io.kobe.moblyar.model.EltalioProductInfo

interface SceneItemsDelegate {
    fun removeItem(product: EltalioProductInfo)
}
