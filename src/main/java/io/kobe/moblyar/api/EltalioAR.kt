package io.kobe.moblyar.api

import android.content.Context
import android.content.Intent
import io.kobe.moblyar.model.EltalioProductInfo

/**
 * Scene methods return an Intent; EltalioARManager requires delegate to be set before either is
 * called.
 */
interface EltalioAR {
    /** The Delegate. ***/
    var delegate: EltalioARDelegate

    /** Check if this device is compatible with ARCore  */
    fun isCompatible(context: Context): Boolean

    /**
     * Display AR View with the selected product.
     *
     * @param context
     * @param product the product to be used by AR (Model path and cube dimensions).
     */
    fun loadScene(context: Context, product: EltalioProductInfo): Intent

    /**
     * Adds a new product to the loaded scene.
     *
     * @param context
     * @param product the product to be used by AR (Model path and cube dimensions).
     */
    fun addProduct(context: Context, product: EltalioProductInfo): Intent
}
