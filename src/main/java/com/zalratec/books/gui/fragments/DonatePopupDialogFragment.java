/*
 * A reminder dialog that offers products for purchase. onCreateDialog builds the dialog, wires its
 * buttons, animates the first showing, stores the screen the popup covers in the presenter's title
 * and asks DonateScreenPresenter to load products. populateProductsInfo keeps the products neither
 * archived nor acquired, stores them as the popup presenter's reminderState and renders them. The
 * render shows an image strip and a selectable list with one item preselected. A finished purchase
 * logs statistics and opens the full donate screen, cancelling resets the state and calls
 * handleDonateReminder, and the selected index survives recreation through saved state.
 */
package com.zalratec.books.gui.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalratec.books.R;
import com.zalratec.books.data.donate.Product;
import com.zalratec.books.gui.activities.MainActivity;
import com.zalratec.books.gui.adapters.PurchasableProductsAdapter;
import com.zalratec.books.gui.adapters.SelectablePurchasableProductsAdapter;
import com.zalratec.books.gui.views.CustomOvershootBounceInterpolator;
import com.zalratec.books.mvp.model.DonatePopupDialogModel;
import com.zalratec.books.mvp.presenters.DonatePopupDialogPresenter;
import com.zalratec.books.mvp.presenters.DonateScreenPresenter;
import com.zalratec.books.mvp.views.IDonatePopupDialogMvpView;
import com.zalratec.books.mvp.views.IDonateScreenMvpView;
import com.zalratec.books.utils.StatisticsHelper;
import com.zalratec.books.gui.misc.UiThemeType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import moxy.MvpAppCompatDialogFragment;
import moxy.presenter.InjectPresenter;

public class DonatePopupDialogFragment extends MvpAppCompatDialogFragment implements IDonatePopupDialogMvpView, IDonateScreenMvpView
{
    @InjectPresenter
    DonatePopupDialogPresenter presenter;

    @InjectPresenter
    DonateScreenPresenter donatePresenter;

    public View dialogCanvas;
    public Button okButton;
    public Button cancelButton;
    public CheckBox doNotShowAgainBox;
    public RecyclerView productsList;
    public RecyclerView productImagesList;
    public SelectablePurchasableProductsAdapter productsAdapter;
    /**
     * -1 means no saved choice; render then preselects the last product.
     */
    public int selectedItemIndex = -1;

