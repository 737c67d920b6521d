/*
 * Feeds a Spinner of sort modes from a fixed string array, drawing the closed view with one layout
 * and each drop-down row with another. Both kinds of view are built by createItemView and reused
 * through a SortModeViewHolder stored as the view's tag. The adapter keeps the chosen row and a
 * direction, ascending or descending, and packs both into one sort index: twice the row, plus one
 * when descending. setSelection updates that state from a tap and returns the packed index, and
 * applySortIndex unpacks a stored index back into it. Only drop-down rows are coloured, using
 * color resource ids picked once for day or night mode.
 */
package com.zalratec.books.gui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalratec.books.R;
import com.zalratec.books.utils.ViewUtils;

/**
 * Адаптер для списка режимов сортировки из Spinner
 */
public class SortModesArrayAdapter extends ArrayAdapter<String> implements SpinnerAdapter
{
	/**
	 * Caches a row's child views once per inflated view, so recycled views skip the findViewById
	 * lookups.
	 */
	public static class SortModeViewHolder
	{
		public final View backgroundView;
		public final TextView textView;
		public final ImageView arrowUpView;
		public final ImageView arrowDownView;

		/**
		 * Null when the row layout has no view with this id; createItemView checks for that before
		 * use.
		 */
		@Nullable
		public final View bottomDividerView;

		// Верхний отступ фона из разметки
		public final int backgroundTopMargin;

		public SortModeViewHolder(@NonNull final View root, @IdRes int textViewId)
		{
			backgroundView = root.findViewById(R.id.vBackground);

			textView = root.findViewById(textViewId);
			arrowUpView = root.findViewById(R.id.ivArrowUp);
			arrowDownView = root.findViewById(R.id.ivArrowDown);

			bottomDividerView = root.findViewById(R.id.vBottomDivider);

			// Read once from the freshly inflated layout, before createItemView zeroes it, so a
			// recycled view later shown as the first row gets its original margin back; a missing
			// background gives 0.
			backgroundTopMargin = backgroundView != null
					? ((ViewGroup.MarginLayoutParams) backgroundView.getLayoutParams()).topMargin : 0;
		}
	}

	public Context context;

	@NonNull
	public final String[] items;

	// Индекс выбранного пункта, -1 - ничего не выбрано
	public int selectedIndex = -1;

	// 1 - по возрастанию, 2 - по убыванию
	public int sortDirection = 1;

	public final int layoutResId;
	public final int dropDownLayoutResId;
	public final int textViewId;
	public final int dropDownTextViewId;

	// Цвета для подсвечивания активной позиции спиннера
	public int activeTextColor;
	public int inactiveTextColor;

	public int activeBackgroundColor;
	public int inactiveBackgroundColor;

	public int activeIconColor;
	public int inactiveIconColor;

	public SortModesArrayAdapter(@NonNull final Context context,
	                             @LayoutRes int layoutResId,
	                             @LayoutRes int dropDownLayoutResId,
	                             @IdRes int textViewId,
	                             @IdRes int dropDownTextViewId,
	                             @NonNull final String[] items)
	{
		// The superclass gets no item list; getCount, getView and getDropDownView read from items
		// instead.
		super(context, layoutResId, textViewId);

		this.layoutResId = layoutResId;
		this.dropDownLayoutResId = dropDownLayoutResId;

		this.textViewId = textViewId;
		this.dropDownTextViewId = dropDownTextViewId;

		this.context = context;
		this.items = items;

		// Each colour field holds a color resource id, not a colour value, resolved through
		// getResources().getColor or passed to ViewUtils when rows are drawn; night mode is
		// checked only here, so the choice holds for this adapter's lifetime.
		final boolean isNightMode = ViewUtils.isNightModeActive(context.getResources());

		// Цвета фона с учётом ночного режима
		activeBackgroundColor = isNightMode ? R.color.sort_panel_background_active_night : R.color.sort_panel_background_active;
		// The inactive background is transparent in both modes.
		inactiveBackgroundColor = R.color.transparent;

		// Цвета текста
		activeTextColor = isNightMode ? R.color.sort_panel_text_active_night : R.color.sort_panel_text_active;
		inactiveTextColor = isNightMode ? R.color.sort_panel_text_inactive_night : R.color.sort_panel_text_inactive;

		activeIconColor = isNightMode ? R.color.sort_panel_icon_active_night : R.color.sort_panel_icon_active;
		inactiveIconColor = isNightMode ? R.color.sort_panel_icon_inactive_night : R.color.sort_panel_icon_inactive;
	}

	@Override
	public int getCount()
	{
		return items.length;
	}

