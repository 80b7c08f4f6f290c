/*
 * Shows nutrition rows from two parallel lists, one per dose and one per 100 grams, pairing
 * entries by index. The row count is the size of the longer list. Each IngredientHolder gets both
 * entries plus flags telling whether each column has any data at all.
 */
package com.dramenex.shoppingapp.view.screens.main.product_info;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import databinding.IngredientBinding;

import gs1.product.ProductNutritionalData;

public final class GS1IngredientsAdapter extends RecyclerView.Adapter<IngredientHolder> {

    private final List<ProductNutritionalData> nutritionalValuesForDose;

    private final List<ProductNutritionalData> nutritionalValuesFor100Gram;

    public GS1IngredientsAdapter(List<ProductNutritionalData> nutritionalValuesForDose, List<ProductNutritionalData> nutritionalValuesFor100Gram) {
        this.nutritionalValuesForDose = nutritionalValuesForDose;
        this.nutritionalValuesFor100Gram = nutritionalValuesFor100Gram;
    }

    @Override
    public int getItemCount() {
        // Example: 3 dose entries and 5 per-100-gram entries give 5 rows.
        return Math.max(this.nutritionalValuesForDose.size(), this.nutritionalValuesFor100Gram.size());
    }

    @Override
    public void onBindViewHolder(IngredientHolder holder, int position) {
        // Past the end of the shorter list the entry is null, so the holder blanks that cell. The
        // column flags come from whether each whole list is empty, so a column is hidden on every
        // row or on none.
        holder.bind(
                this.nutritionalValuesForDose.size() > position ? this.nutritionalValuesForDose.get(position) : null,
                this.nutritionalValuesFor100Gram.size() > position ? this.nutritionalValuesFor100Gram.get(position) : null,
                !this.nutritionalValuesForDose.isEmpty(),
                !this.nutritionalValuesFor100Gram.isEmpty()
        );
    }

    @Override
    public IngredientHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        IngredientBinding binding = IngredientBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new IngredientHolder(binding);
    }
}
