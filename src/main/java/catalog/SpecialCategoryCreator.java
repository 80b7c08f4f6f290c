/*
 * Reads a SpecialCategory back from a Parcel in exactly the order SpecialCategory.writeToParcel
 * writes it. That order is the id, six strings, then the items block and the ingredients block.
 * Each block is a presence flag followed, when the flag is nonzero, by a count and that many Item
 * records.
 */
package catalog;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import app.item.Item;
import kotlin.jvm.internal.Intrinsics;

public final class SpecialCategoryCreator  implements Parcelable.Creator {
    public SpecialCategory createFromParcel(final Parcel parcel) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        int index = 0;
        final int id = parcel.readInt();
        // A null name read here makes the SpecialCategory constructor throw when the object is
        // built.
        final String name = parcel.readString();
        final String description = parcel.readString();
        final String extendedDescription = parcel.readString();
        final String smallImageUrl = parcel.readString();
        final String largeImageUrl = parcel.readString();
        final String videoUrl = parcel.readString();
        final int hasItems = parcel.readInt();
        ArrayList ingredients = null;
        ArrayList items;
        if (hasItems == 0) {
            items = null;
        } else {
            // The count also sizes the ArrayList, so a negative count makes the ArrayList
            // constructor throw.
            final int itemCount = parcel.readInt();
            items = new ArrayList(itemCount);
            for (int i = 0; i != itemCount; ++i) {
                items.add(Item.CREATOR.createFromParcel(parcel));
            }
        }
        // Any nonzero flag means the list is present, matching the 1 that writeToParcel writes.
        if (parcel.readInt() != 0) {
            final int ingredientCount = parcel.readInt();
            ingredients = new ArrayList(ingredientCount);
            while (index != ingredientCount) {
                ingredients.add(Item.CREATOR.createFromParcel(parcel));
                ++index;
            }
        }
        return new SpecialCategory(id, name, description, extendedDescription, smallImageUrl, largeImageUrl, videoUrl, items, ingredients);
    }

    public SpecialCategory[] newArray(final int n) {
        return new SpecialCategory[n];

    }
}
