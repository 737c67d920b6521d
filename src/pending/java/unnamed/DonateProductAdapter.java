/*
 * Feeds a list of donation products into a RecyclerView, inflating one configurable layout per row
 * and filling it with the product's image, accessibility text, price and purchased marker. The
 * purchased suffix is read from resources whenever a holder is created and reused while binding,
 * and each holder receives the adapter's listener.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalratec.books.R;
import com.zalratec.books.data.donate.Product;
import com.zalratec.books.gui.fragments.FragmentCallbacks;

import java.util.ArrayList;
import java.util.List;

public final class DonateProductAdapter extends RecyclerView.Adapter {

    public static final int DEFAULT_VIEW_TYPE = 0;
    public final ActionItemClickListener listener;

    public final int layoutResId;

    /**
     * The caller's list itself is kept, so item count and binding follow later changes to it.
     */
    public final List products;

    /**
     * Stays empty until the first onCreateViewHolder call fills it.
     */
    public String purchasedSuffix = "";

    public DonateProductAdapter(ArrayList arrayList, int layoutResId, FragmentCallbacks fragmentCallbacks) {
        this.layoutResId = layoutResId;
        this.products = arrayList;
        this.listener = fragmentCallbacks;
    }

    @Override
    public final int getItemCount() {
        return products.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder donateViewHolder, int i) {
        DonateViewHolder holder = (DonateViewHolder) donateViewHolder;
        Product product = (Product) products.get(i);
        boolean isAcquired = product.isAcquired();
        // Acquired products show their active image, all others their inactive one.
        int imageRes = isAcquired ?
                product.getActiveImageResId() : product.getInactiveImageResId();

        ImageView imageView = holder.donateImage;
        imageView.setImageResource(imageRes);

        // Falls back to the holder's own description text when the product has none, and appends
        // the purchased suffix only for acquired products.
        String imageDesc = product.getDescription() != null ? product.getDescription() : holder.donateImageDescription.toString();
        imageView.setContentDescription(isAcquired ?
                StringUtils.newBuilder(imageDesc)
                        .append(purchasedSuffix).toString() : imageDesc);
        // Recycled holders get this overwritten on each bind, so it always names the product
        // currently shown.
        holder.productId = product.getProductId();

        View purchaseView = holder.purchasedTitleView;
        // Both optional views are null-checked, since the layout passed in may leave them out.
        if (purchaseView != null) {
            purchaseView.setVisibility(isAcquired ? View.VISIBLE : View.GONE);
        }

        TextView priceView = holder.priceView;
        if (priceView != null) {
            priceView.setText(product.getPrice());
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        Context context = viewGroup.getContext();
        this.purchasedSuffix = context.getString(R.string.solrira_donate_purchased_suffix);
        View inflate = LayoutInflater.from(context).inflate(this.layoutResId, viewGroup, false);
        DonateViewHolder donateViewHolder = new DonateViewHolder(inflate, this.listener);
        return donateViewHolder;
    }
}
