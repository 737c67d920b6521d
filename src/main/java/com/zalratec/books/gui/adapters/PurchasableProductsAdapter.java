/*
 * Shows purchasable products as rows whose image, accessibility text, purchased marker and price
 * reflect whether each product is acquired. The caller chooses the layout, and the price and
 * purchased-title views are optional in it. Each holder keeps the id of the product it currently
 * shows, and clicks on the row or its image report that id with the adapter position. The suffix
 * added for acquired products is loaded in onCreateViewHolder, which runs before any holder is
 * first bound.
 */
package com.zalratec.books.gui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.zalratec.books.R;
import com.zalratec.books.data.donate.Product;

import java.util.List;

import unnamed.DebugLog;

public class PurchasableProductsAdapter extends RecyclerView.Adapter<PurchasableProductsAdapter.PurchasableProductViewHolder> {
    /**
     * Empty until the first holder is created, then set from a string resource; each later holder
     * creation reloads the same value.
     */
    public String purchasedSuffix = "";

    public static class PurchasableProductViewHolder extends RecyclerView.ViewHolder {
        @NonNull
        public final ImageView imageView;

        @Nullable
        public final TextView priceView;

        @Nullable
        public final View purchasedTitleView;

        /**
         * Captured at construction, before any bind replaces the image's content description, so
         * it keeps the layout's own text as the fallback for products without a description.
         */
        public final CharSequence originalDescription;

        public String productId;

        public PurchasableProductViewHolder(@NonNull View itemView,
                                            @Nullable OnItemClickListener<String> onItemClickListener) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imgDonate);
            priceView = itemView.findViewById(R.id.tvPrice);
            purchasedTitleView = itemView.findViewById(R.id.tvPurchasedTitle);
            originalDescription = imageView.getContentDescription();

            // With a null listener no click handling is attached here.
            if (onItemClickListener != null) {
                // productId and getAdapterPosition are read at click time, so both belong to the
                // product the recycled holder currently shows.
                View.OnClickListener listener = v -> onItemClickListener.onItemClicked(productId, getAdapterPosition());

                itemView.setOnClickListener(listener);
                imageView.setOnClickListener(listener);
            }
        }
    }

    public final int layoutResId;

    @NonNull
    public final List<Product> products;

    @Nullable
    public final OnItemClickListener<String> onItemClickListener;

    public PurchasableProductsAdapter(@NonNull List<Product> products,
                                      @LayoutRes int layoutResId,
                                      @Nullable OnItemClickListener<String> onItemClickListener) {
        this.layoutResId = layoutResId;
        this.products = products;
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    @Override
    public void onBindViewHolder(@NonNull PurchasableProductViewHolder holder, int position) {
        Product product = products.get(position);
        // Acquired products use the active image, the others the inactive one.
        int res = product.isAcquired() ? product.getActiveImageResId() : product.getInactiveImageResId();
        holder.imageView.setImageResource(res);

        String contentDescription;
        if (product.getDescription() != null) {
            contentDescription = product.getDescription();
        } else {
            contentDescription = holder.originalDescription.toString();
        }

        // E.g. an acquired product with description D is announced as D followed by the purchased
        // suffix, while one not acquired keeps D alone.
        if (product.isAcquired()) {
            contentDescription = DebugLog.newStringBuilder(contentDescription)
                    .append(purchasedSuffix)
                    .toString();
        }

        holder.imageView.setContentDescription(contentDescription);


        holder.productId = product.getProductId();

        // Set both ways, since the same holder is reused for acquired and unacquired products.
        if (holder.purchasedTitleView != null) {
            holder.purchasedTitleView.setVisibility(product.isAcquired() ? View.VISIBLE : View.GONE);
        }

        if (holder.priceView != null) {
            holder.priceView.setText(product.getPrice());
        }
    }

    @NonNull
    @Override
    public PurchasableProductViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        purchasedSuffix = context.getString(R.string.solrira_donate_purchased_suffix);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(layoutResId, parent, false);
        return new PurchasableProductViewHolder(view, onItemClickListener);
    }
}
