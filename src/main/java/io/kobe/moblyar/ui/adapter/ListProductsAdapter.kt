/*
 * Shows the products list as rows of image, name and price, each with an add-to-cart and a remove
 * button. Picasso loads each image into its row. Both buttons report to delegate; remove also
 * deletes the item from products and redraws the list before doing so.
 */
package io.kobe.moblyar.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.squareup.picasso.Picasso

import io.kobe.moblyar.R
import io.kobe.moblyar.model.EltalioProductInfo

class ListProductsAdapter : RecyclerView.Adapter<ListProductsAdapter.ViewHolder>() {

    /**
     * The remove click casts this list to MutableList, so any list assigned here must be mutable.
     */
    var products : List<EltalioProductInfo> = arrayListOf()
    /**
     * Has to be assigned before the first button click, or reading it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var delegate: ListProductsAdapterDelegate

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindItems(data: EltalioProductInfo) {
            Picasso.get()
                .load(data.image)
                .fit()
                .centerCrop()
                .into(itemView.findViewById<ImageView>(R.id.imgListMenu))
            itemView.findViewById<AppCompatTextView>(R.id.textMyList).text = data.name
            // A null price shows as 0.0 through the price_placeholder format.
            itemView.findViewById<AppCompatTextView>(R.id.textListValue).text = itemView.context.getString(R.string.price_placeholder, data.price ?: 0.0)
            itemView.findViewById<AppCompatTextView>(R.id.btnAddItemToCart).setOnClickListener {
                delegate.openShoppingCart(data)
            }
            itemView.findViewById<AppCompatImageButton>(R.id.btnRemoveItemFromCart).setOnClickListener {
                (this@ListProductsAdapter.products as MutableList).remove(data)
                this@ListProductsAdapter.notifyDataSetChanged()
                delegate.removeItem(data)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.row_list_products, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Each bind sets fresh click listeners, so a recycled row acts on its current item, not on
        // an earlier one.
        holder.bindItems(products[position])
    }

    override fun getItemCount() = products.size
}
