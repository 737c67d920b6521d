/*
 * Shows the donation screen and an interactive cat picture. Products delivered by
 * DonateScreenPresenter are split into current meals and acquired archived items, shown in two
 * horizontal lists whose taps call buyProduct. Touches on the cat update a drag tracker held by
 * InteractiveCatPresenter. A drag or tap then reaches startCatInteraction through the presenter's
 * view state, which plays an animated drawable with a vibration and puts the still image back 1.1
 * seconds later. During the New Year period showNewYearDecor swaps the background and cat image
 * and turns the animation off. onStart and onStop attach and detach this fragment as the scroll
 * view's touch-intercept delegate.
 */
package com.zalratec.books.gui.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.zalratec.books.R;
import com.zalratec.books.data.donate.Product;
import com.zalratec.books.gui.adapters.OnItemClickListener;
import com.zalratec.books.gui.adapters.PurchasableProductsAdapter;
import com.zalratec.books.gui.misc.UiThemeType;
import com.zalratec.books.gui.views.InterceptionDelegatingScrollView;
import com.zalratec.books.gui.views.TouchableImageView;
import com.zalratec.books.mvp.presenters.DonateScreenPresenter;
import com.zalratec.books.mvp.presenters.InteractiveCatPresenter;
import com.zalratec.books.mvp.views.IDonateScreenMvpView;
import com.zalratec.books.mvp.views.IInteractiveCatMvpView;
import com.zalratec.books.utils.HolidayFeaturesManager;
import com.zalratec.books.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import moxy.MvpAppCompatFragment;
import moxy.presenter.InjectPresenter;

import unnamed.InteractiveCatConfig;
import unnamed.ReaderAnalytics;
import unnamed.ToolbarController;
import unnamed.ToolbarHost;
import unnamed.TouchInterceptDelegate;

public class DonateFragment extends MvpAppCompatFragment implements IDonateScreenMvpView, IInteractiveCatMvpView, View.OnTouchListener, TouchInterceptDelegate{
    @InjectPresenter
    InteractiveCatPresenter catPresenter;

    @InjectPresenter
    DonateScreenPresenter presenter;

    /**
     * Vibrator pattern in milliseconds, alternating off and on and starting with off: no wait, 200
     * on, 200 off, 400 on, 200 off, one second in all. It is played once because the repeat index
     * passed is -1.
     */
    public final long[] vibrationPattern = {0L, 200L, 200L, 400L, 200L};
    public TouchableImageView catImage;
    public ConstraintLayout rootLayout;
    public AnimatedVectorDrawableCompat catDrawable;
    /**
     * Set by showNewYearDecor and never cleared in this class; while true, startCatInteraction
     * does nothing.
     */
    public boolean themeApplied = false;
    /**
     * Bound to the Looper of the thread that constructs the fragment. It only schedules the
     * delayed switch back to the still cat image.
     */
    public final Handler handler = new Handler();

    public RecyclerView mealList;
    public RecyclerView archivedProductsList;
    public View archivedProductsLayout;
    public InterceptionDelegatingScrollView scrollRoot;
    /**
     * The still cat image; startCatInteraction restores it 1100 ms after starting the animation.
     */
    public VectorDrawableCompat catVectorDrawable;


    @Override
    public final void onProductPurchased()
    {

    }

