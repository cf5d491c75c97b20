/*
 * Parcelable carrier for a panorama image path, its width and height, and the products placed on
 * it, so it can travel as an Intent extra. Each nullable field is written as a presence byte (0
 * for absent, 1 for present) followed by its value. The Parcel constructor must read the fields in
 * exactly the order writeToParcel writes them, or every later field is misread.
 */
package com.eltalio.Panorama;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class PanoramaModel implements Parcelable {
  String path;
  Double width;
  Double height;
  List<PanoramaProduct> products;

  PanoramaModel(String path, Double width, Double height, List<PanoramaProduct> products) {
    this.path = path;
    this.width = width;
    this.height = height;
    this.products = products;
  }

  protected PanoramaModel(Parcel in) {
    path = in.readString();
    if (in.readByte() == 0) {
      width = null;
    } else {
      width = in.readDouble();
    }
    if (in.readByte() == 0) {
      height = null;
    } else {
      height = in.readDouble();
    }

    // The list flag is compared with 0x01 rather than 0, so any byte other than one gives a null
    // list; writeToParcel only ever writes 0 or 1.
    if (in.readByte() == 0x01) {
      products = new ArrayList<>();
      // readList needs PanoramaProduct's class loader to rebuild each element through that class's
      // CREATOR.
      in.readList(products, PanoramaProduct.class.getClassLoader());
    } else {
      products = null;
    }
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(path);
    if (width == null) {
      dest.writeByte((byte) 0);
    } else {
      dest.writeByte((byte) 1);
      dest.writeDouble(width);
    }
    if (height == null) {
      dest.writeByte((byte) 0);
    } else {
      dest.writeByte((byte) 1);
      dest.writeDouble(height);
    }
    if (products == null) {
      dest.writeByte((byte) 0);
    } else {
      dest.writeByte((byte) 1);
      dest.writeList(products);
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public static final Creator<PanoramaModel> CREATOR = new Creator<PanoramaModel>() {
    @Override
    public PanoramaModel createFromParcel(Parcel in) {
      return new PanoramaModel(in);
    }

    @Override
    public PanoramaModel[] newArray(int size) {
      return new PanoramaModel[size];
    }
  };
}
