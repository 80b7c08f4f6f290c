package app.item;

import android.os.Parcel;
import android.os.Parcelable;

/** A nutrition warning mark shown on an item, by its code. */
public class NutritionMarkup implements Parcelable {
    int code;

    public static final Parcelable.Creator<NutritionMarkup> CREATOR =
            new Parcelable.Creator<NutritionMarkup>() {
                public NutritionMarkup createFromParcel(Parcel in) {
                    return new NutritionMarkup(in.readInt());
                }

                public NutritionMarkup[] newArray(int size) {
                    return new NutritionMarkup[size];
                }
            };

    public NutritionMarkup(int code) {
        this.code = code;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(code);
    }
}
