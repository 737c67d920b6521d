/*
 * Binds one action row of a list: an icon, a text label and a right-hand arrow. The constructor
 * resolves the three child views once and stores the click listener. Each bind call refills those
 * views from an ActionItem and attaches a new click handler to the whole row.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalratec.books.R;

public final class ActionViewHolder extends ListItemViewHolder {

    public final ImageView leftIcon;
    public final TextView actionText;
    public final ActionItemClickListener listener;
    public final ImageView rightIcon;

    public ActionViewHolder(View itemView, ActionItemClickListener onActionItemClickListener) {
        super(itemView);
        Checks.checkParameterNotNull(onActionItemClickListener, "onActionItemClickListener");
        listener = onActionItemClickListener;
        // Each lookup is null-checked before the cast, so a layout missing any of these ids fails
        // here instead of at bind time.
        View findViewById = itemView.findViewById(R.id.ivActionLeftIcon);
        Checks.checkValueNotNull(findViewById, "findViewById(...)");
        leftIcon = (ImageView) findViewById;
        View findViewById2 = itemView.findViewById(R.id.ivActionRightIcon);
        Checks.checkValueNotNull(findViewById2, "findViewById(...)");
        rightIcon = (ImageView) findViewById2;
        View findViewById3 = itemView.findViewById(R.id.tvActionText);
        Checks.checkValueNotNull(findViewById3, "findViewById(...)");
        actionText = (TextView) findViewById3;
    }

    @Override
    public final void bind(ListItem findOnWebListItem) {
        Checks.checkParameterNotNull(findOnWebListItem, "findOnWebListItem");
        // The cast throws ClassCastException if any other ListItem subtype is bound to this
        // holder.
        ActionItem item = (ActionItem) findOnWebListItem;
        View view = this.a;
        // The item stores resource ids rather than strings, so the text is resolved against the
        // row's current resources.
        String string = view.getResources().getString(item.textResId);
        actionText.setText(string);
        int i = item.iconResId;
        leftIcon.setImageResource(i);
        // Expanded items point down, collapsed ones point right.
        int i2 = item.expanded ? R.drawable.ic_arrow_down_grey_small : R.drawable.ic_arrow_right_grey_small;
        rightIcon.setImageResource(i2);
        // Replaced on every bind, so a recycled row never keeps the previous item's handler.
        view.setOnClickListener(new ClickListener(this, 7, item));
    }
}
