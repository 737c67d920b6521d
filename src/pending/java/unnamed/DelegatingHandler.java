/*
 * Acts as one adapter for many unrelated callback interfaces, all backed by the single wrapped
 * object, which most role methods cast to the type they need: an action bar host, an app bar, a
 * fragment, a connection map, a content builder, a subscriber and so on. An instance therefore
 * serves only the roles that match what it wraps, and calling another role's method fails with a
 * ClassCastException. The connection-tracking pair shares a map created by getLazyInstance:
 * bindServiceTracked records each bound connection and unbindServiceSafely removes it. The
 * ContentInfo roles expect the ClipData constructor first, then the setters, then build.
 */
package unnamed;

import android.content.ClipData;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContentInfo;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.ActionMenuView;

import com.google.android.gms.common.internal.RootTelemetryConfiguration;
import com.google.android.gms.tasks.Task;
import com.google.android.material.appbar.AppBarLayout;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.zalratec.books.R;
import com.zalratec.books.gui.fragments.BaseShelfDetailsFragment;
import com.yandex.metrica.impl.interact.CellularNetworkInfo;
import com.yandex.metrica.impl.ob.Ak;
import com.yandex.metrica.impl.ob.Bk;
import com.yandex.metrica.impl.ob.Vj;

import java.io.IOException;
import java.util.AbstractCollection;
import java.util.HashMap;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

import org.json.JSONException;
import org.json.JSONObject;

public class DelegatingHandler implements HttpRequestInitializer, MenuPresenterCallback, ConnectionListener, ActionBarDelegate, PositionCallback, ResponseMapper, AssetLoaderFactory, Refreshable, SuccessListener, TaskContinuation, EventReceiver, Bk, CompletionCallback, FrameRenderer, FontCallback, PageVisitorContext, ResultCallback3, ResultMapper, IntentBuilder, DescriptorVisitor, InstanceProvider {
    public static final int DEFAULT_FLAGS = 0;
    public static final RootTelemetryConfiguration TELEMETRY_CONFIG = new RootTelemetryConfiguration(0, false, false, 0, 0);
    /**
     * Guarded by the class lock taken by the synchronized getInstance.
     */
    public static DelegatingHandler instance;
    /**
     * Volatile so that a thread skipping the lock in getLazyInstance still sees a fully built
     * instance.
     */
    public static volatile DelegatingHandler lazyInstance;
    public static final Object LOCK = new Object();
    public static final DelegatingHandler EMPTY_INSTANCE = new DelegatingHandler();
    /**
     * The only per-instance state. It is null for the no-argument constructor and for
     * EMPTY_INSTANCE, and only setWrappedDelegate replaces it after construction.
     */
    public Object wrapped;

    public DelegatingHandler(Object wrapped) {
        this.wrapped = wrapped;
    }

    public DelegatingHandler() {
    }

    /**
     * Wraps the component, whose providers createScheduler reads.
     */
    public DelegatingHandler(AppComponent appComponent, ModuleDependency dependency) {
        this.wrapped = appComponent;
    }

    /**
     * Starts a ContentInfo builder for the clip and the int value; setData, setExtras, setFlags
     * and build then work on it.
     */
    public DelegatingHandler(ClipData clipData, int i) {
        this.wrapped = ContentInfoHelper.newBuilder(clipData, i);
    }

    /**
     * Synchronized lazy singleton whose wrapped object is null.
     */
    public static synchronized DelegatingHandler getInstance() {
        if (instance == null) {
            instance = new DelegatingHandler();
        }
        return instance;
    }

    /**
     * Double-checked locking: the first read avoids the lock once the instance exists, and the
     * second read inside the lock stops two threads from both creating a map. The wrapped
     * ConcurrentHashMap is the connection table that bindServiceTracked and unbindServiceSafely
     * use.
     */
    public static DelegatingHandler getLazyInstance() {
        if (!(lazyInstance != null)) {
            Object obj = LOCK;
            synchronized (obj) {
                if (!(lazyInstance != null)) {
                    lazyInstance = new DelegatingHandler((Map) new ConcurrentHashMap());
                }
            }
        }
        DelegatingHandler result = lazyInstance;
        Big5Decoder2.checkNotNull(result);
        return result;
    }

