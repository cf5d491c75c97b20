package io.kobe.moblyar.model

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import io.kobe.moblyar.utils.toJson

/**
 * Product information to be used by this library.
 *
 * @property productId the product ID
 * @property name product name
 * @property companyId the company ID
 * @property sku the product SKU
 * @property category product category
 * @property sfbFileUrl refers to the uri of the model to be displayed
 * @property modelCubeSizeCmX the X size of the model (in centimeters)
 * @property modelCubeSizeCmY the Y size of the model (in centimeters)
 * @property modelCubeSizeCmZ the Z size of the model (in centimeters)
 * @property quantity the quantity of the current product
 * @property price the price of the current product
 * @property image the image representation of the product
 * @property uri uri of the model
 */
data class EltalioProductInfo(
    var name: String,
    var companyId: Int,
    var sku: String,
    var category: String,
    var sfbFileUrl: String,
    var modelCubeSizeCmX: Double,
    var modelCubeSizeCmY: Double,
    var modelCubeSizeCmZ: Double,
    var quantity: Int = 1,
    var price: Double?,
    var productId: Int = 0,
    var image: String?,
    var uri: Uri? = null
) : Parcelable {

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side alone shifts
     * every later field. Null strings become empty, except image.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readDouble(),
        parcel.readDouble(),
        parcel.readDouble(),
        parcel.readInt(),
        parcel.readValue(Double::class.java.classLoader) as? Double,
        parcel.readInt(),
        parcel.readString(),
        parcel.readParcelable(Uri::class.java.classLoader)
    )

    override fun toString(): String = toJson()

    /**
     * Only sku counts, in equals and hashCode, so entries with the same sku but a different
     * quantity, price or productId compare equal.
     */
    override fun equals(other: Any?): Boolean = sku == (other as? EltalioProductInfo)?.sku

    override fun hashCode(): Int = sku.hashCode()

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeInt(companyId)
        parcel.writeString(sku)
        parcel.writeString(category)
        parcel.writeString(sfbFileUrl)
        parcel.writeDouble(modelCubeSizeCmX)
        parcel.writeDouble(modelCubeSizeCmY)
        parcel.writeDouble(modelCubeSizeCmZ)
        parcel.writeInt(quantity)
        // writeValue keeps a null price, which writeDouble could not; the constructor reads it
        // back with readValue.
        parcel.writeValue(price)
        parcel.writeInt(productId)
        parcel.writeString(image)
        // uri may be null; readParcelable then returns null for it.
        parcel.writeParcelable(uri, flags)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<EltalioProductInfo> {
        override fun createFromParcel(parcel: Parcel): EltalioProductInfo = EltalioProductInfo(parcel)

        override fun newArray(size: Int): Array<EltalioProductInfo?> = arrayOfNulls(size)
    }
}
