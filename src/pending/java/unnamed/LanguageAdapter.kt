/*
 * Adapts a list of language entries for a list widget, drawing the normal view and the drop-down
 * rows with one shared method. Each row shows the uppercased name and the icon, with extra space
 * above the first row and below the last, and a divider on every row except the last. The row at
 * selectedPosition is highlighted by its background in night mode and by its text color otherwise.
 * selectedPosition is read each time a row is drawn, so a change only shows on rows drawn
 * afterwards.
 */
package unnamed

import android.content.Context
import android.content.res.Resources
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView

import com.zalratec.books.R

import java.util.Locale

internal class LanguageAdapter constructor(context: Context, data: List<LanguageItem>)
	: ArrayAdapter<LanguageItem>(context, R.layout.list_item_interface_language, data) {
	
	private val inflater = LayoutInflater.from(context)
	/**
	 * Compared with the row index on every render, so its default of 0 highlights the first
	 * language.
	 */
	var selectedPosition = 0
	val items: List<LanguageItem>
	
	private inline val Resources.nightMode: Boolean
		get() = com.zalratec.books.utils.ViewUtils.isNightModeActive(this)
	
	private val View.topSpaceView: View
		get() = findViewById(R.id.vFirstElementTopSpace)
	
	private val View.bottomSpaceView: View
		get() = findViewById(R.id.vLastElementBottomSpace)
	
	private val View.selectionBackgroundView: View
		get() = findViewById(R.id.vSelectionBackground)
	
	private val View.languageIconView: ImageView
		get() = findViewById(R.id.ivLanguageIcon) as ImageView
	
	private val View.bottomDividerView: View
		get() = findViewById(R.id.vBottomDivider)
	
	private val View.languageDescriptionView: TextView
		get() = findViewById(R.id.tvLanguageDescription) as TextView
	
	init {
		this.items = data
	}
	
	private fun getLanguageView(languageIndex: Int, convertView: View?, parent: ViewGroup): View {
		// A recycled row keeps its old state, which is why every visibility and color below is set
		// on each call, not only when it differs from the default.
		val currentItemView = convertView ?: inflater.inflate(
				R.layout.list_item_interface_language, parent, false)
		
		val isFirstElement = languageIndex == 0
		// With a single item the row is both first and last, so both spacers show and its divider
		// is hidden.
		val isLastElement = languageIndex == (items.size - 1)
		
		val descriptionView = currentItemView.languageDescriptionView
		
		val item = items[languageIndex]
		// Uppercasing follows the device's default locale, so the same name can render differently
		// between locales.
		descriptionView.text = item.name.uppercase(Locale.getDefault())
		
		val languageIconView = currentItemView.languageIconView
		languageIconView.setImageResource(item.iconResId)
		
		// INVISIBLE hides the last divider but keeps its space, so the row heights stay equal.
		currentItemView.bottomDividerView.visibility = if (isLastElement) View.INVISIBLE else View.VISIBLE
		
		val resources = context.resources
		val topSpaceView = currentItemView.topSpaceView
		val bottomSpaceView = currentItemView.bottomSpaceView
		val itemSelectionBackgroundView = currentItemView.selectionBackgroundView
		
		topSpaceView.visibility = if (isFirstElement) View.VISIBLE else View.GONE
		bottomSpaceView.visibility = if (isLastElement) View.VISIBLE else View.GONE
		
		val isSelected = languageIndex == selectedPosition
		
		// In night mode the text stays white and the highlight is the background. In day mode the
		// background stays transparent and the highlight is the orange text color.
		if (resources.nightMode) {
			itemSelectionBackgroundView.setBackgroundColor(resources.getColor(
					if (isSelected)
						R.color.background_selected_language_night_mode
					else
						R.color.transparent
			))
			
			descriptionView.setTextColor(resources.getColor(R.color.white_snow))
		} else {
			itemSelectionBackgroundView.setBackgroundColor(resources.getColor(R.color.transparent))
			descriptionView.setTextColor(resources.getColor(
					if (isSelected) R.color.orange_losos_darker else R.color.gray_light_6))
		}
		
		return currentItemView
	}
	
	override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
		return getLanguageView(position, convertView, parent)
	}
	
	override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
		return getLanguageView(position, convertView, parent)
	}
}
