/*
 * Holds the views of one donation row in a RecyclerView list, looking them up once when the holder
 * is built. When a listener is given, one shared ClickListener tagged 16 handles taps on both the
 * whole row and the image.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalratec.books.R;

public final class DonateViewHolder extends RecyclerView.ViewHolder {
    public final View purchasedTitleView;
    public final ImageView donateImage;
    public final CharSequence donateImageDescription;
    public String productId;
    public final TextView priceView;

    public DonateViewHolder(View itemView, ActionItemClickListener actionItemClickListener) {
        super(itemView);
        donateImage = itemView.findViewById(R.id.imgDonate);
        priceView = itemView.findViewById(R.id.tvPrice);
        purchasedTitleView = itemView.findViewById(R.id.tvPurchasedTitle);
        // Read from the layout at construction, before any code can change the image's
        // description.
        donateImageDescription = donateImage.getContentDescription();

        // With a null listener, no click handler is attached.
        if (actionItemClickListener != null) {
            ClickListener clickListener = new ClickListener(this, 16, actionItemClickListener);
            itemView.setOnClickListener(clickListener);
            donateImage.setOnClickListener(clickListener);
        }
    }
}
