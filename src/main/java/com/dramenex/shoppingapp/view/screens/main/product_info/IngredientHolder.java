/*
 * Fills one nutrition row: a shared name label plus a per-dose value cell and a per-100-gram value
 * cell. Each cell is blanked when its entry is null and hidden when its whole column is empty.
 */
package com.dramenex.shoppingapp.view.screens.main.product_info;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import databinding.IngredientBinding;

import gs1.product.ProductNutritionalData;

public final class IngredientHolder extends RecyclerView.ViewHolder {

    private final IngredientBinding binding;

    public IngredientHolder(IngredientBinding binding) {
        super(binding.getRoot());
        this.binding = binding;
    }

    public final void bind(ProductNutritionalData forDose, ProductNutritionalData hundredGram, boolean showDoseColumn, boolean showHundGramColumn) {
        if (forDose != null) {
            this.binding.tvNutritionalName.setText(forDose.getNutritionalValueDescription());
            this.binding.tvDoseValue.setText(forDose.getUnitTypeDescription());
        } else {
            // Blanking matters because the holder is recycled and would otherwise keep the
            // previous row's value. The name label is not cleared here.
            this.binding.tvDoseValue.setText("");
        }

        this.binding.tvDoseValue.setVisibility(showDoseColumn ? View.VISIBLE : View.GONE);

        if (hundredGram != null) {
            // This runs after the dose name is set, so when both entries exist the label shows the
            // 100-gram entry's description.
            this.binding.tvNutritionalName.setText(hundredGram.getNutritionalValueDescription());
            this.binding.tvHundredGramValue.setText(hundredGram.getUnitTypeDescription());
        } else {
            this.binding.tvHundredGramValue.setText("");
        }

        this.binding.tvHundredGramValue.setVisibility(showHundGramColumn ? View.VISIBLE : View.GONE);
    }
}
