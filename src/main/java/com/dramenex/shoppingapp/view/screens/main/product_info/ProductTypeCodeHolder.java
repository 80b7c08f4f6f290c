/*
 * Binds one ProductTypeCode row, writing its description and value into the two text views of a
 * ProductTypeCodeBinding.
 */
package com.dramenex.shoppingapp.view.screens.main.product_info;

import androidx.recyclerview.widget.RecyclerView;

import databinding.ProductTypeCodeBinding;

import gs1.product.ProductTypeCode;

public final class ProductTypeCodeHolder extends RecyclerView.ViewHolder {

    private final ProductTypeCodeBinding binding;

    public ProductTypeCodeHolder(ProductTypeCodeBinding binding) {
        super(binding.getRoot());
        this.binding = binding;
    }

    /**
     * Both fields are set on every bind, so a recycled row keeps no stale text.
     */
    public final void bind(ProductTypeCode model) {
        this.binding.tvDescription.setText(model.getDescription());
        this.binding.tvValue.setText(model.getValue());
    }
}
