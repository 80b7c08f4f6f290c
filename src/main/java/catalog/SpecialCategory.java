/*
 * Describes a special category: an id, a required name, optional text and media URLs, and two
 * optional lists of Item, one for items and one for ingredients. It behaves as an immutable value
 * whose equals, hashCode and toString cover every field. It is Parcelable, with the reading half
 * in SpecialCategoryCreator, which is exposed as CREATOR. writeToParcel and that creator must
 * agree on the field order and on the flag-count-elements layout used for both lists.
 */
package catalog;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Iterator;
import java.util.List;

import app.item.Item;
import kotlin.jvm.internal.Intrinsics;

public final class SpecialCategory implements Parcelable {
    /**
     * Rebuilding from a Parcel goes through a separate class, so any change to writeToParcel must
     * be mirrored there.
     */
    public static final Parcelable.Creator<SpecialCategory> CREATOR = new SpecialCategoryCreator();
    private final int id;
    private final String name;
    private final String description;
    private final String extendedDescription;
    private final String smallImageUrl;
    private final String largeImageUrl;
    private final String videoUrl;
    private final List items;
    private final List ingredients;

    /**
     * Only name is checked for null, and every other reference may be null. The two lists are
     * stored as the references passed in.
     */
    public SpecialCategory(final int id, final String name, final String description, final String extendedDescription, final String smallImageUrl, final String largeImageUrl, final String videoUrl, final List items, final List ingredients) {
        Intrinsics.checkNotNullParameter(name, "name");
        this.id = id;
        this.name = name;
        this.description = description;
        this.extendedDescription = extendedDescription;
        this.smallImageUrl = smallImageUrl;
        this.largeImageUrl = largeImageUrl;
        this.videoUrl = videoUrl;
        this.items = items;
        this.ingredients = ingredients;
    }

    public final String getDescription() {
        return this.description;
    }

    public final String getExtendedDescription() {
        return this.extendedDescription;
    }

    public int describeContents() {
        return 0;
    }

    public final int getId() {
        return this.id;
    }

    /**
     * Compares every field in declaration order. Intrinsics.areEqual treats two null optional
     * fields as equal, and the lists compare through their own equals, so element order and
     * element equality both matter.
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SpecialCategory)) {
            return false;
        }
        final SpecialCategory specialCategory = (SpecialCategory) obj;
        if (this.id != specialCategory.id) {
            return false;
        }
        if (!Intrinsics.areEqual(this.name, specialCategory.name)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.description, specialCategory.description)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.extendedDescription, specialCategory.extendedDescription)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.smallImageUrl, specialCategory.smallImageUrl)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.largeImageUrl, specialCategory.largeImageUrl)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.videoUrl, specialCategory.videoUrl)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.items, specialCategory.items)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.ingredients, specialCategory.ingredients)) {
            return false;
        }
        return true;
    }

    public final List<Item> getIngredients() {
        return this.ingredients;
    }

    public final List<Item> getItems() {
        return this.items;
    }

    /**
     * Builds a polynomial with base 31 over the id, the name and the seven optional fields, where
     * any null field contributes 0. For example, id 1 and a name whose hash is 0 give 961 before
     * the optional fields are folded in. Int arithmetic wraps silently on overflow.
     */
    public int hashCode() {
        int n = this.id;
        // Name needs no null guard because the constructor rejects a null name.
        final int n2 = (n * 31 + this.name.hashCode()) * 31;
        final String description = this.description;
        int hashCode2;
        if (description == null) {
            hashCode2 = 0;
        } else {
            hashCode2 = description.hashCode();
        }
        final String extendedDescription = this.extendedDescription;
        int hashCode3;
        if (extendedDescription == null) {
            hashCode3 = 0;
        } else {
            hashCode3 = extendedDescription.hashCode();
        }
        final String smallImageUrl = this.smallImageUrl;
        int hashCode4;
        if (smallImageUrl == null) {
            hashCode4 = 0;
        } else {
            hashCode4 = smallImageUrl.hashCode();
        }
        final String largeImageUrl = this.largeImageUrl;
        int hashCode5;
        if (largeImageUrl == null) {
            hashCode5 = 0;
        } else {
            hashCode5 = largeImageUrl.hashCode();
        }
        final String videoUrl = this.videoUrl;
        int hashCode6;
        if (videoUrl == null) {
            hashCode6 = 0;
        } else {
            hashCode6 = videoUrl.hashCode();
        }
        final List items = this.items;
        int hashCode7;
        if (items == null) {
            hashCode7 = 0;
        } else {
            hashCode7 = items.hashCode();
        }
        final List ingredients = this.ingredients;
        int hashCode8;
        if (ingredients != null) {
            hashCode8 = ingredients.hashCode();
        } else {
            hashCode8 = 0;
        }
        return ((((((n2 + hashCode2) * 31 + hashCode3) * 31 + hashCode4) * 31 + hashCode5) * 31 + hashCode6) * 31 + hashCode7) * 31 + hashCode8;
    }

    public final String getLargeImageUrl() {
        return this.largeImageUrl;
    }

    public final String getName() {
        return this.name;
    }

    public final String getSmallImageUrl() {
        return this.smallImageUrl;
    }

    public final String getVideoUrl() {
        return this.videoUrl;
    }

    public String toString() {
        return "SpecialCategory(id=" + this.id + ", name=" + this.name + ", description=" + this.description + ", extendedDescription=" + this.extendedDescription + ", smallImageUrl=" + this.smallImageUrl + ", largeImageUrl=" + this.largeImageUrl + ", videoUrl=" + this.videoUrl + ", items=" + this.items + ", ingredients=" + this.ingredients + ")";
    }

    /**
     * Writes the seven scalar fields in order, then each list as a presence flag, a size and the
     * elements. For example, a null items list writes just 0, while a two-element list writes 1, 2
     * and then both Item bodies. An empty list writes 1 and 0, so it reads back as an empty list
     * rather than null.
     */
    public void writeToParcel(Parcel out, final int flags) {
        Intrinsics.checkNotNullParameter(out, "out");
        out.writeInt(this.id);
        out.writeString(this.name);
        out.writeString(this.description);
        out.writeString(this.extendedDescription);
        out.writeString(this.smallImageUrl);
        out.writeString(this.largeImageUrl);
        out.writeString(this.videoUrl);
        final List<Item> items = this.items;
        if (items == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            out.writeInt(items.size());
            final Iterator<Item> iterator = items.iterator();
            while (iterator.hasNext()) {
                // Each element writes its own body directly with no type marker, so
                // SpecialCategoryCreator reads every element back through Item.CREATOR.
                iterator.next().writeToParcel(out, flags);
            }
        }
        List ingredients = this.ingredients;
        if (ingredients == null) {
            out.writeInt(0);
            // After the 0 flag nothing more belongs to this object, since the ingredients block is
            // the last thing written.
            return;
        }
        out.writeInt(1);
        out.writeInt(ingredients.size());
        final Iterator<Item> iterator2 = ingredients.iterator();
        while (iterator2.hasNext()) {
            iterator2.next().writeToParcel(out, flags);
        }
    }

}