	@Override
	public View getDropDownView(int position, final View convertView, @NonNull ViewGroup parent)
	{
		// Rows match selectedIndex by row position; with selectedIndex at -1 every row takes the
		// inactive styling with hidden arrows.
		View resultView = createItemView(items[position],
				convertView,
				parent,
				dropDownLayoutResId, dropDownTextViewId, position);

		// Выделяем цветами тот пункт, который используется в данный момент
		if(position == selectedIndex)
		{
			((SortModeViewHolder) resultView.getTag()).backgroundView.setBackgroundColor(context.getResources()
					.getColor(activeBackgroundColor));

			((SortModeViewHolder) resultView.getTag()).textView.setTextColor(context.getResources()
					.getColor(activeTextColor));

			((SortModeViewHolder) resultView.getTag()).arrowUpView.setVisibility(View.VISIBLE);
			((SortModeViewHolder) resultView.getTag()).arrowDownView.setVisibility(View.VISIBLE);

			// 2 - по убыванию, 1 - по возрастанию
			if(sortDirection == 2)
			{
				// Descending lights the down arrow and dims the up arrow; any other direction
				// value, including 1, does the reverse.
				ViewUtils.setImageViewColor(context, ((SortModeViewHolder) resultView.getTag()).arrowDownView, activeIconColor);
				ViewUtils.setImageViewColor(context, ((SortModeViewHolder) resultView.getTag()).arrowUpView, inactiveIconColor);
			}
			else
			{
				ViewUtils.setImageViewColor(context, ((SortModeViewHolder) resultView.getTag()).arrowDownView, inactiveIconColor);
				ViewUtils.setImageViewColor(context, ((SortModeViewHolder) resultView.getTag()).arrowUpView, activeIconColor);
			}
		}
		else
		{
			((SortModeViewHolder) resultView.getTag()).backgroundView.setBackgroundColor(context.getResources()
					.getColor(inactiveBackgroundColor));

			((SortModeViewHolder) resultView.getTag()).textView.setTextColor(context.getResources()
					.getColor(inactiveTextColor));

			((SortModeViewHolder) resultView.getTag()).arrowUpView.setVisibility(View.GONE);
			((SortModeViewHolder) resultView.getTag()).arrowDownView.setVisibility(View.GONE);
		}

		return resultView;
	}

	@NonNull
	@Override
	public View getView(int position, View convertView, @NonNull ViewGroup parent)
	{
		// The closed spinner view gets no highlight or arrows, only the text, top margin and
		// divider setup.
		return createItemView(items[position],
				convertView,
				parent,
				layoutResId, textViewId, position);
	}

	public void applySortIndex(int positionToSelect)
	{
		// Unpacks the index returned by setSelection: 5 gives row 2 (5 / 2) and, being odd,
		// descending; 4 gives row 2 ascending.
		selectedIndex = positionToSelect / 2;
		sortDirection = (positionToSelect % 2 == 0) ? 1 : 2;

		notifyDataSetChanged();
	}

	// Возвращает индекс сортировки с учётом направления
	public int setSelection(int position)
	{
		// Positions failing this check leave the state as it was, but the adapter still refreshes
		// and returns a packed index for the given position.
		if((position >= 0) && ((position / 2) <= items.length))
		{
			// Очередное нажатие на ту же позицию - меняет порядок сортировки
			if(selectedIndex == position)
			{
				// A second tap on the selected row flips the direction: with row 1 ascending,
				// setSelection(1) sets descending and returns 3, which applySortIndex(3) turns
				// back into row 1 descending.
				sortDirection = (sortDirection == 1) ? 2 : 1;
			}
			// Другая позиция - выбираем её с сортировкой по возрастанию
			else
			{
				sortDirection = 1;
				selectedIndex = position;
			}
		}

		notifyDataSetChanged();

		return sortDirection == 2 ? 2 * position + 1 : 2 * position;
	}

	@NonNull
	public final View createItemView(@NonNull final String item,
	                                 @Nullable final View convertView,
	                                 @NonNull final ViewGroup parent,
	                                 @LayoutRes int resourceId,
	                                 @IdRes int textViewId,
	                                 int position)
	{
		final View resultView;

		// isLast decides whether the bottom divider shows and isFirst whether the top margin is
		// kept.
		final boolean isLast = position == items.length - 1;
		final boolean isFirst = position == 0;

		final SortModeViewHolder viewsHolder;

		if(convertView == null)
		{
			final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			resultView = inflater.inflate(resourceId, parent, false);

			viewsHolder = new SortModeViewHolder(resultView, textViewId);
			resultView.setTag(viewsHolder);
		}
		else
		{
			resultView = convertView;
			// A reused view must come from a layout this method inflated, since its tag is cast to
			// SortModeViewHolder.
			viewsHolder = (SortModeViewHolder) resultView.getTag();
		}

		// Only the first row keeps the layout's top margin on its background. The cast requires
		// the background to sit inside a ConstraintLayout.
		// Верхний отступ фона оставляем только у первого пункта
		if(viewsHolder.backgroundView != null)
		{
			ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) viewsHolder.backgroundView.getLayoutParams();
			layoutParams.topMargin = isFirst ? viewsHolder.backgroundTopMargin : 0;
			viewsHolder.backgroundView.setLayoutParams(layoutParams);
		}

		viewsHolder.textView.setText(item);

		if(viewsHolder.bottomDividerView != null)
		{
			viewsHolder.bottomDividerView.setVisibility(isLast ? View.GONE : View.VISIBLE);
		}

		return resultView;
	}
}