    /**
     * Serialises an event as a name plus a parameters object with one entry per bundle key. For
     * example, name "open" with bundle {id=5} gives {"name":"open","parameters":{"id":5}}, and an
     * empty bundle gives empty parameters. A JSONException from put propagates to the caller.
     */
    public static String buildEventJson(String name, Bundle bundle) throws JSONException {
        JSONObject jSONObject = new JSONObject();
        JSONObject jSONObject2 = new JSONObject();
        for (String str : bundle.keySet()) {
            jSONObject2.put(str, bundle.get(str));
        }
        jSONObject.put("name", name);
        jSONObject.put("parameters", jSONObject2);
        return jSONObject.toString();
    }

    @Override
    public Drawable getHomeAsUpIndicator() {
        // Reads the homeAsUpIndicator theme attribute from the host's themed context; the drawable
        // is taken out before the attribute set is recycled.
        TintedAttributes attributes = TintedAttributes.obtain(((ActionBarHost) wrapped).getThemedContext(), null, new int[]{R.attr.homeAsUpIndicator});
        Drawable drawable = attributes.getDrawable(0);
        attributes.recycle();
        return drawable;
    }

    @Override
    public ResourceFetcher createFontLoader(AssetManager assetManager, String str) {
        // Each call makes a new fetcher for the given asset name.
        return new AssetFileFetcher(assetManager, str, 1);
    }

    @Override
    public void setActionBarIndicatorMode(int i) {
        ActionBarHost host = (ActionBarHost) wrapped;
        // ensureActionBar fills host.actionBar when it can. If the field stays null there is no
        // bar, and this and the other action bar methods do nothing or report false.
        host.ensureActionBar();
        ActionBarWrapper actionBar = host.actionBar;
        if (actionBar != null) {
            actionBar.setHomeDescription(i);
        }
    }

    /**
     * Annotations yield no descriptor; the other visitor methods that return null do the same for
     * their node kinds.
     */
    @Override
    public Object visitAnnotation(AnnotationNode alias, Object data) {
        return null;
    }

    @Override
    public Object visitPackageFragment(PackageFragmentNode pkg, Object data) {
        return null;
    }

    @Override
    public void onIndexReset(int position) {

    }

    @Override
    public Object visitConstructor(ConstructorNode constructor, Object data) {
        // Constructors, property getters and data-taking functions all become FunctionImpl objects
        // through createClassDescriptorImpl.
        return createClassDescriptorImpl(constructor, data);
    }

    @Override
    public InsetsSnapshot applyWindowInsets(View view, InsetsSnapshot insets) {
        AppBarLayout appBarLayout = (AppBarLayout) this.wrapped;
        WeakHashMap weakHashMap = ViewSupport.viewMap;
        // Insets are kept only when the app bar fits system windows; otherwise null is stored.
        InsetsSnapshot newInsets = ViewInsetsHelper.fitsSystemWindows(appBarLayout) ? insets : null;
        // Work is done only when the stored insets change, so identical dispatches cause no
        // relayout.
        if (!ObjectsHelper.areEqual(appBarLayout.g, newInsets)) {
            appBarLayout.g = newInsets;
            boolean z = false;
            // Drawing is enabled only when field v is set and the top inset is positive; otherwise
            // setWillNotDraw(true) lets the view skip its own draw pass.
            if (appBarLayout.v != null && appBarLayout.getTopInset() > 0) {
                z = true;
            }
            appBarLayout.setWillNotDraw(!z);
            appBarLayout.requestLayout();
        }
        // The incoming insets are returned unchanged, whether or not they were stored.
        return insets;
    }

    @Override
    public void refreshNow() {
        BaseShelfDetailsFragment baseShelfDetailsFragment = (BaseShelfDetailsFragment) this.wrapped;
        // The tint follows the theme: white_snow in night mode, gray_mine_shaft otherwise.
        int i = ThemeUtils.isNightMode(baseShelfDetailsFragment.getResources()) ? R.color.white_snow : R.color.gray_mine_shaft;
        // A detached fragment has no context to resolve the colour, so the tint is skipped but the
        // icon is still invalidated; cancelRefresh does the same with gray_dusty_2.
        if (baseShelfDetailsFragment.getContext() != null) {
            baseShelfDetailsFragment.iconView.setColorFilter(Preconditions.getColor(baseShelfDetailsFragment.getContext(), i));
        }
        baseShelfDetailsFragment.iconView.invalidate();
    }