    @Override
    public final void populateProductsInfo(List<Product> purchasableProducts)
    {
        // Example: product A not archived, B archived and acquired, C archived and not acquired.
        // The result is meals [A] and archived [B], and C is dropped.
        ArrayList<Product> meals = new ArrayList<>();
        ArrayList<Product> archivedProducts = new ArrayList<>();
        Iterator itr = purchasableProducts.iterator();

        while(itr.hasNext())
        {
            Product product = (Product)itr.next();
            if (product.isArchived())
            {
                if(!product.isAcquired())
                {
                    // Возможны в массиве элементы, которые никогда не будут показаны в приложении.
                    continue;
                }
                archivedProducts.add(product);
            }
            else
            {
                meals.add(product);
            }
        }

        // One callbacks instance is shared by both adapters.
        // A tapped product is bought with this screen as the purchase's place.
        OnItemClickListener<String> callbacks = (productId, position) -> {
            // buyProduct needs an Activity, so a tap that arrives while the fragment is detached
            // is ignored.
            if (getActivity() != null) {
                presenter.buyProduct(getActivity(), productId, "Экран \"Покорми solriRa\"");
            }
        };

        // The meal adapter is replaced on every call, even when meals is empty.
        PurchasableProductsAdapter mealAdapter = new PurchasableProductsAdapter(meals, R.layout.list_item_donate_meal, callbacks);
        this.mealList.setAdapter(mealAdapter);

        // With no archived products, neither visibility nor adapter is touched, so the layout's
        // declared visibility or an earlier call's adapter stays in place.
        if (archivedProducts.size() > 0)
        {
            archivedProductsLayout.setVisibility(View.VISIBLE);
            PurchasableProductsAdapter archivedProductsAdapter = new PurchasableProductsAdapter(archivedProducts, R.layout.list_item_donate_image_popup, callbacks);
            this.archivedProductsList.setAdapter(archivedProductsAdapter);
        }
    }

