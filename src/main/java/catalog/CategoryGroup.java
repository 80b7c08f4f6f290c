/*
 * Groups a list of items under an id and a name and can be sent through a Parcel, whose form holds
 * the id followed by the name. The Parcel constructor reads them back in that same order. The item
 * list is set through the main constructor or through setItems.
 */
package catalog;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import app.item.Item;

public class CategoryGroup implements Parcelable {
    int id;
    String name;
    /**
     * Raw list that getItems hands out as a list of Item, with no check of the element types.
     */
    List items;

    public CategoryGroup(int id, String name, List items) {
        this.id = id;
        this.name = name;
        this.items = items;
    }

    public int getId() {
        return id;
    }

    public List<Item> getItems() {
        return items;
    }

    public int describeContents() {
        return 0;
    }
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(id);
        out.writeString(name);


    }

    public static final Parcelable.Creator<CategoryGroup> CREATOR
            = new Parcelable.Creator<CategoryGroup>() {
        public CategoryGroup createFromParcel(Parcel in) {
            return new CategoryGroup(in);
        }

        public CategoryGroup[] newArray(int size) {
            return new CategoryGroup[size];
        }
    };

    protected CategoryGroup(Parcel in) {
        id = in.readInt();
        name = in.readString();
    }



    public String getName() {
        return name;
    }

    public void setItems(List items) {
        this.items = items;
    }
}
