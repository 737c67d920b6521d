/*
 * Shows products as a single-choice list in which one row can be selected through its radio
 * button. The selected position lives in the adapter; each bind checks the row's radio button and
 * colors its background indicator when the row's position equals it. A shared checked-change
 * listener finds the row through the position stored in the button's tag, moves the selection and
 * rebinds all rows so only one stays checked. getSelectedProductId maps that position back to a
 * product id, giving null when no valid row is selected.
 */
package com.zalratec.books.gui.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zalratec.books.R;
import com.zalratec.books.data.donate.Product;

import java.util.List;


public class SelectablePurchasableProductsAdapter extends RecyclerView.Adapter<SelectablePurchasableProductsAdapter.SelectableProductViewHolder> {
    /**
     * Used only to resolve the highlight color when binding.
     */
    public final Context context;

    /**
     * The radio buttons sit in separate rows, not in one group, so unchecking the previous choice
     * is done by rebinding every row. E.g. with row 0 selected, checking row 2 sets
     * selectedPosition to 2, and the rebind unchecks row 0 and colors row 2.
     */
    public final CompoundButton.OnCheckedChangeListener checkedChangeListener = (button, isChecked) -> {
        // The checked row becomes the selection and all rows are rebound to show it.
        int position = (Integer) button.getTag();
        // Unchecks and re-checks of the row already selected are ignored, so setChecked calls made
        // while binding cause no extra refresh.
        if (isChecked && position != this.selectedPosition) {
            this.selectedPosition = position;
            notifyDataSetChanged();
        }
    };

    public static class SelectableProductViewHolder extends RecyclerView.ViewHolder {
        @Nullable
        public final View selectedIndicator;

        @Nullable
        public final ImageView imageView;

        @Nullable
        public final RadioButton radioButton;

        @Nullable
        public final TextView priceView;

        public SelectableProductViewHolder(View itemView) {
            super(itemView);
            radioButton = itemView.findViewById(R.id.rbPurchase);
            selectedIndicator = itemView.findViewById(R.id.layoutSelectedIndicatingBackground);
            imageView = itemView.findViewById(R.id.imgDonate);
            priceView = itemView.findViewById(R.id.tvPrice);
        }
    }

    public final int layoutResId;

    public final List<Product> products;

    /**
     * The <code>int</code> position of the currently selected product, or {@code -1} if none.
     */
    public int selectedPosition = -1;

    public SelectablePurchasableProductsAdapter(@NonNull Context context, @NonNull List<Product> products,
                                                @LayoutRes int layoutResId,
                                                int selectedPosition) {
        this.context = context;
        this.layoutResId = layoutResId;
        this.products = products;

        this.selectedPosition = selectedPosition;
    }

    public SelectablePurchasableProductsAdapter(@NonNull Context context, @NonNull List<Product> products,
                                                @LayoutRes int layoutResId) {
        this.context = context;
        this.layoutResId = layoutResId;
        this.products = products;
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    @NonNull
    @Override
    public SelectableProductViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(layoutResId, parent, false);
        return new SelectableProductViewHolder(view);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Nullable
    public String getSelectedProductId() {
        // Positions outside the list, -1 included, give null; e.g. selectedPosition 5 with three
        // products returns null.
        if (selectedPosition < 0 || selectedPosition >= products.size()) {
            return null;
        }

        return products.get(selectedPosition)
                .getProductId();
    }

    @Override
    public void onBindViewHolder(@NonNull SelectableProductViewHolder holder,
                                 int position) {
        Product product = products.get(position);

        if (holder.imageView != null) {
            holder.imageView.setImageResource(product.getActiveImageResId());
            holder.imageView.setContentDescription(product.getDescription());
        }

        boolean isSelected = position == selectedPosition;

        if (holder.radioButton != null) {
            // The tag is set before setChecked because a recycled button still carries the shared
            // listener, and any callback that setChecked triggers must read this row's position.
            holder.radioButton.setTag(position);
            holder.radioButton.setText(product.getDescription());
            holder.radioButton.setChecked(isSelected);
            // The same listener instance serves every row; attaching it after setChecked means a
            // freshly created holder's first check state triggers no callback.
            holder.radioButton.setOnCheckedChangeListener(checkedChangeListener);
        }

        if (holder.selectedIndicator != null) {
            // Unselected rows get a transparent background explicitly, since a recycled holder may
            // have been the selected row.
            int selectedColor = isSelected ?
                    ContextCompat.getColor(context, R.color.blue_dark_butterfly_bush)
                    : Color.TRANSPARENT;
            holder.selectedIndicator.setBackgroundColor(selectedColor);
        }

        if (holder.priceView != null) {
            holder.priceView.setText(product.getPrice());
        }
    }
}
