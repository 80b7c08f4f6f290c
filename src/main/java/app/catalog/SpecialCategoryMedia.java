/*
 * Immutable value pairing a MediaType with a url string whose meaning depends on the type: for
 * VIDEO entries built by SpecialCategoryMediaAdapter it holds a video id, and for IMAGE it holds
 * an image url. equals and hashCode both use the two fields, so equal entries hash alike.
 */
package app.catalog;

import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SpecialCategoryMedia {
    private final MediaType type;
    @NotNull
    private final String url;

    public SpecialCategoryMedia(@NotNull MediaType type, @NotNull String url) {
        Intrinsics.checkNotNullParameter(type, "type");
        Intrinsics.checkNotNullParameter(url, "url");
        this.type = type;
        this.url = url;
    }

    @NotNull
    public final MediaType getType() {
        return this.type;
    }

    @NotNull
    public final String getUrl() {
        return this.url;
    }

    @NotNull
    public String toString() {
        return "SpecialCategoryMediaModel(type=" + this.type + ", url=" + this.url + ")";
    }

    public int hashCode() {
        // Combines the type and url hashes with the usual multiplier of 31, covering the same
        // fields that equals compares.
        return (this.type.hashCode() * 31) + this.url.hashCode();
    }

    public boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SpecialCategoryMedia)) {
            return false;
        }
        SpecialCategoryMedia specialCategoryMedia = (SpecialCategoryMedia) obj;
        if (this.type != specialCategoryMedia.type) {
            return false;
        }
        if (!Intrinsics.areEqual(this.url, specialCategoryMedia.url)) {
            return false;
        }
        return true;
    }
}
