/*
 * Shows one OPDS publication (title, authors, HTML description, cover and a tappable row per link)
 * and forwards user actions to OpdsPublicationPresenter, which drives the screen back through the
 * IOpdsPublicationMvpView methods. onCreateView looks up the view references and showData uses
 * them, so any presenter call that touches them needs the view created first. Browser-related
 * callbacks act on the host's navigation view only when the host is a WebBrowserActivity, and
 * return silently otherwise. onResume refreshes the history buttons, the toolbar title and the
 * navigation view's listeners each time the screen comes back.
 */
package com.zalratec.books.gui.fragments

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.zalratec.books.R
import com.zalratec.books.gui.activities.WebBrowserActivity
import com.zalratec.books.interactors.alertdialogs.WebBrowserDialogCreator
import com.zalratec.books.interactors.opdsnav.PublicationInfo
import com.zalratec.books.mvp.presenters.OpdsPublicationPresenter
import com.zalratec.books.mvp.views.IOpdsPublicationMvpView
import moxy.presenter.InjectPresenter
import unnamed.OpdsPublicationFragmentArgs
import unnamed.ReaderAnalytics
import unnamed.ToolbarHost

/**
 * Простой [Fragment], показывающий данные печатного издания, полученные по протоколу OPDS, и
 * список ссылок на контент этого издания.
 */
class OpdsPublicationFragment : BaseBackPressSupportFragment(), IOpdsPublicationMvpView {

    /**
     * Set by OpdsPublicationFragment$$PresentersBinder.bind. It is internal rather than private so
     * that binder, in the same module, can write it.
     */
    @InjectPresenter
    internal lateinit var presenter: OpdsPublicationPresenter

    private val dialogs: WebBrowserDialogCreator = WebBrowserDialogCreator()
    private lateinit var nameText: AppCompatTextView
    private lateinit var authorText: AppCompatTextView
    private lateinit var descriptionText: AppCompatTextView
    /**
     * Holds a row and a divider for each link, and is cleared at the start of every showData.
     */
    private lateinit var linksContainer: LinearLayout
    private lateinit var iconView: AppCompatImageView

