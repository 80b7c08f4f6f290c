/*
 * Feeds a RecyclerView one row per ProductTypeCode. Each row inflates a ProductTypeCodeBinding,
 * and its ProductTypeCodeHolder shows the code's description and value.
 */
package com.dramenex.shoppingapp.view.screens.main.product_info;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import databinding.ProductTypeCodeBinding;

import gs1.product.ProductTypeCode;

public final class GS1AdditionalInfoAdapter extends RecyclerView.Adapter<ProductTypeCodeHolder> {

    /**
     * The list is kept as passed in, so changes to the caller's list appear only after the adapter
     * is notified.
     */
    private final List<ProductTypeCode> itemList;

    public GS1AdditionalInfoAdapter(List<ProductTypeCode> itemList) {
        this.itemList = itemList;
    }

    @Override
    public int getItemCount() {
        return this.itemList.size();
    }

    @Override
    public void onBindViewHolder(ProductTypeCodeHolder holder, int position) {
        holder.bind(this.itemList.get(position));
    }

    @Override
    public ProductTypeCodeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to its parent itself.
        ProductTypeCodeBinding binding = ProductTypeCodeBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new ProductTypeCodeHolder(binding);
    }
}
