/*
 * Describes a catalog section with a title, a subtitle and optional lists of categories and
 * products, and carries it across a Parcel. writeToParcel writes the id, title and subtitle, then
 * both lists as typed lists. The Parcel constructor reads them back in the same order using
 * Category.CREATOR and Item.CREATOR.
 */
package catalog;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import app.item.Item;

public class Section implements Parcelable {
    int id;
    String title;
    private List categories;
    private List products;
    private String subtitle;

    /**
     * Placeholder section with id 0, a fixed title, an empty subtitle and null lists. isEmpty
     * relies on its id.
     */
    public static Section EMPTY=new Section(0,"חדש על המדף","",null,null);

    public Section(int id, String title, String subtitle, List categories, List products) {
        this.id = id;
        this.title = title;
        this.subtitle = subtitle;
        this.categories = categories;
        this.products = products;
    }
    public int getId() {
        return id;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public int describeContents() {
        return 0;
    }

    public List<Item> getProducts() {
        return products;
    }


    public String getTitle() {
        return title;
    }

    public List<Category> getCategories() {
        return categories;
    }



    /**
     * Compares ids only, so any section built with id 0 reports empty, whatever its title or lists
     * hold.
     */
    public boolean isEmpty() {
        return (id== EMPTY.getId());
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(id);
        out.writeString(title);
        out.writeString(subtitle);
        // written as typed lists so that createTypedArrayList can read them back
        out.writeTypedList(categories);
        out.writeTypedList(products);
    }

    public static final Parcelable.Creator<Section> CREATOR
            = new Parcelable.Creator<Section>() {
        public Section createFromParcel(Parcel in) {
            return new Section(in);
        }

        public Section[] newArray(int size) {
            return new Section[size];
        }
    };

    protected Section(Parcel in) {
        id = in.readInt();
        this.title = in.readString();
        this.subtitle = in.readString();
        // A list written as null comes back as null here, because writeTypedList marks a null list
        // and createTypedArrayList returns null for that mark.
        categories = in.createTypedArrayList(Category.CREATOR);
        products = in.createTypedArrayList(Item.CREATOR);
    }
}
