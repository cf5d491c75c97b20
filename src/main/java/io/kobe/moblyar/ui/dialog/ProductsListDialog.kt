/*
 * Shows the products given to setProducts in a vertical list and routes each row's actions. Cart
 * requests go to EltalioARManager's delegate as a one-item list, and removals go to the delegate
 * given to setDelegate. Both setters must run before the view is created, since onCreateView reads
 * the fields once and later calls never reach a list already shown.
 */
package io.kobe.moblyar.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.kobe.moblyar.R
import io.kobe.moblyar.api.EltalioARManager
import io.kobe.moblyar.model.EltalioProductInfo
import io.kobe.moblyar.ui.activity.SceneItemsDelegate
import io.kobe.moblyar.ui.adapter.ListProductsAdapter
import io.kobe.moblyar.ui.adapter.ListProductsAdapterDelegate

/** The scene's products, one row each: add one to the cart or remove it from the scene. */
class ProductsListDialog : DialogFragment() {
    /**
     * Being a set, it holds each equal product once, and the rows follow the set's iteration
     * order.
     */
    private var items: Set<EltalioProductInfo> = emptySet()
    private var itemsDelegate: SceneItemsDelegate? = null

    fun setProducts(products: Set<EltalioProductInfo>) {
        items = products
    }

    fun setDelegate(delegate: SceneItemsDelegate) {
        itemsDelegate = delegate
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_products_list, container, false)
        view.findViewById<RecyclerView>(R.id.listProducts).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = ListProductsAdapter().also {
                // The adapter removes rows from its list, so it gets a mutable copy.
                it.products = items.toMutableList()
                it.delegate = object : ListProductsAdapterDelegate {
                    override fun openShoppingCart(product: EltalioProductInfo) =
                        EltalioARManager.delegate.openShoppingCart(listOf(product))

                    override fun removeItem(product: EltalioProductInfo) {
                        // With no delegate set, the safe call forwards nothing.
                        itemsDelegate?.removeItem(product)
                    }
                }
            }
        }
        return view
    }
}
