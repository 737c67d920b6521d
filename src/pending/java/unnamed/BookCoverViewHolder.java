/*
 * RecyclerView view holder for one book cover cell. It finds the cover image and border views
 * once, pairs the image with an AdapterHolder, and keeps the click listener.
 */
package unnamed;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.zalratec.books.R;

public final class BookCoverViewHolder extends androidx.recyclerview.widget.n {
  public final AppCompatImageView coverImage;
  public final View borderView;
  public final AdapterHolder coverLoader;
  public final BookActionListener itemClickListener;
  public int boundPosition;

  public BookCoverViewHolder(View view, BookActionListener itemClickListener) {
    super(view);

    this.itemClickListener = itemClickListener;
    View foundView = view.findViewById(R.id.imgBookCover);
    this.coverImage = (AppCompatImageView) foundView;
    foundView = view.findViewById(R.id.vBorder);
    this.borderView = foundView;
    this.coverLoader = new AdapterHolder(this.coverImage, 7);
    // Starts at -1, below any valid adapter position.
    this.boundPosition = -1;
  }
}
