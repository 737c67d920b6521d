/*
 * Holds one list row's title, subtitle and icon views. The constructor finds each view by id once,
 * so binding code can reuse them without searching the layout again.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalratec.books.R;

public final class BookViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {

	public final TextView titleView;

	public final TextView subtitleView;

	public final ImageView iconView;

	/**
	 * No constructor sets this one-argument Kotlin function, so it stays at its default until
	 * other code assigns it.
	 */
	public kotlin.jvm.functions.Function1 item;

	public BookViewHolder(View itemView) {
		super(itemView);
		View title = itemView.findViewById(R.id.tvTitle);
		// Throws Kotlin's null-check exception if the layout has no view with this id, so a
		// missing view fails here instead of when the row is first bound.
		kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(title, "findViewById(...)");
		titleView = (TextView) title;
		View subtitle = itemView.findViewById(R.id.tvSubtitle);
		kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(subtitle, "findViewById(...)");
		subtitleView = (TextView) subtitle;
		View icon = itemView.findViewById(R.id.ivIcon);
		kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(icon, "findViewById(...)");
		iconView = (ImageView) icon;
	}
}
