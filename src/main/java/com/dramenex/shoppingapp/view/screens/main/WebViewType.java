/*
 * Parcelable description of what a web view should show. The private constructor lets only nested
 * classes extend it, and HTML is the only one. HTML writes its content type to the parcel as the
 * enum constant's name and reads it back with valueOf.
 */
package com.dramenex.shoppingapp.view.screens.main;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What WebViewFragment shows, passed under the "WebViewType" argument. HTML is server-held page
 * content of one HTMLContentType.
 */
public abstract class WebViewType implements Parcelable {

    /**
     * Private, so every subtype must be declared inside this class.
     */
    private WebViewType() {
    }

    public static final class HTML extends WebViewType {

        private final HTMLContentType contentType;

        public HTML(HTMLContentType contentType) {
            this.contentType = contentType;
        }

        public HTMLContentType getContentType() {
            return contentType;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(contentType.name());
        }

        public static final Creator<HTML> CREATOR = new Creator<HTML>() {
            @Override
            public HTML createFromParcel(Parcel source) {
                // valueOf throws IllegalArgumentException if the parcelled name does not match a
                // constant of HTMLContentType.
                return new HTML(HTMLContentType.valueOf(source.readString()));
            }

            @Override
            public HTML[] newArray(int size) {
                return new HTML[size];
            }
        };
    }
}
