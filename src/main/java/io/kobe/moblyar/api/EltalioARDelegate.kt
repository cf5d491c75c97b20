package io.kobe.moblyar.api

import io.kobe.moblyar.model.EltalioProductInfo

/**
 * Callbacks the host app implements; assign it to EltalioARManager.delegate before loading a scene.
 */
interface EltalioARDelegate {

    fun dismiss()

    /**
     * @param - productInfo: The product info with the corresponding company id, product id and metadata
     * @param - added: Value that indicates whether this product is being added or removed.
     */
    fun favorite(productInfo: EltalioProductInfo, added: Boolean)

    /**
     * @param - products: The products to open in the shopping cart.
     */
    fun openShoppingCart(products: List<EltalioProductInfo>)

    fun displayProducts()
}
