package app.item;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * The promotion ("Mivza") an item takes part in: its id, description, regulation lines, flags and
 * the most times it may be used in one order.
 */
public class Promotion implements Parcelable {
    int id;
    String description;
    List<String> lines;
    boolean isTagmul;
    boolean isSpecialForWeb;
    String specialForWebDesc;
    int maxImplementations;

    public static final Parcelable.Creator<Promotion> CREATOR =
            new Parcelable.Creator<Promotion>() {
                public Promotion createFromParcel(Parcel in) {
                    return new Promotion(in);
                }

                public Promotion[] newArray(int size) {
                    return new Promotion[size];
                }
            };

    public Promotion(int id, String description, List<String> lines, boolean isTagmul, boolean isSpecialForWeb, String specialForWebDesc, int maxImplementations) {
        this.id = id;
        this.description = description;
        this.lines = lines;
        this.isTagmul = isTagmul;
        this.isSpecialForWeb = isSpecialForWeb;
        this.specialForWebDesc = specialForWebDesc;
        this.maxImplementations = maxImplementations;
    }

    public int getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }

    /** The promotion's terms, one line each (validity first, then the usage limit). */
    public List<String> getLines() {
        return lines;
    }

    /** A group promotion ("Tagmul") has a list of items to show in its dialog. */
    public boolean hasDetails() {
        return isTagmul;
    }

    /** A web-only special carries its own label. */
    public boolean hasLabel() {
        return isSpecialForWeb;
    }

    public String getLabel() {
        return specialForWebDesc;
    }

    /**
     * The promotion record the server sends holds no saving figure, so there is none to show.
     */
    public double getSavingAmount() {
        return 0;
    }

    protected Promotion(Parcel in) {
        id = in.readInt();
        description = in.readString();
        lines = new ArrayList<>();
        in.readStringList(lines);
        isTagmul = in.readInt() == 1;
        isSpecialForWeb = in.readInt() == 1;
        specialForWebDesc = in.readString();
        maxImplementations = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(id);
        out.writeString(description);
        out.writeStringList(lines);
        out.writeInt(isTagmul ? 1 : 0);
        out.writeInt(isSpecialForWeb ? 1 : 0);
        out.writeString(specialForWebDesc);
        out.writeInt(maxImplementations);
    }
}
