/*
 * Holds an image's order key, caption and credit, and can be passed through a Parcel. Images sort
 * by their order key, numerically when both keys parse as integers and as text otherwise. Equality
 * and hash code look only at caption and credit.
 */
package de.elmenex.messeapp.core.fragments.detailpage;

import android.os.Parcel;
import android.os.Parcelable;

public class GalleryImage implements Parcelable, Comparable<GalleryImage> {
  public String order;

  public String caption;

  public String credit;

  public static final Parcelable.Creator<GalleryImage> CREATOR = new GalleryImage.GalleryImageCreator();

  /**
   * Caption and credit are normalised from null to "", but order is stored as given.
   */
  public GalleryImage(String order, String caption, String credit) {
    this.order = order;
    this.caption = caption == null ? "" : caption;
    this.credit = credit == null ? "" : credit;
  }

  /**
   * "2" sorts before "10" when both parse as integers. If either key is not numeric, the
   * comparison falls back to String order, where "10" comes before "2".
   */
  @Override
  public int compareTo(GalleryImage other) {
    try {
      int num1 = Integer.parseInt(this.order);
      int num2 = Integer.parseInt(other.order);
      if (num1 < num2) {
        return -1;
      } else {
        return num1 > num2 ? 1 : 0;
      }
    } catch (NumberFormatException notNumeric) {
      return this.order.compareTo(other.order);
    }
  }

  /**
   * order is ignored, so two images with the same caption and credit are equal even with different
   * positions, matching hashCode.
   */
  @Override
  public boolean equals(Object lhs) {
    if (this == lhs)
      return true;
    if (lhs == null)
      return false;
    if (this.getClass() != lhs.getClass())
      return false;
    GalleryImage other = (GalleryImage) lhs;

    if (this.caption == null) {
      if (other.caption != null) {
        return false;
      }
    } else if (!this.caption.equals(other.caption)) {
      return false;
    }

    if (this.credit == null) {
      if (other.credit != null) {
        return false;
      }
    } else if (!this.credit.equals(other.credit)) {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    int prime = 31;
    result = prime * result + (this.caption == null ? 0 : this.caption.hashCode());
    result = prime * result + (this.credit == null ? 0 : this.credit.hashCode());
    return result;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Writes a three-element array as order, caption, credit; the Parcel constructor reads it back
   * by the same positions, so both must change together.
   */
  @Override
  public void writeToParcel(Parcel out, int flags) {
    out.writeStringArray(new String[] {this.order,this.caption,this.credit});
  }

  /**
   * Unlike the other constructor, this one keeps null strings from the parcel as they are.
   */
  public GalleryImage(Parcel in) {
    String[] data = new String[3];
    in.readStringArray(data);
    this.order = data[0];
    this.caption = data[1];
    this.credit = data[2];
  }

  private static class GalleryImageCreator implements Parcelable.Creator<GalleryImage> {
    @Override
    public GalleryImage createFromParcel(Parcel in) {
      return new GalleryImage(in);
    }

    @Override
    public GalleryImage[] newArray(int size) {
      return new GalleryImage[size];
    }
  }
}