    public void unbindServiceSafely(Context context, ServiceConnection serviceConnection) {
        // The map goes from a caller's connection to the connection that was actually bound.
        ConcurrentHashMap concurrentHashMap = (ConcurrentHashMap) this.wrapped;
        // Untracked or unknown connections are unbound directly. The three exceptions, such as the
        // IllegalArgumentException for a connection that is not registered, are ignored.
        if ((serviceConnection instanceof UntrackedConnection) || !concurrentHashMap.containsKey(serviceConnection)) {
            try {
                context.unbindService(serviceConnection);
                return;
            } catch (IllegalArgumentException | IllegalStateException | NoSuchElementException unused) {
                return;
            }
        }
        try {
            context.unbindService((ServiceConnection) concurrentHashMap.get(serviceConnection));
        } catch (IllegalArgumentException | IllegalStateException | NoSuchElementException unused2) {
        } finally {
            // Removing the entry in finally drops it even when unbinding throws, so a later call
            // takes the direct path.
            concurrentHashMap.remove(serviceConnection);
        }
    }

    @Override
    public void forwardMenuPresenter(MenuBuilder menuBuilder) {
        // Forwards to the menu view's callback field v when one is set.
        MenuPresenterCallback menuPresenterCallback = ((ActionMenuView) wrapped).v;
        if (menuPresenterCallback != null) {
            menuPresenterCallback.forwardMenuPresenter(menuBuilder);
        }
    }

    public SnackbarManager createScheduler() {
        // Fetches the context, book manager and navigator from the component's providers on each
        // call and builds a new SnackbarManager from them; only the book manager's database is
        // passed on.
        AppComponent appComponent = (AppComponent) this.wrapped;
        Context context = (Context) appComponent.contextProvider.get();
        ReaderBookManager readerBookManager = (ReaderBookManager) appComponent.bookManagerProvider.get();
        PageNavigator pageNavigator = (PageNavigator) appComponent.navigatorProvider.get();
        return new SnackbarManager(context, readerBookManager.bookDatabase, pageNavigator, new FileHelper(26), new FileHelper(22), new GsonInstance());
    }

    public boolean bindServiceTracked(Context context, String str, Intent intent, ServiceConnection serviceConnection, int i, Executor executor) {
        ConcurrentHashMap concurrentHashMap = (ConcurrentHashMap) this.wrapped;
        boolean z = false;
        ComponentName component = intent.getComponent();
        // Only an explicit component names a package to check; implicit intents go straight to
        // binding.
        if (component != null) {
            String packageName = component.getPackageName();
            // the result is not used: the stopped-package check applies to every package
            "com.google.android.gms".equals(packageName);
            try {
                // Bit 2097152 is ApplicationInfo.FLAG_STOPPED, so binding to a stopped package is
                // refused with false. If the package is not installed, the lookup exception is
                // swallowed and binding still goes ahead.
                if ((PackageWrappers.get(context).context.getPackageManager().getApplicationInfo(packageName, 0).flags & 2097152) != 0) {
                    Log.w("ConnectionTracker", "Attempted to bind to a service in a STOPPED package.");
                    return false;
                }
            } catch (PackageManager.NameNotFoundException unused) {
            }
        }
        // Tracked connections are registered before binding so that unbindServiceSafely can find
        // them; UntrackedConnection instances bypass the map entirely.
        if (!(serviceConnection instanceof UntrackedConnection)) {
            ServiceConnection serviceConnection2 = (ServiceConnection) concurrentHashMap.putIfAbsent(serviceConnection, serviceConnection);
            // putIfAbsent returns the earlier value. An existing entry that is a different object
            // under an equal key is logged as a duplicate binding but not refused.
            if (serviceConnection2 != null && serviceConnection != serviceConnection2) {
                Log.w("ConnectionTracker", String.format("Duplicate binding with the same ServiceConnection: %s, %s, %s.", serviceConnection, str, intent.getAction()));
            }
            try {
                // The Executor overload of bindService exists only from API 29, so older devices,
                // or a null executor, use the three-argument form.
                if (Build.VERSION.SDK_INT < 29 || executor == null) {
                    z = context.bindService(intent, serviceConnection, i);
                } else {
                    z = context.bindService(intent, i, executor, serviceConnection);
                }
                // A failed or throwing bind removes the entry again. The two-argument remove
                // deletes only this connection's own mapping, so the map holds only connections
                // that were bound successfully.
                if (!z) {
                    concurrentHashMap.remove(serviceConnection, serviceConnection);
                }
                return z;
            } catch (Throwable th) {
                concurrentHashMap.remove(serviceConnection, serviceConnection);
                throw th;
            }
        } else if (Build.VERSION.SDK_INT < 29 || executor == null) {
            return context.bindService(intent, serviceConnection, i);
        } else {
            return context.bindService(intent, i, executor, serviceConnection);
        }
    }

