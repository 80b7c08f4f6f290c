/*
 * Holds a category's id, name and description and lets Android pass it through a Parcel.
 * writeToParcel and the Parcel constructor must keep the same field order (id, then name, then
 * description), and CREATOR is what Parcel readers use to rebuild the object.
 */
package catalog;

import android.os.Parcel;
import android.os.Parcelable;

public class Category implements Parcelable {
    int id;
    String name;
    String description;

    /**
     * Placeholder instance with id 0 and empty name and description strings.
     */
    public static Category EMPTY=new Category(0,"","");

    public Category(int id, String name, String description) {
        this.id = id;
        this.name = name;
        this.description = description;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int describeContents() {
        return 0;
    }
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(id);
        out.writeString(name);
        out.writeString(description);

    }

    public static final Parcelable.Creator<Category> CREATOR
            = new Parcelable.Creator<Category>() {
        public Category createFromParcel(Parcel in) {
            return new Category(in);
        }

        public Category[] newArray(int size) {
            return new Category[size];
        }
    };

    protected Category(Parcel in) {
        id = in.readInt();
        name = in.readString();
        description = in.readString();
    }
}
