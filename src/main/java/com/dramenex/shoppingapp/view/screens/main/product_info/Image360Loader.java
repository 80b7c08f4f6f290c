/*
 * Preloads a list of 360-degree item images through Picasso and calls onFinish once every image is
 * accounted for. Images with an empty URL are counted at once and never requested. Each of the
 * others gets a Target whose success and failure callbacks both bump the shared processedImages
 * counter, so a failed download still counts toward completion.
 */
package com.dramenex.shoppingapp.view.screens.main.product_info;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import app.item.ItemImage;

import kotlin.jvm.functions.Function0;

public final class Image360Loader {

    private final Context context;

    private final List<ItemImage> images360;

    private final Function0 onFinish;
    /**
     * Counts empty-URL skips plus finished loads, whether they succeeded or failed. It is compared
     * against the full size of images360.
     */
    private int processedImages;

    // Picasso keeps only weak references to targets, so they are held here until loaded
    private List<Target> targets;

    public Image360Loader(Context context, List<ItemImage> images360, Function0 onFinish) {
        this.context = context;
        this.images360 = images360;
        this.onFinish = onFinish;
        this.targets = new ArrayList<>();
    }

    /**
     * Uses >= so the callback fires when the count reaches the full list size, which includes
     * empty-URL entries. Example: with 3 images, one of them having an empty URL, filtering makes
     * the count 1. Two Picasso callbacks then bring it to 2 and 3, and the third call triggers
     * onFinish.
     */
    private final void handleImageLoaded() {
        int processed = this.processedImages + 1;
        this.processedImages = processed;
        if (processed >= this.images360.size()) {
            this.onFinish.invoke();
        }
    }

    public final Context getContext() {
        return this.context;
    }

    public final List<ItemImage> getImages360() {
        return this.images360;
    }

    public final Function0 getOnFinish() {
        return this.onFinish;
    }

    public final int getProcessedImages() {
        return this.processedImages;
    }

    public final List<Target> getTargets() {
        return this.targets;
    }

    public final void setProcessedImages(int processedImages) {
        this.processedImages = processedImages;
    }

    public final void setTargets(List<Target> targets) {
        this.targets = targets;
    }

    public final void startLoading() {
        Iterable<ItemImage> allImages = this.images360;
        Collection<ItemImage> imagesWithUrl = new ArrayList<>();
        Iterator<ItemImage> filterIterator = allImages.iterator();

        while (filterIterator.hasNext()) {
            ItemImage image = filterIterator.next();

            boolean isUrlEmpty = image.getUrl().length() == 0;

            if (!isUrlEmpty) {
                imagesWithUrl.add(image);
            } else {
                this.handleImageLoaded();
            }
        }

        // An empty list never reaches handleImageLoaded, so completion is signalled here directly.
        if (this.images360.isEmpty()) {
            this.onFinish.invoke();
        }

        Iterator<ItemImage> loadIterator = imagesWithUrl.iterator();

        while (loadIterator.hasNext()) {
            ItemImage image = loadIterator.next();
            Target target = new Target() {
                @Override
                public void onBitmapFailed(Drawable errorDrawable) {
                    Image360Loader.this.handleImageLoaded();
                }

                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    Image360Loader.this.handleImageLoaded();
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                }
            };
            this.targets.add(target);
            // Picasso delivers Target callbacks on the main thread, so the counter updates in
            // handleImageLoaded run one at a time.
            Picasso.with(this.context).load(image.getUrl()).into(target);
        }
    }
}