    /**
     * previousScreenTag is the screen the popup is shown over; onCreateDialog reads it back.
     */
    public static DonatePopupDialogFragment newInstance(String previousScreenTag)
    {
        DonatePopupDialogFragment fragment = new DonatePopupDialogFragment();
        Bundle arguments = new Bundle();
        // Read back under the same key in onCreateDialog, which falls back to a default when it is
        // absent.
        arguments.putString("previous_screen_tag", previousScreenTag);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public final void navigateToDonateFullscreen()
    {
        Activity activity = this.getActivity();
        // The full screen opens only when the host is MainActivity, but the popup is dismissed
        // either way.
        if(activity instanceof MainActivity)
        {
            ((MainActivity)activity).openDonateScreen();
        }

        // dismissAllowingStateLoss also works after the state has been saved, where a plain
        // dismiss can throw.
        this.dismissAllowingStateLoss();
    }

    @Override
    public final void render(DonatePopupDialogModel reminderState)
    {
        if(reminderState != null)
        {
            if(reminderState.isFinished)
            {
                // A finished state closes the popup instead of drawing it.
                this.dismissAllowingStateLoss();
            }
            else
            {
                List<Product> purchasableProducts = (List)reminderState.products;
                if(purchasableProducts != null)
                {
                    if(this.getContext() != null)
                    {
                        // The adapter gets the application context rather than the fragment's.
                        Context context = this.getContext().getApplicationContext();
                        PurchasableProductsAdapter imageAdapter = new PurchasableProductsAdapter(purchasableProducts, R.layout.list_item_donate_image_popup, null);
                        this.productImagesList.setAdapter(imageAdapter);
                        int selectedIndex = this.selectedItemIndex;
                        // Example: with 3 products and no saved index, item 2 is preselected. An
                        // empty product list passes -1. With the reversed layout managers set in
                        // onCreateDialog, the last product is laid out at the start of the list.
                        if(selectedIndex < 0)
                        {
                            selectedIndex = purchasableProducts.size() - 1;
                        }

                        SelectablePurchasableProductsAdapter productsAdapter = new SelectablePurchasableProductsAdapter(context, purchasableProducts, R.layout.list_item_donate_meal, selectedIndex);
                        this.productsAdapter = productsAdapter;
                        this.productsList.setAdapter(productsAdapter);
                    }
                }
            }
        }
    }

    @Override
    public final void showNewYearDecor(UiThemeType background)
    {
    }

    @Override
    public final void populateProductsInfo(List<Product> purchasableProducts)
    {
        DonatePopupDialogPresenter p = this.presenter;

        ArrayList<Product> unarchivedProducts = new ArrayList<>();

        for(Iterator iterator = purchasableProducts.iterator(); iterator.hasNext();)
        {
            Product product = (Product)iterator.next();
            // Stricter than DonateFragment's split: only products neither archived nor acquired
            // are offered. Archived products are left out even when acquired.
            if(!product.isArchived() && !product.isAcquired())
            {
                unarchivedProducts.add(product);
            }
        }
        p.reminderState = new DonatePopupDialogModel(unarchivedProducts);
        // render reads the same reminderState that was just stored.
        p.getViewState().render(p.reminderState);
    }

    @Override
    public final void onProductPurchased()
    {
        DonatePopupDialogPresenter p = this.presenter;
        // The product list is carried over, so the popup keeps showing the same items.
        p.reminderState = new DonatePopupDialogModel(false, true, false, p.reminderState.products);
        int shownCount = p.userSettings.loadShownDonatePopupCount();
        long lastReminderTime = p.userSettings.loadPopupDialogsImplementedTime();
        long currentTime = System.currentTimeMillis();
        int daysPassed;
        // A stored time of 0 means none was saved, and daysPassed is then 0. Example: a gap of 3
        // days and 5 hours, 277,200,000 ms, divides by 86,400,000 to 3, because integer division
        // truncates. abs keeps the count positive if the clock is behind the stored time.
        if(lastReminderTime != 0L && currentTime != 0L) {
            daysPassed = (int)Math.abs((currentTime - lastReminderTime) / 86400000L);
        } else {
            daysPassed = 0;
        }

        p.statisticsHelper.logSucceededPopupDialogNumberAndDay(StatisticsHelper.ACTION_POPUP_DIALOG_DONATES, shownCount, daysPassed);
        p.statisticsHelper.logCurrentScreen("Поддержать разработчиков");
        // Goes through the view state to navigateToDonateFullscreen, which opens the screen and
        // dismisses the popup.
        p.getViewState().navigateToDonateFullscreen();
    }

    @Override
    public final void showMessage(int msgResId, boolean isShortDuration, Object... params)
    {
        if(this.getContext() != null)
        {
            Context context = this.getContext();
            // The params fill the format placeholders of the string resource.
            String fullMessage = this.getString(msgResId, params);

            Toast.makeText(context, fullMessage, isShortDuration ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public final void showMessage(String uiMessage, boolean isFailure)
    {
        if(this.getContext() != null)
        {
            Context context = this.getContext();
            int duration;
            // Failures get LENGTH_SHORT and other messages LENGTH_LONG.
            if(!isFailure)
            {
                duration = Toast.LENGTH_LONG;
            }
            else
            {
                duration = Toast.LENGTH_SHORT;
            }

            Toast.makeText(context, uiMessage, duration).show();
        }
    }

    @Override
    public final void showMessage(int messageResId, boolean isShortDuration)
    {
        // Without a context, as when detached, no toast is shown.
        if(this.getContext() != null)
        {
            Context context = this.getContext();

            Toast.makeText(context, messageResId, isShortDuration ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public final void onCancel(DialogInterface dialog)
    {
        super.onCancel(dialog);
        DonatePopupDialogPresenter p = this.presenter;
        // All flags are reset to false while the products are kept, and the popup presenter then
        // decides on the next reminder.
        if(p != null) {
            p.reminderState = new DonatePopupDialogModel(false, false, false, p.reminderState.products);
            p.handleDonateReminder();
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        SelectablePurchasableProductsAdapter adapter = this.productsAdapter;
        if(adapter != null)
        {
            // Stored only when an adapter exists, that is, after a render has happened.
            outState.putInt("selected_item_index", adapter.getSelectedPosition());
        }
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState)
    {
        int dialogStyleId = R.style.PopupReminderDialogFragmentTheme;
        Context context = this.getContext();
        Dialog dialog = new Dialog(context, dialogStyleId);
        // Back cancels the dialog, but touches outside it do not, as set below.
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.fragment_donate_popup_dialog);
        this.dialogCanvas = dialog.findViewById(R.id.layoutDialogCanvas);
        this.okButton = (Button) dialog.findViewById(R.id.btnOk);
        this.cancelButton = (Button) dialog.findViewById(R.id.btnCancel);
        this.doNotShowAgainBox = (CheckBox) dialog.findViewById(R.id.chkDoNotShowAgain);
        this.productsList = (RecyclerView)dialog.findViewById(R.id.rvPurchasableProducts);
        this.productImagesList = (RecyclerView)dialog.findViewById(R.id.rvPurchasableProductImages);
        boolean restored;
        if(savedInstanceState != null) {
            restored = true;
        } else {
            restored = false;
        }

        this.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);

        // Both buttons share one listener class, told apart by action code 0 for OK and 1 for
        // Cancel.
        this.okButton.setOnClickListener(new DonatePopupClickListener(this, 0));
        this.cancelButton.setOnClickListener(new DonatePopupClickListener(this, 1));

        // The fall-in animation runs only on the first showing, not when the dialog is recreated.
        if(!restored)
        {
            if(this.getContext() != null)
            {
                Animation animation = AnimationUtils.loadAnimation(this.getContext(), R.anim.fall_from_top_border);
                animation.setInterpolator(new CustomOvershootBounceInterpolator());
                this.dialogCanvas.startAnimation(animation);
            }
        }

        context = this.getContext();
        // Both lists use reversed layouts: images run horizontally from the end, and products
        // vertically from the bottom.
        LinearLayoutManager managerImages = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, true);
        this.productImagesList.setLayoutManager(managerImages);

        context = this.getContext();
        LinearLayoutManager managerProducts = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, true);
        this.productsList.setLayoutManager(managerProducts);

        String previousScreen;
        if(this.getArguments() != null) {
            previousScreen = this.getArguments().getString("previous_screen_tag");
        } else {
            previousScreen = null;
        }

        if(previousScreen == null)
        {
            // A missing argument bundle or tag falls back to a fixed default screen name.
            previousScreen = "Книги";
        }

        this.presenter.title = previousScreen;
        if(!restored)
        {
            // The screen is logged once per showing, not again on recreation.
            this.presenter.statisticsHelper.logCurrentScreen("Поп-ап Донаты");
        }
        // As in DonateFragment, the loaded products come back through populateProductsInfo.
        donatePresenter.loadProducts();

        if(savedInstanceState != null) {
            // Restores the index saved in onSaveInstanceState. If no adapter existed at save time,
            // nothing was stored, and the default -1 keeps the last product preselected.
            this.selectedItemIndex = savedInstanceState.getInt("selected_item_index", -1);
        }

        return dialog;
    }
}