    @Override
    public final void startCatInteraction()
    {
        // Skipped once showNewYearDecor has applied the seasonal image, when there is no context, or when
        // no animated drawable is present.
        if(!themeApplied && getContext() != null && this.catDrawable != null)
        {
            // onTouch posts a request on every move while a drag lasts. This check turns the
            // repeats into no-ops while the animation runs. The restored still image is a
            // VectorDrawableCompat and is not checked as running, so a new request after the reset
            // plays again.
            Drawable currentDrawable = this.catImage.getDrawable();
            if(!(currentDrawable instanceof Animatable) || !((Animatable)currentDrawable).isRunning()) {
                // Cancels any earlier pending reset, so only the newest 1100 ms timer restores the
                // still image.
                this.handler.removeCallbacksAndMessages((Object)(null));
                // Then the still cat is shown again.
                this.handler.postDelayed(() -> catImage.setImageDrawable(catVectorDrawable), 1100L);
                if(this.getContext() != null) {
                    // "vibrator" is the value of Context.VIBRATOR_SERVICE. A device without the
                    // service gives null, and the vibration is then skipped.
                    Vibrator v = (Vibrator)this.getContext().getSystemService("vibrator");
                    if(v != null) {
                        v.vibrate(this.vibrationPattern, -1);
                    }
                }

                // The animated drawable must be in the view before start, or the animation would
                // run off screen.
                catImage.setImageDrawable(this.catDrawable);
                this.catDrawable.start();
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The fragment manager attaches the returned view itself, so the inflater must not add it
        // to the container.
        View view = inflater.inflate(R.layout.fragment_donate, container, false); // attachToRoot false
        this.mealList = (RecyclerView) view.findViewById(R.id.rvMeal);
        this.archivedProductsList = (RecyclerView) view.findViewById(R.id.rvArchivedProducts);
        this.catImage = (TouchableImageView) view.findViewById(R.id.imgDonateCat);
        this.archivedProductsLayout = view.findViewById(R.id.layoutArchivedProducts);
        this.scrollRoot = (InterceptionDelegatingScrollView)view.findViewById(R.id.scrRoot);
        this.rootLayout = (ConstraintLayout)view.findViewById(R.id.layoutDonate);
        this.catDrawable = AnimatedVectorDrawableCompat.create(inflater.getContext(), R.drawable.avd_donate_cat);
        this.catVectorDrawable = VectorDrawableCompat.create(this.getResources(), R.drawable.vd_donate_cat, null);

        // Views are looked up before loading because the products are delivered through
        // populateProductsInfo, which uses them.
        presenter.loadProducts();

        // The toolbar is set up only when the hosting activity implements ToolbarHost and returns
        // a controller.
        Activity a = this.getActivity();
        if(a instanceof ToolbarHost)
        {
            ToolbarController toolbarController = ((ToolbarHost)a).getToolbarController();
            if(toolbarController != null)
            {
                toolbarController.setTitle(0, this.getString(R.string.menu_item_donate));
                // Removes whatever menu items the shared toolbar holds, so none appear on this
                // screen.
                toolbarController.toolbar.getMenu().clear();
                toolbarController.setToolbarVisibility(View.VISIBLE);
            }
        }

        Context context = view.getContext();

        // Both lists scroll horizontally in normal order, first item at the start.
        LinearLayoutManager managerMeal = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        this.mealList.setLayoutManager(managerMeal);
        LinearLayoutManager managerArchivedProducts = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        this.archivedProductsList.setLayoutManager(managerArchivedProducts);
        // A tap on the cat asks its presenter for the cat's reaction, as a drag does.
        this.catImage.setOnClickListener(v -> catPresenter.uiHandler.post(() -> catPresenter.getViewState().startCatInteraction()));
        // onTouch returns true for ACTION_DOWN and calls performClick itself on ACTION_UP, which
        // is how the click listener above still fires.
        this.catImage.setOnTouchListener(this);

        DonateScreenPresenter p = this.presenter;
        if (HolidayFeaturesManager.isNewYearTimeNow())
        {
            // Posted through the presenter's view state rather than called directly, so the decor
            // is applied after onCreateView returns, once catImage and rootLayout are set.
            p.uiHandler.post(() -> p.getViewState().showNewYearDecor(p.userSettings.getCurrentUiTheme()));
        }

        if(savedInstanceState == null)
        {
            // Recorded only on a fresh creation, not when the fragment is recreated from saved
            // state.
            ReaderAnalytics.rememberScreen("Поддержать разработчиков");
        }

        return view;
    }

    @Override
    public final void onStart()
    {
        super.onStart();
        InterceptionDelegatingScrollView s = this.scrollRoot;
        if(s != null)
        {
            // The delegate exists only between onStart and onStop.
            s.setTouchEventInterceptDelegate(this);
        }
    }

    @Override
    public final void onStop()
    {
        InterceptionDelegatingScrollView s = this.scrollRoot;
        if(s != null)
        {
            // Cleared before super.onStop, so the scroll view no longer calls into a stopped
            // fragment.
            s.setTouchEventInterceptDelegate(null);
        }
        super.onStop();
    }

    /**
     * Set on ACTION_DOWN and consumed on ACTION_UP to turn a press into a performClick call.
     */
    public boolean clickPending = false;

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent)
    {
        InteractiveCatPresenter p = this.catPresenter;
        // The drag state lives in the cat presenter, not in the fragment.
        InteractiveCatConfig tracker = p.catInteractor;
        switch(motionEvent.getAction())
        {
            case MotionEvent.ACTION_DOWN: // 0
                tracker.pressed = true;
                tracker.dragged = false;
                tracker.startX = motionEvent.getX();
                tracker.startY = motionEvent.getY();
                break;

            case MotionEvent.ACTION_MOVE: // 2
            {
                tracker.currentX = motionEvent.getX();
                tracker.currentY = motionEvent.getY();
                // Example: a press at (100,100) and a move to (180,110) give deltaX 80 and deltaY
                // 10. With the maxima at 0, movingBackX is false, maxDeltaX becomes 80 and dragged
                // turns true since 80 > 50. A further move to (150,110) gives deltaX 50, and since
                // 60 < 80, movingBackX becomes true.
                float deltaX = Math.abs(tracker.currentX - tracker.startX);
                float deltaY = Math.abs(tracker.currentY - tracker.startY);
                float maxDeltaX = tracker.maxDeltaX;
                // Палец движется обратно, если смещение заметно меньше достигнутого максимума
                tracker.movingBackX = deltaX + 10.0F < maxDeltaX;
                tracker.movingBackY = 10.0F + deltaY < tracker.maxDeltaY;
                tracker.maxDeltaX = Math.max(deltaX, maxDeltaX);
                tracker.maxDeltaY = Math.max(deltaY, tracker.maxDeltaY);
                if(!tracker.dragged)
                {
                    // Once true, dragged stays set until the next ACTION_DOWN; ACTION_UP and
                    // ACTION_CANCEL leave it unchanged.
                    tracker.dragged = deltaX > 50.0F || deltaY > 50.0F;
                }
                break;
            }

            case MotionEvent.ACTION_UP: // 1
            case MotionEvent.ACTION_CANCEL: // 3
                // Every tracker value except dragged goes back to its resting value, and pressed
                // turns false, so the check below cannot fire after the finger lifts.
                tracker.startX = 0.0F;
                tracker.startY = 0.0F;
                tracker.currentX = 0.0F;
                tracker.currentY = 0.0F;
                tracker.maxDeltaX = 0.0F;
                tracker.maxDeltaY = 0.0F;
                tracker.movingBackX = false;
                tracker.movingBackY = false;
                tracker.pressed = false;
                break;

            default:
                break;
        }

        // True on every event from the first move past 50 px until release, so a long drag posts
        // many interaction requests.
        if(tracker.pressed && tracker.dragged)
        {
            // Only the first drag that finds catVisible false increases tapCount and sends the
            // event; this class never clears catVisible.
            if(!p.catVisible)
            {
                p.catVisible = true;
                int tc = ++p.tapCount;
                ReaderAnalytics.sendEvent("Переход к действию", "Мурчащий кот", String.valueOf(tc));
            }

            p.uiHandler.post(() -> p.getViewState().startCatInteraction());
        }

        // Касание кота перехватывается, а отпускание пальца засчитывается как клик
        int event = motionEvent.getAction();
        switch(event)
        {
            case MotionEvent.ACTION_DOWN: // 0
                clickPending = true;
                // Returning true on ACTION_DOWN is what makes Android deliver the later MOVE and
                // UP events to this listener.
                return true;

            case MotionEvent.ACTION_UP: // 1
                if(clickPending)
                {
                    clickPending = false;
                    // Moves do not clear clickPending, so a drag also ends in performClick and one
                    // more interaction request from the click listener.
                    view.performClick();
                    return true;
                }
                else
                {
                    return false;
                }

            case MotionEvent.ACTION_MOVE: // 2
                return true;

            default:
                // ACTION_CANCEL falls here and leaves clickPending set, but the next ACTION_DOWN
                // sets it again anyway.
                return false;
        }
    }

    @Override
    public final void showNewYearDecor(UiThemeType background)
    {
        int backgroundId;
        boolean isNightTime;
        // Depends on UiThemeType's declaration order. Ordinal 1 forces day, 2 forces night, and any
        // other value follows the system dark mode. Reordering the enum changes this mapping.
        switch(background.ordinal())
        {
            case 1:
                isNightTime = false;
                break;

            case 2:
                isNightTime = true;
                break;

            default:
                isNightTime = ViewUtils.isNightModeActive(this.getResources());
                break;
        }

        if(isNightTime)
        {
            // Night time picks the night background; otherwise the day one is used.
            backgroundId = R.drawable.bg_new_year_night;
        }
        else
        {
            backgroundId = R.drawable.bg_new_year;
        }

        this.rootLayout.setBackgroundResource(backgroundId);
        // Only the cat image needs a context here; the background and themeApplied are set even
        // without one.
        if (getContext() != null)
        {
            this.catImage.setImageResource(R.drawable.vd_donate_cat_ny);
        }
        // From here on startCatInteraction does nothing, so the animated cat never replaces the
        // seasonal image.
        this.themeApplied = true;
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
            // Failures get LENGTH_SHORT and other messages LENGTH_LONG, the reverse of what the
            // flag name alone suggests.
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


}
