/*
 * Acts as a general adapter: each instance pairs an untyped delegate with a kind code and
 * implements many listener, provider and factory interfaces. Each method casts delegate to the
 * type it needs and forwards to it, so a method whose cast does not match the stored object fails
 * with a ClassCastException. Most methods are stateless forwards. showSnackbar, however, replaces
 * delegate with the snackbar it builds, and showSnackbarWithAction reads it back, so those two
 * share state across calls. A synchronized static singleton, built once from the application
 * context, wraps a PreferencesHolder for clearPreferences.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.ActionMenuView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.transition.Transition;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.snackbar.SnackbarContentLayout;
import com.zalratec.books.R;
import com.zalratec.books.gui.fragments.filemanager.FileManagerFragment;
import com.yandex.metrica.impl.interact.CellularNetworkInfo;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.inject.Provider;

public class AppDelegate implements MenuPresenter, InjectProvider, ModelLoaderProvider, Supplier, ValueSource, RangeChangeListener, MenuItemSelectListener, com.yandex.metrica.impl.ob.Bk, ListItemListener, WindowInsetsListener, Cancellable, MenuPresenterAware, InsetsApplier, PoolObjectFactory, TypefaceFactory, ResultSink {

    /**
     * Set by getInstance on its first call and returned unchanged by every later call.
     */
    public static AppDelegate instance;
    /**
     * Fallback message-info source that the no-argument constructor uses when the reflective
     * protobuf lookup throws.
     */
    public static final MessageInfoFactoryHolder emptyInstance = new MessageInfoFactoryHolder(1);

    // Selects which kind of delegate this instance wraps; get() branches on it
    public final int kind;
    /**
     * The wrapped object, which each interface method casts to its own expected type. showSnackbar
     * overwrites it, so an instance used for snackbars loses whatever it held before.
     */
    public Object delegate;

    /**
     * Leaves delegate null; getInstance fills it in right after constructing an instance with kind
     * 0.
     */
    public AppDelegate(int kind) {
        this.kind = kind;
    }

    /**
     * Resolves the application context first, so the singleton built on first use holds that
     * context rather than the caller's. This method nests into getInstance on the same class
     * monitor, which is reentrant.
     */
    public static synchronized AppDelegate getInstanceForApp(Context context) {
        return getInstance(context.getApplicationContext());
    }

    /**
     * Only the first call uses appContext; later calls return the cached instance whatever context
     * is passed. The holder is preloaded and restored before instance is assigned, so no caller of
     * these synchronized getters sees a half-initialised singleton.
     */
    public static synchronized AppDelegate getInstance(Context appContext) {
        if (instance != null) {
            return instance;
        }
        AppDelegate appDelegate = new AppDelegate(0);
        PreferencesHolder holder = PreferencesHolder.from(appContext);
        appDelegate.delegate = holder;
        holder.preload();
        holder.restore();
        instance = appDelegate;
        return appDelegate;
    }

    /**
     * Flattens the cellular values from ak into a query string and stores it in the delegate's
     * field a. If ak.b() returns null, nothing is written and the previous value stays.
     */
    @Override
    public void a(com.yandex.metrica.impl.ob.Ak ak) {
        com.yandex.metrica.impl.ob.Vj vj = ak.b();
        if (vj != null) {
            HashMap hashMap = new HashMap();
            String networkType = vj.m();
            String operatorName = vj.n();
            Integer operatorId = vj.l();
            Integer countryCode = vj.k();
            Integer cellId = vj.b();
            Integer lac = vj.e();
            Integer signalStrength = vj.p();
            hashMap.put("network_type", networkType);
            hashMap.put("operator_name", operatorName);
            // Integer values become strings only when present; a null stays null, so the join
            // below drops that key.
            hashMap.put("country_code", countryCode != null ? String.valueOf(countryCode) : null);
            hashMap.put("operator_id", operatorId != null ? String.valueOf(operatorId) : null);
            hashMap.put("cell_id", cellId != null ? String.valueOf(cellId) : null);
            hashMap.put("lac", lac != null ? String.valueOf(lac) : null);
            hashMap.put("signal_strength", signalStrength != null ? String.valueOf(signalStrength) : null);
            // Join the non-empty values as key=value pairs separated by '&'
            StringBuilder builder = new StringBuilder();
            String separator = "";
            // Keys with null or empty values are skipped, and the separator becomes '&' only after
            // the first pair, so no leading or doubled '&' appears. Order follows HashMap
            // iteration, not insertion order. Example: operator_name=X and cell_id=42 with every
            // other value null give either operator_name=X&cell_id=42 or the two pairs reversed.
            for (Map.Entry entry : (Set<Map.Entry>) hashMap.entrySet()) {
                String value = (String) entry.getValue();
                if (!TextUtils.isEmpty(value)) {
                    builder.append(separator);
                    builder.append((String) entry.getKey());
                    builder.append("=");
                    builder.append(value);
                    separator = "&";
                }
            }
            String query = builder.toString();
            CellularNetworkInfo cellularNetworkInfo = (CellularNetworkInfo) delegate;
            cellularNetworkInfo.a = query;
        }
    }

    /**
     * Takes the holder's own lock as well as this instance's monitor, so a clear cannot interleave
     * with other code guarding the preferences with that lock. The unlock sits in finally, so an
     * exception from the edit still releases the lock.
     */
    public synchronized void clearPreferences() {
        PreferencesHolder preferencesHolder = (PreferencesHolder) delegate;
        ReentrantLock lock = preferencesHolder.lock;
        lock.lock();
        try {
            preferencesHolder.preferences.edit().clear().apply();
        } finally {
            lock.unlock();
        }
    }

    /**
     * Drops the event when the clx origin or the _ae event name is blocked, or when the bundle
     * holds any excluded parameter key. Otherwise it marks the bundle with _r=1 and enqueues it on
     * the service. The caller's bundle is modified in place.
     */
    @Override
    public void logClxEvent(Bundle bundle) {
        AnalyticsBridge bridge = (AnalyticsBridge) this.delegate;
        if (EventNameFilter.blockedOrigins.contains("clx") || EventNameFilter.blockedEvents.contains("_ae")) {
            return;
        }
        Iterator it = EventNameFilter.excludedParams.iterator();
        while (it.hasNext()) {
            if (bundle.containsKey((String) it.next())) {
                return;
            }
        }
        bundle.putLong("_r", 1L);
        ActivityState2 state = (ActivityState2) bridge.sdk.service;
        state.enqueue(new ServiceEvent(state, "clx", "_ae", bundle));
    }

    /**
     * Searches the package fragments for the class's package in order and returns the first
     * non-null result from an ExpressionNode's finder. Other fragment types are skipped, and null
     * means no fragment resolved the class.
     */
    @Override
    public ClassLookupResult findClass(LayoutHost classId) {
        FqName packageFqName = classId.getPackageFqName();
        for (ReaderComponent componentView : (ArrayList<ReaderComponent>) ColorResources.collectPackageFragments((ItemLookup) delegate, packageFqName)) {
            if (componentView instanceof ExpressionNode) {
                ClassLookupResult result = ((ExpressionNode) componentView).finder.findClass(classId);
                if (result != null) {
                    return result;
                }
            }
        }
        return null;
    }

    /**
     * Returns FontStatus 0 when the path is already registered with the theme listener. It returns
     * 1 when the file cannot be loaded as a typeface or is already in the saved user font list. It
     * returns 2 after appending a new path and persisting the list.
     */
    public FontResult addUserFont(String localFilePath) {
        FontStatus fontStatus;
        ThemeListener themeListener = (ThemeListener) delegate;
        if (themeListener.isFontRegistered(localFilePath)) {
            fontStatus = new FontStatus(0);
        } else {
            Typeface typeface = null;
            // Load failures are swallowed: typeface stays null and the method reports status 1.
            try {
                typeface = Typeface.createFromFile(localFilePath);
            } catch (Exception exception) {
                exception.getMessage();
            }
            if (typeface != null) {
                UserSettings userSettings = themeListener.userSettings;
                List list = userSettings.getUserFontList();
                // Setting the list to null is how the duplicate case falls through to status 1
                // below.
                boolean valid = !list.contains(localFilePath);
                if (!valid) {
                    list = null;
                }
                if (list != null) {
                    File fontFile = new File(localFilePath);
                    String name = fontFile.getName();
                    String fontName = StringHelpers.stripExtension(name, name);
                    String format = FileUtils.getFileFormat(fontFile);
                    // Logs two analytics events under the same category, one with the file name
                    // minus its extension and one with the detected file format.
                    AnalyticsEvents.logEvent("Загрузка шрифтов", "Шрифт", fontName);
                    AnalyticsEvents.logEvent("Загрузка шрифтов", "Формат", format);
                    list.add(localFilePath);
                    ObjectWrapper objectWrapper = userSettings.preferences;
                    // The whole updated list is re-serialized and written under user_font_list
                    // while holding the preferences wrapper's monitor, so writers that use the
                    // same monitor do not interleave.
                    synchronized (objectWrapper) {
                        objectWrapper.putStringPreference("user_font_list", new ResponseBuilder().serialize(list));
                    }
                    return new FontStatus(2);
                }
                fontStatus = new FontStatus(1);
            } else {
                fontStatus = new FontStatus(1);
            }
        }
        return fontStatus;
    }

    /**
     * Builds a styled snackbar without showing it and stores it in delegate, where callers read it
     * back. length accepts only 1 to 3 and colorTheme only 1 to 5; any other value throws a
     * NullPointerException.
     */
    public void showSnackbar(String title, View parentLayout, Resources resources, int length, int colorTheme) {
        // Map the length option to a snackbar duration
        int dur;
        // The values -1, 0 and -2 match the Snackbar constants LENGTH_SHORT, LENGTH_LONG and
        // LENGTH_INDEFINITE, for lengths 1, 2 and 3.
        if (length == 1) {
            dur = -1;
        } else if (length == 2) {
            dur = 0;
        } else if (length == 3) {
            dur = -2;
        } else {
            throw null;
        }
        // Walk up to the nearest CoordinatorLayout, or the content frame, or the outermost FrameLayout
        View candidate = parentLayout;
        ViewGroup root = null;
        do {
            if (candidate instanceof CoordinatorLayout) {
                root = (ViewGroup) candidate;
                break;
            }
            // A FrameLayout that is not the content frame is only remembered, and the climb goes
            // on, so each higher FrameLayout replaces it. Example: a view inside FrameLayout A,
            // inside FrameLayout B, inside the content frame ends at the content frame; with no
            // content frame above B it ends at B.
            if (candidate instanceof FrameLayout) {
                if (candidate.getId() == android.R.id.content) {
                    root = (ViewGroup) candidate;
                    break;
                }
                root = (ViewGroup) candidate;
            }
            if (candidate != null) {
                ViewParent viewParent = candidate.getParent();
                if (viewParent instanceof View) {
                    candidate = (View) viewParent;
                } else {
                    candidate = null;
                }
            }
        } while (candidate != null);
        // Reached only when the chain of parents has neither a CoordinatorLayout nor any
        // FrameLayout.
        if (root == null) {
            throw new IllegalArgumentException("No suitable parent found from the given view. Please provide a valid view.");
        }
        LayoutInflater inflater = LayoutInflater.from(root.getContext());
        // Both theme attributes must resolve to a resource for the material snackbar layout to be
        // inflated; if either is missing, the design layout is used instead.
        TypedArray styleAttrs = root.getContext().obtainStyledAttributes(AccessibleSnackbar.SNACKBAR_STYLE_ATTRS);
        int primaryStyle = styleAttrs.getResourceId(0, -1);
        int secondaryStyle = styleAttrs.getResourceId(1, -1);
        styleAttrs.recycle();
        SnackbarContentLayout content = (SnackbarContentLayout) inflater.inflate(primaryStyle != -1 && secondaryStyle != -1
                ? R.layout.mtrl_layout_snackbar_include : R.layout.design_layout_snackbar_include, root, false);
        AccessibleSnackbar accessibleSnackbar = new AccessibleSnackbar(root, content, content);
        ViewGroup parent = accessibleSnackbar.container;
        TextView textView = ((SnackbarContentLayout) parent.getChildAt(0)).getMessageView();
        textView.setText(title);
        accessibleSnackbar.duration = dur;
        // Stored before styling, so the lines below and showSnackbarWithAction reach the same
        // snackbar through delegate.
        delegate = accessibleSnackbar;
        int color;
        if (colorTheme == 1) {
            color = R.drawable.background_snackbar_success;
        } else if (colorTheme == 2) {
            color = R.drawable.background_snackbar_error;
        } else {
            if (colorTheme == 3) {
                color = R.drawable.background_snackbar_info;
            } else if (colorTheme == 4) {
                color = R.drawable.background_snackbar_reader;
            } else {
                if (colorTheme != 5) {
                    throw null;
                }
                color = R.drawable.background_snackbar_search;
            }
        }
        ((Snackbar.SnackbarLayout) parent).setBackgroundResource(color);
        View mainView = ((AccessibleSnackbar) delegate).container;
        TextView messageTextView = (TextView) mainView.findViewById(R.id.snackbar_text);
        messageTextView.setTextColor(resources.getColor(R.color.white_snow));
        // Unit 2 is scaled pixels, so the message text is 16sp and the action text 14sp, both
        // following the user's font scale.
        messageTextView.setTextSize(2, 16.0f);
        messageTextView.setTypeface(FontUtils.loadFont(parentLayout.getContext(), R.font.roboto_medium));
        messageTextView.setMaxLines(5);
        TextView actionView = (Button) mainView.findViewById(R.id.snackbar_action);
        actionView.setTextColor(resources.getColor(R.color.white_65_opacity));
        actionView.setTypeface(FontUtils.loadFont(parentLayout.getContext(), R.font.roboto_medium));
        actionView.setTextSize(2, 14.0f);
    }

    /**
     * Relies on showSnackbar having just left the new snackbar in delegate. An empty action string
     * hides the button, clears its listener and turns touchExploration off; otherwise the button
     * shows the text with a wrapped listener. The timeout is recomputed last, after
     * touchExploration has its final value.
     */
    public void showSnackbarWithAction(String title, int actionTextResId, View parentLayout, Resources resources, View.OnClickListener listener, int length, int colorTheme) {
        showSnackbar(title, parentLayout, resources, length, colorTheme);
        AccessibleSnackbar accessibleSnackbar = (AccessibleSnackbar) delegate;
        String actionText = resources.getString(actionTextResId);
        Button actionView = ((SnackbarContentLayout) accessibleSnackbar.container.getChildAt(0)).getActionView();
        if (!TextUtils.isEmpty(actionText)) {
            accessibleSnackbar.touchExploration = true;
            // 0 is View.VISIBLE and 8 is View.GONE.
            actionView.setVisibility(0);
            actionView.setText(actionText);
            actionView.setOnClickListener(new SnackbarActionListener(accessibleSnackbar, listener));
        } else {
            actionView.setVisibility(8);
            actionView.setOnClickListener(null);
            accessibleSnackbar.touchExploration = false;
        }
        ((AccessibleSnackbar) delegate).updateTimeout();
    }

    @Override
    public Object get() {
        // Kind 5 returns the holder's context and kind 7 returns the wrapper's factory; both throw
        // if that value is null. Every other kind treats delegate as a Provider and wraps the
        // DatabaseFacade it yields in a new DatabaseAccessor on each call.
        switch (this.kind) {
            case 5:
                Context context = ((ContextHolder) this.delegate).context;
                Intrinsics.checkNotNull(context);
                return context;
            case 7:
                ModuleDependency dependency = (ModuleDependency) ((DaoWrapper) this.delegate).factory;
                Intrinsics.checkNotNull(dependency);
                return dependency;
            default:
                return new DatabaseAccessor((DatabaseFacade) ((Provider) this.delegate).get());
        }
    }

    /**
     * Builds a new ReaderServices on every call from the bootstrap's executors and sources. The
     * constructor order differs from the read order: context, completion, failure, background,
     * network status, then shelf helper.
     */
    @Override
    public Object getValue() {
        Object companion = ReaderServices.Companion;
        ReaderBootstrap bootstrap = (ReaderBootstrap) this.delegate;
        AnimationExecutor context = (AnimationExecutor) bootstrap.contextExecutor;
        AnimationExecutor background = (AnimationExecutor) bootstrap.backgroundExecutor;
        NetworkStatusSource networkStatus = (NetworkStatusSource) bootstrap.networkStatus;
        AnimationExecutor onLoadCompleted = (AnimationExecutor) bootstrap.completionExecutor;
        AnimationExecutor onLoadFailure = (AnimationExecutor) bootstrap.failureExecutor;
        ShelfHelper onLoadAborted = (ShelfHelper) bootstrap.shelfHelper;
        return new ReaderServices(context, onLoadCompleted, onLoadFailure, background, networkStatus, onLoadAborted);
    }

    /**
     * Returns false when the menu view has no click listener; otherwise it returns whatever the
     * listener returns.
     */
    @Override
    public boolean onMenuItemSelected(MenuWrapper menuBuilder, MenuItem item) {
        MenuItemClickListener clickListener = ((ActionMenuView) delegate).A;
        return clickListener != null && clickListener.onMenuItemClick(item);
    }

    /**
     * Passes only the range on to the view controller; mode is ignored.
     */
    @Override
    public void onRangeChanged(int start, int end, int mode) {
        BookListController bookListController = (BookListController) delegate;
        bookListController.viewController.onItemsChanged(start, end);
    }

    /**
     * Valid only for instances built around a Lock, which is kind 20; each lock call must be
     * matched by unlock on the same instance.
     */
    @Override
    public void lock() {
        ((Lock) delegate).lock();
    }

    /**
     * Uses neither delegate nor kind, so it works on any instance, and it passes style 0 for every
     * typeface.
     */
    @Override
    public TypefaceSource createTypeface(AssetManager assets, String name) {
        return new AssetTypeface(assets, name, 0);
    }

    /**
     * Records the bottom inset in the bottom sheet behavior's field j and calls K(). It returns
     * the insets unchanged, so later listeners still see them.
     */
    @Override
    public ConsumedInsetsHolder onApplyWindowInsets(View view, ConsumedInsetsHolder windowInsetsCompat, SizeHolder padding) {
        int bottomInset = windowInsetsCompat.impl.getInsets().bottom;
        BottomSheetBehavior<?> bottomSheetBehavior = (BottomSheetBehavior) delegate;
        bottomSheetBehavior.j = bottomInset;
        bottomSheetBehavior.K();
        return windowInsetsCompat;
    }

    /**
     * Hands this instance to the loader along with the delegate, which must be an AssetManager.
     */
    @Override
    public DataLoader createRenderer(TaggedHolder backgroundResolver) {
        return new DataLoaderImpl((AssetManager) this.delegate, 0, this);
    }

    /**
     * Only returns the insets when they equal the ones already stored in n. Otherwise it stores
     * them and sets o from whether there is a top inset. It lets the layout skip drawing only when
     * there is neither a top inset nor a background.
     */
    @Override
    public ConsumedInsetsHolder onApplyWindowInsets(View view, ConsumedInsetsHolder windowInsetsCompat) {
        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) delegate;
        if (!Objects.equals(coordinatorLayout.n, windowInsetsCompat)) {
            coordinatorLayout.n = windowInsetsCompat;
            boolean hasTopInset = windowInsetsCompat.getTopInset() > 0;
            coordinatorLayout.o = hasTopInset;
            coordinatorLayout.setWillNotDraw(!hasTopInset && coordinatorLayout.getBackground() == null);
            InsetsCompat insetsCompat = windowInsetsCompat.impl;
            // Unconsumed insets go, in child order, to each child that fits system windows and has
            // a non-null layoutParams.a. Each child receives the result of the previous one, and
            // the loop stops as soon as the insets are consumed.
            if (!insetsCompat.isConsumed()) {
                int childCount = coordinatorLayout.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View childAt = coordinatorLayout.getChildAt(i);
                    WeakHashMap viewMap = ViewCompatHelper.viewMap;
                    if (childAt.getFitsSystemWindows()) {
                        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) childAt.getLayoutParams();
                        if (layoutParams.a != null) {
                            windowInsetsCompat = layoutParams.a.onApplyWindowInsets(coordinatorLayout, childAt, windowInsetsCompat);
                            if (windowInsetsCompat.impl.isConsumed()) {
                                break;
                            }
                        }
                    }
                }
            }
            // Layout is requested whenever the insets changed, whether or not they were consumed.
            coordinatorLayout.requestLayout();
        }
        return windowInsetsCompat;
    }

    @Override
    public void cancelTransition() {
        ((Transition) delegate).cancel();
    }

    @Override
    public void unlock() {
        ((Lock) delegate).unlock();
    }

    @Override
    public void setMenuPresenter(MenuWrapper settingsMenuItem) {
        MenuPresenter menuPresenter = ((ActionMenuView) delegate).v;
        if (menuPresenter != null) {
            menuPresenter.setMenuPresenter(settingsMenuItem);
        }
    }

    /**
     * Marks any pending font listener as cancelled before applying. It reapplies only when the
     * typeface is a different object from the current one.
     */
    @Override
    public void setTypeface(Typeface typeface) {
        FontState fontState = (FontState) delegate;
        FontListener typefaceCacheListener = fontState.fontListener;
        if (typefaceCacheListener != null) {
            typefaceCacheListener.cancelled = true;
        }
        if (fontState.typeface != typeface) {
            fontState.typeface = typeface;
            fontState.applyTypeface();
        }
    }

    @Override
    public void onListItemCheckChanged(boolean isSelected, FileItemCollection listItem) {
        FileManagerFragment fileManagerFragment = (FileManagerFragment) delegate;
        fileManagerFragment.getPresenter().onFilterStateChanged(isSelected, listItem);
    }

    /**
     * General constructor; the caller chooses the kind code that matches the delegate, and only
     * get() reads kind.
     */
    public AppDelegate(Object delegate, int kind) {
        this.kind = kind;
        this.delegate = delegate;
    }

    /**
     * Looks up the descriptor-based message info factory by reflection, so that class need not be
     * on the classpath; any failure falls back to emptyInstance. The composite holds the default
     * factory holder first and the looked-up source second.
     */
    public AppDelegate() throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException,
            InvocationTargetException {
        this.kind = 1;
        MessageInfoSource source;
        try {
            source = (MessageInfoSource) Class.forName("com.google.protobuf.DescriptorMessageInfoFactory")
                    .getDeclaredMethod("getInstance", null).invoke(null, null);
        } catch (Exception e) {
            source = emptyInstance;
        }
        MessageInfoSource[] sources = {MessageInfoFactoryHolder.defaultInstance, source};
        CompositeMessageInfoSource composite = new CompositeMessageInfoSource();
        composite.factories = sources;
        Charset charset = ProtoInternal.CHARSET;
        delegate = composite;
    }

    /**
     * Kind 28, wrapping the user settings in a ThemeListener, which is the form addUserFont
     * expects.
     */
    public AppDelegate(UserSettings userSetting) {
        this.kind = 28;
        this.delegate = new ThemeListener(userSetting);
    }

    public AppDelegate(Lock lock) {
        this.kind = 20;
        this.delegate = lock;
    }

    /**
     * Rejects a null view before wrapping it.
     */
    public AppDelegate(TextView view) {
        this.kind = 23;
        ArgumentChecks.checkNotNull(view, "textView cannot be null");
        this.delegate = new TextViewHelper(view);
    }

    /**
     * Starts the book list's view controller.
     */
    @Override
    public void onStart() {
        BookListController bookListController = (BookListController) delegate;
        ListViewController viewController = bookListController.viewController;
        BookListConfig config = bookListController.config;
        if (config.entries.size() != 0) {
            config.entries.size();
        }
        viewController.start();
    }
}
