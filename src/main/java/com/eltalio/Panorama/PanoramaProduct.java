/*
 * Parcelable value for one product hotspot: its sku, name and image string, plus its pitch and yaw
 * angles on the panorama. As in PanoramaModel, each nullable Double is preceded by a presence
 * byte. The Parcel constructor reads the three strings and then the flag-and-value pairs in the
 * order writeToParcel writes them, and reordering either side corrupts every field after the
 * change.
 */
package com.eltalio.Panorama;

import android.os.Parcel;
import android.os.Parcelable;

public class PanoramaProduct implements Parcelable {
  String sku;
  String name;
  String image;
  Double pitch;
  Double yaw;

  public PanoramaProduct(String sku, String name, String image, Double pitch, Double yaw) {
    this.sku = sku;
    this.name = name;
    this.image = image;
    this.pitch = pitch;
    this.yaw = yaw;
  }

  protected PanoramaProduct(Parcel in) {
    sku = in.readString();
    name = in.readString();
    image = in.readString();
    // PanoramaRenderer unboxes pitch and yaw when it places sprites, so they must be non-null by
    // then; mapData always supplies both.
    if (in.readByte() == 0) {
      pitch = null;
    } else {
      pitch = in.readDouble();
    }
    if (in.readByte() == 0) {
      yaw = null;
    } else {
      yaw = in.readDouble();
    }
  }

  public static final Creator<PanoramaProduct> CREATOR = new Creator<PanoramaProduct>() {
    @Override
    public PanoramaProduct createFromParcel(Parcel in) {
      return new PanoramaProduct(in);
    }

    @Override
    public PanoramaProduct[] newArray(int size) {
      return new PanoramaProduct[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(sku);
    dest.writeString(name);
    dest.writeString(image);
    if (pitch == null) {
      dest.writeByte((byte) 0);
    } else {
      dest.writeByte((byte) 1);
      dest.writeDouble(pitch);
    }
    if (yaw == null) {
      dest.writeByte((byte) 0);
    } else {
      dest.writeByte((byte) 1);
      dest.writeDouble(yaw);
    }
  }
}
