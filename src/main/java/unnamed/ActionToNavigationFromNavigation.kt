package unnamed

import android.os.Bundle
import androidx.navigation.NavDirections
import com.zalratec.books.R

/**
 * Navigation action of the OPDS screens from one feed page to another; its arguments are the ones that
 * OpdsListFragmentArgs reads.
 */
data class ActionToNavigationFromNavigation(
    val url: String,
    val title: String,
    val canGoBackToWebView: Boolean,
) : NavDirections {
    override val actionId: Int = R.id.action_opdsListFragment_self

    override val arguments: Bundle
        get() = Bundle().apply {
            putString("url", url)
            putString("title", title)
            putBoolean("canGoBackToWebView", canGoBackToWebView)
        }
}