    override fun showData(publication: PublicationInfo) {
        // Cleared first so that a repeated showData replaces the old rows instead of appending to
        // them; without this the links would be listed twice.
        linksContainer.removeAllViews()
        nameText.text = publication.name
        // joinToString separates items with ", ", so authors [A, B] show as "A, B", and an empty
        // list gives empty text.
        authorText.text = publication.authors.joinToString()
        // With a null description the view keeps whatever text it already had.
        if (publication.description != null) {
            // The one-argument Html.fromHtml is used only below API N.
            val text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Html.fromHtml(publication.description, Html.FROM_HTML_MODE_LEGACY)
            } else {
                Html.fromHtml(publication.description)
            }
            descriptionText.text = text
        }
        // Glide.with(view) ties the image request to the lifecycle of the view's host.
        Glide.with(linksContainer).load(publication.iconUrl).into(iconView)
        // Each link adds a row and then a divider, so three links give six children, with a
        // divider after the last row too.
        for (link in publication.links) {
            val linkView = AppCompatTextView(linksContainer.context)
            linkView.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    linkView.resources.getDimension(R.dimen.opds_item_link_height).toInt())
            linkView.text = link.title
            linkView.gravity = Gravity.CENTER_VERTICAL
            val horPadding =
                    linkView.resources.getDimension(R.dimen.opds_item_link_padding_horizontal)
                            .toInt()
            linkView.setPadding(horPadding, 0, horPadding, 0)
            linkView.ellipsize = TextUtils.TruncateAt.END
            linkView.maxLines = 1
            // getDimension already converts to pixels, so the size is given in PX; the default SP
            // unit would scale it a second time.
            linkView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    linkView.resources.getDimension(R.dimen.opds_item_link_text_size))
            // Each listener captures its own link, so a tap reports the tapped entry to the
            // presenter.
            linkView.setOnClickListener { presenter.onLinkClick(link) }
            linksContainer.addView(linkView)

            val divider = View(linksContainer.context)
            divider.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    divider.resources.getDimension(R.dimen.opds_item_link_divider_height).toInt())
            divider.setBackgroundColor(ContextCompat.getColor(divider.context,
                    R.color.white_15_opacity))
            linksContainer.addView(divider)
        }
    }

    override fun closeScreenOnSuccessForDownload(url: String, fileName: String?) {
        ReaderAnalytics.reportLoadAction("Встроенный браузер")
        // The download URL and file name go back to the caller as result extras; fileName may be
        // null and is stored as null.
        val intent = Intent()
        intent.putExtra("download_book_url", url)
        intent.putExtra("downloaded_file_name", fileName)
        val activity = requireActivity()
        // setResult must come before finish, or the caller gets no result data.
        activity.setResult(Activity.RESULT_OK, intent)
        activity.finish()
    }

    override fun updateHistoryNavButtonsState(isBackEnabled: Boolean, isForwardEnabled: Boolean) {
        // With a host that is not a WebBrowserActivity there is no navigation view, and the call does
        // nothing.
        val browserNavigationView =
                (activity as? WebBrowserActivity)?.webBrowserNavigationView ?: return
        browserNavigationView.setNavigationAlpha(isBackEnabled, isForwardEnabled)
    }

    override fun showNowInInternetDialog(isVisible: Boolean) {
        // Like the history buttons, this does nothing unless the host is a WebBrowserActivity.
        val browserNavigationView =
                (activity as? WebBrowserActivity)?.webBrowserNavigationView ?: return
        browserNavigationView.inInternetDialogLayout.visibility =
                if (isVisible) View.VISIBLE else View.GONE
    }

    override fun openInExternalBrowserWithDialog(message: String, openLinkUrl: String) {
        // An empty URL shows no dialog. On confirmation the same URL is passed to the presenter.
        if (!TextUtils.isEmpty(openLinkUrl)) {
            dialogs.showOpenInExternalBrowserDialog(activity, message) {
                presenter.onOpenExternalBrowserConfirmed(
                        openLinkUrl)
            }
        }
    }

    override fun updateFavoriteUrlButton(isChecked: Boolean) {
        val browserNavigationView =
                (activity as? WebBrowserActivity)?.webBrowserNavigationView ?: return
        browserNavigationView.setFavoriteButtonChecked(isChecked)
    }

    override fun openUrlInBrowser(url: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        startActivity(intent)
    }

    /**
     * Same as openUrlInBrowser: an ACTION_VIEW intent that the system routes to an app able to
     * handle the URL.
     */
    override fun openInExternalBrowserImmediately(url: String) = openUrlInBrowser(url)

    override fun showMessage(stringRes: Int) = Toast.makeText(context, stringRes, Toast.LENGTH_LONG).show()

    override fun closeScreen() = requireActivity().finish()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val fragmentView = inflater.inflate(R.layout.fragment_opds_publication, container, false)

        // showData reads these lateinit fields and would throw
        // UninitializedPropertyAccessException if called before they are assigned here.
        authorText = fragmentView.findViewById(R.id.tvAuthor)
        nameText = fragmentView.findViewById(R.id.tvName)
        descriptionText = fragmentView.findViewById(R.id.tvDescription)
        linksContainer = fragmentView.findViewById(R.id.vgLinks)
        iconView = fragmentView.findViewById(R.id.ivIcon)
        return fragmentView
    }

    override fun onResume() {
        super.onResume()
        // Goes through Moxy's viewState instead of calling this fragment directly. Back is always
        // shown as enabled, and forward follows the controller's canGoForward.
        presenter.viewState.updateHistoryNavButtonsState(true,
                presenter.opdsContentController.canGoForward())
        (activity as? ToolbarHost)?.toolbarController?.let { actionBarController ->
            val fragmentName = OpdsPublicationFragmentArgs.fromBundle(requireArguments())
                    .publicationInfo.name
            // The title comes from the fragment's publicationInfo argument, the same value the
            // binder passes to the presenter factory.
            actionBarController.setTitle(fragmentName)
            // The cross icon and the navigation view's back button both lead to
            // onNavigationIconClick.
            actionBarController.setNavigationButton(R.drawable.ic_cross_white) {
                presenter.onNavigationIconClick()
            }
        }
        (activity as? WebBrowserActivity)?.let {
            val navigationView = it.webBrowserNavigationView
            // The listeners are set again on every resume so that the activity's navigation view
            // calls this fragment's presenter while the fragment is shown.
            navigationView.setOnBackClickListener { presenter.onNavigationIconClick() }
            navigationView.setOnFavoriteCheckListener { _, isChecked -> presenter.onFavoriteCheckedChange(isChecked) }
            navigationView.setOnForwardClickListener { presenter.onForwardClick() }
            navigationView.setOnOpenExternalBrowserClickListener {
                presenter.onOpenInBrowserClick(
                        getString(R.string.msg_request_open_link_in_external_browser))
            }
            // Called without a URL, unlike the dialog confirmed in
            // openInExternalBrowserWithDialog, which passes openLinkUrl.
            navigationView.setOnDialogConfirmListener { presenter.onOpenExternalBrowserConfirmed() }
        }
    }
}
