/*
 * Creates the banner row shown for missing books. It inflates the banner layout, wraps it in a
 * holder, and wires the close and more-info texts to the two listeners given to the constructor.
 * The constructor rejects either listener being null.
 */
package unnamed;

import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalratec.books.R;

public final class MissingBooksBannerDelegate implements ViewFactory {

	public final View.OnClickListener onMoreInfoClickListener;
	public final View.OnClickListener onHideBannerClickListener;

	public MissingBooksBannerDelegate(
			View.OnClickListener onMoreInfoClickListener,
			View.OnClickListener onHideMissingBooksBannerClickListener
	) {
		HJ.l(onMoreInfoClickListener, "onMoreInfoClickListener");
		HJ.l(onHideMissingBooksBannerClickListener, "onHideMissingBooksBannerClickListener");
		this.onMoreInfoClickListener = onMoreInfoClickListener;
		this.onHideBannerClickListener = onHideMissingBooksBannerClickListener;
	}

	@Override
	public final Object createView(ViewGroup viewGroup) {
		HJ.l(viewGroup, "parent");
		// Inflates with the parent so the row gets that parent's layout parameters, but does not
		// attach it, leaving that to the list.
		View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_banner_for_missing_books, viewGroup, false);
		BannerHolder holder = new BannerHolder(view, 0);
		View found = view.findViewById(R.id.tvCloseBanner);
		((TextView) found).setOnClickListener(new ClickDelegate(this.onHideBannerClickListener, 0));
		found = view.findViewById(R.id.tvMissingBooksMore);
		TextView moreView = (TextView) found;
		// ORs the underline flag into the existing paint flags so the other flags stay set, and
		// the text looks like a link.
		moreView.setPaintFlags(moreView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		moreView.setOnClickListener(new ClickDelegate(this.onMoreInfoClickListener, 1));
		return holder;
	}

}
