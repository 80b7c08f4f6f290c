package app.item;

import android.os.Parcel;
import android.os.Parcelable;

import com.dramenex.shoppingapp.R;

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

    /**
     * The icon of this mark: 1 high sodium, 2 high sugar, 3 high saturated fat, 4 the green mark;
     * any other code gets a plain mark.
     */
    public int getIconResId() {
        switch (code) {
            case 1:
                return R.drawable.nutrition_markup_sodium;
            case 2:
                return R.drawable.nutrition_markup_sugar;
            case 3:
                return R.drawable.nutrition_markup_fat;
            case 4:
                return R.drawable.nutrition_markup_green;
            default:
                return R.drawable.nutrition_markup_other;
        }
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
