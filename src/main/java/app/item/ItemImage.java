/*
 * Wraps one image address so it can travel in a Parcel. The Creator reads back the single string
 * that writeToParcel writes.
 */
package app.item;

import android.os.Parcel;
import android.os.Parcelable;

/** One image of an item, by its address. */
public class ItemImage implements Parcelable {
    String url;

    public static final Parcelable.Creator<ItemImage> CREATOR =
            new Parcelable.Creator<ItemImage>() {
                public ItemImage createFromParcel(Parcel in) {
                    // Parcel strings keep null, so a null url comes back null.
                    return new ItemImage(in.readString());
                }

                public ItemImage[] newArray(int size) {
                    return new ItemImage[size];
                }
            };

    public ItemImage(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(url);
    }
}
