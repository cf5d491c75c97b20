/*
 * Callbacks from the products list for opening the cart or removing a product.
 */
package io.kobe.moblyar.ui.adapter

import io.kobe.moblyar.model.EltalioProductInfo

interface ListProductsAdapterDelegate {
    fun openShoppingCart(product: EltalioProductInfo)
    fun removeItem(product: EltalioProductInfo)
}