    @Override
    public void updateCellularInfo(Ak ak) {
        // With no cell info, the stored string is left as it was.
        Vj cellInfo = ak.b();
        if (cellInfo != null) {
            String networkType = cellInfo.m();
            String operatorName = cellInfo.n();
            Integer operatorId = cellInfo.l();
            Integer countryCode = cellInfo.k();
            Integer cellId = cellInfo.b();
            Integer lac = cellInfo.e();
            Integer signalStrength = cellInfo.p();
            HashMap map = new HashMap();
            map.put("network_type", networkType);
            map.put("operator_name", operatorName);
            map.put("country_code", countryCode != null ? String.valueOf(countryCode) : null);
            map.put("operator_id", operatorId != null ? String.valueOf(operatorId) : null);
            map.put("cell_id", cellId != null ? String.valueOf(cellId) : null);
            map.put("lac", lac != null ? String.valueOf(lac) : null);
            map.put("signal_strength", signalStrength != null ? String.valueOf(signalStrength) : null);
            // Joins non-empty values as key=value pairs separated by & and skips nulls. For
            // example, network_type LTE and cell_id 42 with everything else null give
            // network_type=LTE&cell_id=42, possibly in the other order, because HashMap order is
            // not insertion order. If every value is empty, the result is an empty string.
            StringBuilder sb = new StringBuilder();
            String str = "";
            for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                String str2 = (String) entry.getValue();
                if (!TextUtils.isEmpty(str2)) {
                    // The separator is empty before the first pair and & after it, so the string
                    // never starts with &.
                    sb.append(str);
                    sb.append((String) entry.getKey());
                    sb.append("=");
                    sb.append(str2);
                    str = "&";
                }
            }
            ((CellularNetworkInfo) wrapped).a = sb.toString();
        }
    }

    /**
     * The subscription, error and success callbacks all forward to the wrapped SubscriberCallback;
     * success ignores its value and only schedules the next task.
     */
    @Override
    public void forwardProcessing(Disposable disposable) {
        ((SubscriberCallback) this.wrapped).onSubscribe(disposable);
    }

    @Override
    public BuildResult build() {
        // Builds the ContentInfo from the builder made in the ClipData constructor and wraps it as
        // the build result.
        return new BuildResult(new LinkDestination(((ContentInfo.Builder) this.wrapped).build()));
    }

    @Override
    public void onResult(CallResponse response) {
        // Successful and failed responses alike are handed to CallDispatcher for the wrapped
        // pending call.
        CallDispatcher.deliverResult((PendingCall) this.wrapped, response);
    }

    @Override
    public void flushPendingCalls() {
        ListChangeTracker tracker = (ListChangeTracker) this.wrapped;
        ChangeTarget target = tracker.target;
        AbstractCollection abstractCollection = tracker.state.items;
        if (abstractCollection.size() != 0) {
            abstractCollection.size();
        }
        // The target is notified whether or not the tracked items are empty.
        target.notifyChanged();
    }

    @Override
    public boolean hasSupportActionBarFlag() {
        ActionBarHost host = (ActionBarHost) this.wrapped;
        host.ensureActionBar();
        ActionBarWrapper actionBar = host.actionBar;
        // True only when an action bar exists and bit value 4 is set in its display options.
        return actionBar != null && (actionBar.getDisplayOptions() & 4) != 0;
    }

    @Override
    public Context getContextFromWrapped() {
        return ((ActionBarHost) this.wrapped).getThemedContext();
    }

    @Override
    public Object visitPropertyGetter(PropertyGetterNode descriptor, Object data) {
        return createClassDescriptorImpl(descriptor, data);
    }

    @Override
    public Object get() {
        ((DispatchHolder) this.wrapped).getClass();
        // The getClass call fails with NullPointerException when nothing is wrapped; otherwise
        // each call returns a new SettingsStore.
        return new SettingsStore();
    }

    @Override
    public Object visitSetter(SetterNode setter, Object data) {
        return null;
    }

    @Override
    public Object visitEnumEntry(EnumEntryNode enumEntry, Object data) {
        return null;
    }

    @Override
    public void initialize(HttpRequest httpRequest) throws IOException {
        // Any inner initializer runs first, so the interceptor installed next wraps whatever
        // interceptor it set and keeps it in the chain.
        HttpRequestInitializer httpRequestInitializer = ((CredentialInitializer) this.wrapped).requestInitializer;
        if (httpRequestInitializer != null) {
            httpRequestInitializer.initialize(httpRequest);
        }
        httpRequest.setInterceptor(new MultiRoleHolder(this, 1, httpRequest.getInterceptor()));
    }

    @Override
    public void cancelRefresh() {
        BaseShelfDetailsFragment baseShelfDetailsFragment = (BaseShelfDetailsFragment) this.wrapped;
        if (baseShelfDetailsFragment.getContext() != null) {
            baseShelfDetailsFragment.iconView.setColorFilter(Preconditions.getColor(baseShelfDetailsFragment.getContext(), R.color.gray_dusty_2));
        }
        baseShelfDetailsFragment.iconView.invalidate();
    }

    @Override
    public boolean dispatchMenuItemClick(MenuBuilder menuBuilder, MenuItem menuItem) {
        // Returns false when no listener is set, so the click is reported as unhandled.
        MenuItemClickListener listener = ((ActionMenuView) wrapped).A;
        return listener != null && listener.onMenuItemClick(menuItem);
    }

    @Override
    public Object map(RequestContext requestContext) {
        // Ignores the request context and returns the wrapped value itself.
        return (LibraryVersion) this.wrapped;
    }

    @Override
    public void onFailure(CallSource source, Throwable th) {
        CallDispatcher.deliverFailure((PendingCall) this.wrapped, th);
    }

    @Override
    public Object visitTypeParameter(TypeParameterNode typeParameter, Object data) {
        return null;
    }

    /**
     * Only the first two arguments reach notifyRangeChanged, as the changed range; the last one is
     * not forwarded.
     */
    @Override
    public void forwardGridUpdate(int length, int count, int index) {
        ((ListChangeTracker) this.wrapped).target.notifyRangeChanged(length, count);
    }

    @Override
    public void onError(Throwable th) {
        ((SubscriberCallback) this.wrapped).onError(th);
    }

    @Override
    public void onEvent(String str, Bundle bundle) {
        LinkDestination linkDestination = (LinkDestination) this.wrapped;
        // Events that arrive before setWrappedDelegate stores a destination are dropped.
        if (linkDestination != null) {
            try {
                String str2 = "$A$:" + buildEventJson(str, bundle);
                BreadcrumbRecorder recorder = (BreadcrumbRecorder) linkDestination.delegate;
                // The breadcrumb time is relative to the recorder start: a start of 1000 ms and a
                // current time of 1500 ms give 500. The task is submitted to the controller's
                // executor, so the caller does not wait for it.
                long elapsedMillis = System.currentTimeMillis() - recorder.startTime;
                BreadcrumbController controller = recorder.controller;
                controller.executor.submit(new BreadcrumbTask(controller, elapsedMillis, str2));
            } catch (JSONException unused) {
                Log.w("FirebaseCrashlytics", "Unable to serialize Firebase Analytics event to breadcrumb.", null);
            }
        }
    }

    @Override
    public void onSuccess(Object obj) {
        ((SubscriberCallback) this.wrapped).scheduleTask();
    }

    @Override
    public void setData(Uri uri) {
        ContentInfoHelper.setData((ContentInfo.Builder) this.wrapped, uri);
    }

    @Override
    public Object visitFunctionWithData(CallableNode function, Object data) {
        return createClassDescriptorImpl(function, data);
    }

    @Override
    public Object callTask(Task task) {
        // Runs the wrapped Callable and ignores the task. Any throwable, checked or not, is
        // rethrown as it is through sneakyThrow, without wrapping.
        try {
            return ((Callable) this.wrapped).call();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void setWrappedDelegate(LinkDestination linkDestination) {
        // The link destination stored here is the one onEvent reads.
        this.wrapped = linkDestination;
        Log.isLoggable("FirebaseCrashlytics", 3);
    }

    @Override
    public void setExtras(Bundle bundle) {
        ContentInfoHelper.setExtras((ContentInfo.Builder) this.wrapped, bundle);
    }

    @Override
    public void setFlags(int i) {
        ContentInfoHelper.setFlags((ContentInfo.Builder) this.wrapped, i);
    }

    @Override
    public void applyTypeface(Typeface typeface) {
        ViewStateDelegate viewStateDelegate = (ViewStateDelegate) this.wrapped;
        // The view state is refreshed only when updateTypeface reports a change.
        if (viewStateDelegate.updateTypeface(typeface)) {
            viewStateDelegate.refresh(false);
        }
    }

    @Override
    public Object visitFunction(FunctionNode function, Object data) {
        return null;
    }

    @Override
    public Object visitValueParameter(ValueParameterNode valueParameter, Object data) {
        return null;
    }

    @Override
    public void setDrawableWithLevel(Drawable drawable, int i) {
        ActionBarHost host = (ActionBarHost) this.wrapped;
        host.ensureActionBar();
        ActionBarWrapper actionBar = host.actionBar;
        if (actionBar != null) {
            // Sets the drawable first and then the description resource i.
            actionBar.setHomeIndicator(drawable);
            actionBar.setHomeDescription(i);
        }
    }

    @Override
    public Object visitTypeAlias(TypeAliasNode typeAlias, Object data) {
        return null;
    }

    @Override
    public Object createPropertyDescriptorImpl(PropertyNode descriptor, Object data) {
        // data must be a UnitValue or null, otherwise the cast throws; the same holds in
        // createClassDescriptorImpl.
        UnitValue unitValue = (UnitValue) data;
        DeclarationContainer container = (DeclarationContainer) this.wrapped;
        Preconditions.checkParameter(descriptor, "descriptor");
        // Counts the receivers, 0 to 2, and picks the implementation by that count and by
        // mutability. For example, a mutable property with only firstReceiver set gives 1 and a
        // MutableReceiverPropertyImpl, while a read-only one with both receivers set gives 2 and a
        // ReadOnlyDoubleReceiverPropertyImpl.
        int i = ((descriptor.firstReceiver != null) ? 1 : 0) + ((descriptor.secondReceiver != null) ? 1 : 0);
        boolean z = descriptor.mutable;
        if (z) {
            if (i == 0) {
                return new ClassDescriptorImpl(container, descriptor);
            }
            if (i == 1) {
                return new MutableReceiverPropertyImpl(container, descriptor);
            }
            if (i == 2) {
                return new MutableDoubleReceiverPropertyImpl(container, descriptor);
            }
        } else {
            if (i == 0) {
                return new ReadOnlyPropertyImpl(container, descriptor);
            }
            if (i == 1) {
                return new ReadOnlyReceiverPropertyImpl(container, descriptor);
            }
            if (i == 2) {
                return new ReadOnlyDoubleReceiverPropertyImpl(container, descriptor);
            }
        }
        throw new UnsupportedDescriptorException("Unsupported property: " + descriptor, 0);
    }

    @Override
    public ResponseAdapter createAssetLoader(ComponentHolder componentHolder) {
        // Passes this handler to the loader together with the wrapped AssetManager.
        return new AssetModelLoader((AssetManager) this.wrapped, 0, this);
    }

    @Override
    public Object createClassDescriptorImpl(TypeParameterContainer container, Object data) {
        UnitValue unitValue = (UnitValue) data;
        // Every function-like node becomes a FunctionImpl over the wrapped declaration container.
        return new FunctionImpl((DeclarationContainer) this.wrapped, container);
    }

    @Override
    public void onRetrievalFailed(int i) {}

    // rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is erased, so the cast does no check and the original throwable is thrown unchanged.
        // The method never returns, and its RuntimeException return type only lets callers write
        // throw sneakyThrow(...).
        throw (T) thrown;
    }
}
