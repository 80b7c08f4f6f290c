/*
 * Shows the images of the shared Item instance one at a time, choosing the image by a seek bar's
 * position. onCreate counts the images, sizes the seek bar from that count and loads the first
 * image. Each later progress change loads the image at that index into the image view through
 * Picasso.
 */
package com.dramenex.shoppingapp.view.screens.main;

import android.os.Bundle;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import databinding.Activity360Binding;

import app.item.ItemImage;
import app.item.Item;

import java.util.List;

public final class Activity360 extends AppCompatActivity {
    private Activity360Binding binding;
    private int imagesCount;

    private final void setImageForPosition(int position) {
        Item item = Item.instance;
        List images;
        // With no item or no image list the count is 0, so every position returns here. The seek
        // bar's max equals the count, so progress can reach one past the last index. For example,
        // with 5 images position 5 returns and the image at index 4 stays shown.
        if (position >= ((item == null || (images = item.getItemImages()) == null) ? 0 : images.size())) {
            return;
        }
        Picasso picasso = Picasso.with(this);
        Item item1 = Item.instance;
        List images1;
        ItemImage image;
        String url;
        // A missing item, list entry or URL becomes an empty path rather than a null.
        RequestCreator requestCreator = picasso.load((item1 == null || (images1 = item1.getItemImages()) == null || (image = (ItemImage) images1.get(position)) == null || (url = image.getUrl()) == null) ? "" : url);
        requestCreator.into(binding.imageView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.binding = Activity360Binding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        Item item = Item.instance;
        List images;
        // The count is read once, so the seek bar range does not follow later changes to
        // Item.instance.
        imagesCount = (item == null || (images = item.getItemImages()) == null) ? 0 : images.size();
        SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Activity360.this.setImageForPosition(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        // Progress is reset before the listener is attached, so no callback fires for it and the
        // first image is loaded explicitly below.
        binding.seekBar.setProgress(0);
        binding.seekBar.setMax(imagesCount);
        binding.seekBar.setOnSeekBarChangeListener(seekBarListener);
        setImageForPosition(0);
    }
}
