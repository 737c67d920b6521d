/*
 * A single class plays many unrelated roles, chosen by the constructor through the `kind` value.
 * The five Object slots (owner, label, extra, holder, state) hold different types in each role,
 * and every method casts them back to whatever its role stored. The roles include a
 * circular-reveal drawing helper, a splash animation helper, a JSON database importer, a queue
 * that copies pending files in from intents, a book list loader, dependency factories reached
 * through `get()`, two builders that check required properties, transport and report senders,
 * billing callbacks and metadata-writer delegation. A method called on an instance built for
 * another role usually fails with a ClassCastException or a NullPointerException, so callers must
 * pair each method with the constructor that fills the slots it reads.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.os.Vibrator;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.internal.location.zzba;
import com.zalratec.books.R;
import com.zalratec.books.data.db.Author;
import com.zalratec.books.data.db.AuthorBookLink;
import com.zalratec.books.data.db.BookDatabase;
import com.zalratec.books.data.db.BookRecord;
import com.zalratec.books.data.db.Bookmark;
import com.zalratec.books.data.db.DbRecord;
import com.zalratec.books.data.db.FileRecord;
import com.zalratec.books.data.db.ORMLiteHelper;
import com.zalratec.books.data.db.Quote;
import com.zalratec.books.data.db.exportimport.DatabaseData;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.Random;
import java.util.concurrent.Executor;

import javax.inject.Provider;

/**
 * Implements five callback interfaces at once. Only the methods that match the instance's role can
 * run without a cast failure.
 */
public final class ViewHelper implements MetadataWriter, InjectProvider, ContextBinder, ParseCallback, ResultSink {
    /**
     * Set once by each constructor. `toString` and `get()` switch on it to pick their behaviour.
     */
    public final int kind;
    /**
     * Generic slot, and so are the four fields below it. Each constructor comment says what it
     * holds in that role, and the public fields may also be filled directly after the one-argument
     * constructor.
     */
    public Object owner;
    public Object extra;
    public Object label;
    public Object holder;
    public Object state;

    /**
     * Leaves every slot null. The caller fills the public fields before calling a method such as
     * `build` or `buildFrame`, or one of the `get()` factory cases, which read them.
     */
    public ViewHelper(int kind) {
        this.kind = kind;
    }

    /**
     * The parameter order (owner, label, extra, holder, state) differs from the field declaration
     * order, so arguments must follow this signature and not the field list.
     */
    public ViewHelper(Object owner, Object label, Object extra, Object holder, Object state, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.label = label;
        this.extra = extra;
        this.holder = holder;
        this.state = state;
    }
    
    /**
     * Role 3, the JSON database importer used by `importDatabase`. Owner is the database, holder
     * the JSON parser, and label the marker string that `addMatchingRecord` searches for in file
     * locations. State is a DataHelper built from the same context and file operator.
     */
    public ViewHelper(Context context, BookDatabase database, FileOperator fileOperator, JsonParser jsonParser) {
        kind = 3;
        this.state = new DataHelper(context, fileOperator);
        label = "com.example.reader";
        this.owner = database;
        this.extra = fileOperator;
        this.holder = jsonParser;
    }
    
    /**
     * Role 17 wires an import pipeline. Extra is a role-6 file importer that shares the DataHelper
     * made here, holder is a role-3 JSON importer that builds its own DataHelper, state runs tasks
     * on the given schedulers, and label keeps the callbacks.
     */
    public ViewHelper(final Context owner, final BookDatabase database, final AppSchedulers schedulers, final ImportCallbacks callbacks, final FileOperator fileOperator, final JsonParser jsonParser) {
        kind = 17;
        final DataHelper dataHelper = new DataHelper(owner, fileOperator);
        this.owner = owner;
        this.label = callbacks;
        this.extra = new ViewHelper(owner, dataHelper, database);
        this.holder = new ViewHelper(owner, database, fileOperator, jsonParser);
        this.state = new TaskRunner(schedulers);
    }
    
    /**
     * Role 6, the file importer used by `importFileFromIntent`. State starts as an empty id-keyed
     * queue of pending FileRecords, extra is the DataHelper that opens content and writes files,
     * and holder is the database updated after each copy.
     */
    public ViewHelper(final Context owner, final DataHelper dataHelper, final BookDatabase holder) {
        kind = 6;
        state = new LongKeySparseArray();
        this.owner = owner;
        this.extra = dataHelper;
        this.holder = holder;
        label = "com.example.reader";
    }
    
    /**
     * Role 15, the splash animation helper. Owner is a vibration pattern in the Vibrator on/off
     * format: wait 0 ms, then vibrate 100 ms. Holder is the RelativeLayout that animated views are
     * added to, and state is the toolbar whose height shifts the snowball's start position. The
     * view passed in must be a RelativeLayout, or the cast throws.
     */
    public ViewHelper(final FragmentActivity activity, final View view) {
        kind = 15;
        owner = new long[] { 0L, 100L };
        extra = activity;
        holder = (RelativeLayout) view;
        state = (Toolbar) activity.findViewById(R.id.actionBar);
        label = (Vibrator) activity.getSystemService("vibrator");
    }
    
    /**
     * Role 2. The first collector is stored in both owner and label, so the delegating
     * MetadataWriter methods and `onBillingServiceDisconnected` both reach it. It must therefore
     * also implement MetadataWriter.
     */
    public ViewHelper(final ArgumentCollector first, final ArgumentCollector second, final NameKey name, final ArrayList values) {
        kind = 2;
        this.label = first;
        this.extra = second;
        this.holder = name;
        this.state = values;
        this.owner = first;
    }
    
    /**
     * Role 9, the book list loader used by `loadItems`. Extra keeps the controller's sort state
     * object as it was referenced at construction time.
     */
    public ViewHelper(final BookListController controller, final BookDatabase label, final CacheModule module) {
        this.kind = 9;
        this.owner = controller;
        this.extra = controller.sortState;
        this.label = label;
        this.holder = module;
    }
    
    /**
     * Role 7. All three arguments are checked for null before any field is set. The delegate goes
     * into both extra and holder. State is filled last with a task that receives this instance and
     * the resolver.
     */
    public ViewHelper(final ResolverComponents components, final TypeParamResolver resolver, final QualifierDelegate delegate) {
        this.kind = 7;
        NullChecks.checkParameter(components, "components");
        NullChecks.checkParameter(resolver, "typeParameterResolver");
        NullChecks.checkParameter(delegate, "delegateForDefaultTypeQualifiers");
        this.owner = components;
        this.label = resolver;
        this.extra = delegate;
        this.holder = delegate;
        this.state = new CompositeTask(this, resolver);
    }
    
    /**
     * Role 5, a font request description printed by `toString`. Label is the authority, owner the
     * package, extra the query and holder the certificate lists. State is the three strings joined
     * by hyphens, e.g. "a", "b", "c" gives "a-b-c". A null authority, package or list throws. A
     * null query is kept and appears as "null" in the joined id.
     */
    public ViewHelper(final String s, final String s2, final String s3, final List list) {
        kind = 5;
        if (s != null) {
            label = s;
            if (s2 != null) {
                owner = s2;
                if (list != null) {
                    extra = s3;
                    holder = list;
                    state = s + "-" + s2 + "-" + s3;
                }
                else {
                    throw null;
                }
            }
            else {
                throw null;
            }
        }
        else {
            throw null;
        }
    }
    
    /**
     * Role 11. All five arguments are null-checked before storing. The string type goes into
     * label, and the connection holder goes into state.
     */
    public ViewHelper(final com.yandex.metrica.impl.ob.p owner, final BillingClientHandle billingClient, final com.yandex.metrica.impl.ob.q holder, final String label, final BillingConnectionHolder state) {
        this.kind = 11;
        NullChecks.checkParameter(owner, "config");
        NullChecks.checkParameter(billingClient, "billingClient");
        NullChecks.checkParameter(holder, "utilsProvider");
        NullChecks.checkParameter((Object)label, "type");
        NullChecks.checkParameter(state, "billingLibraryConnectionHolder");
        this.owner = owner;
        this.extra = billingClient;
        this.holder = holder;
        this.label = label;
        this.state = state;
    }
    
    /**
     * Role 12, whose two callbacks post work through `onParsed` and `onPurchaseHistoryResponse`.
     * The listener is the only argument not null-checked. Holder keeps the sku details list, and
     * the class's other callbacks read it through that slot.
     */
    public ViewHelper(final String s, final com.yandex.metrica.impl.ob.q q, final BillingListener listener, final List records, final List holder, final BillingConnectionHolder state) {
        this.kind = 12;
        NullChecks.checkParameter((Object)s, "type");
        NullChecks.checkParameter(q, "utilsProvider");
        NullChecks.checkParameter((Object)records, "purchaseHistoryRecords");
        NullChecks.checkParameter((Object)holder, "skuDetails");
        NullChecks.checkParameter(state, "billingLibraryConnectionHolder");
        this.owner = q;
        this.label = listener;
        this.extra = records;
        this.holder = holder;
        this.state = state;
    }
    
    /**
     * Role 4, the circular-reveal helper. The widget must also be a View, since it is stored in
     * label as one. `setWillNotDraw(false)` makes the view run its draw pass so `draw2` is
     * reached. The anti-aliased scrim paint starts fully transparent, so `draw2` skips the overlay
     * until `setColor2` gives it alpha.
     */
    public ViewHelper(final RevealWidget owner) {
        this.kind = 4;
        this.owner = owner;
        View label = (View) owner;
        this.label = label;
        label.setWillNotDraw(false);
        new Path();
        new Paint(7);
        Paint paint = new Paint(1);
        this.extra = paint;
        paint.setColor(0);
    }
    
    /**
     * Applies the rotation of n degrees at once (zero duration), then plays a 350 ms swing
     * animation on top. The listener gets this helper and the image view so it can act when the
     * swing ends.
     */
    public void animateRotation(final int n, final ImageView imageView) {
        imageView.animate().rotationBy((float)n).setDuration(0L).start();
        RotationEndListener listener = new RotationEndListener(this, imageView);
        SwingAnimation animation = new SwingAnimation();
        animation.setAnimationListener((Animation.AnimationListener)listener);
        animation.setDuration(350L);
        imageView.startAnimation((Animation)animation);
    }
    
    /**
     * Delegates to owner, which must be a MetadataWriter. `dispatchEvent`, `setValue`,
     * `withContext` and `writeEntry` forward the same way.
     */
    @Override
    public ArrayWriter createChild(final NameKey name) {
        return ((MetadataWriter)this.owner).createChild(name);
    }
    
    @Override
    public void dispatchEvent(final NameKey name, final ClassLiteral literal) {
        ((MetadataWriter)this.owner).dispatchEvent(name, literal);
    }
    
    /**
     * Reads timestamp from owner, type from label, app from extra and device from holder. The log
     * in state is optional. Each missing field appends its name with a leading space, so null
     * owner and extra give "Missing required properties: timestamp app". Nothing is built unless
     * all four are present.
     */
    public CrashEvent build() {
        String s;
        if ((Long) this.owner == null) {
            s = " timestamp";
        }
        else {
            s = "";
        }
        if ((String) this.label == null) {
            s = s.concat(" type");
        }
        if ((EventApp) this.extra == null) {
            s = StringHelper.concat(s, " app");
        }
        if ((EventDevice) this.holder == null) {
            s = StringHelper.concat(s, " device");
        }
        if (!s.isEmpty()) {
            throw new IllegalStateException("Missing required properties:".concat(s));
        }
        return new CrashEvent((Long)this.owner, (String)this.label, (EventApp)this.extra, (EventDevice)this.holder, (EventLog)this.state);
    }

    /**
     * Same pattern as `build`. The pc (owner), symbol (label), offset (holder) and importance
     * (state) are required, while the file name in extra may be null. A frame missing only its
     * symbol fails with "Missing required properties: symbol".
     */
    public StackFrame buildFrame() {
        String s;
        if ((Long) this.owner == null) {
            s = " pc";
        }
        else {
            s = "";
        }
        if ((String) this.label == null) {
            s = s.concat(" symbol");
        }
        if ((Long) this.holder == null) {
            s = StringHelper.concat(s, " offset");
        }
        if ((Integer) this.state == null) {
            s = StringHelper.concat(s, " importance");
        }
        if (!s.isEmpty()) {
            throw new IllegalStateException("Missing required properties:".concat(s));
        }
        return new StackFrame((Long)this.owner, (String)this.label, (String)this.extra, (Long)this.holder, (Integer)this.state);
    }
    
    /**
     * Sets the scrim colour drawn over the whole view by `draw2`. Invalidating schedules a redraw,
     * and a colour with zero alpha hides the overlay again.
     */
    public void setColor2(final int color) {
        ((Paint)this.extra).setColor(color);
        ((View)this.label).invalidate();
    }
    
    @Override
    public void setValue(final NameKey name, final Object o) {
        ((MetadataWriter)this.owner).setValue(name, o);
    }
    
    /**
     * Only role 5 has a custom text. Each certificate set is printed in brackets, and each byte
     * array inside it is Base64-encoded with flag 0 (DEFAULT, which may insert line breaks) and
     * quoted.
     */
    @Override
    public String toString() {
        if (this.kind != 5) {
            return super.toString();
        }
        final StringBuilder sb = new StringBuilder();
        sb.append("FontRequest {mProviderAuthority: " + (String)this.label + ", mProviderPackage: " + (String)this.owner + ", mQuery: " + (String)this.extra + ", mCertificates:");
        int i = 0;
        while (i < ((List)this.holder).size()) {
            sb.append(" [");
            final List list = (List)((List)this.holder).get(i);
            for (int j = 0; j < list.size(); ++j) {
                sb.append(" \"");
                sb.append(Base64.encodeToString((byte[])list.get(j), 0));
                sb.append("\"");
            }
            sb.append(" ]");
            ++i;
        }
        sb.append("}");
        sb.append("mCertificatesArray: 0");
        return sb.toString();
    }
    
    /**
     * Does nothing when the activity in extra is null. Start position: the view's on-screen x plus
     * the horizontal margin, and its on-screen y minus the toolbar height plus the vertical
     * margin. For example, a view at screen (200, 500) with toolbar height 56 and margins 20 and
     * 10 starts at left 220, top 454.
     */
    public void animateSnowball(final View view) {
        final Context context = (Activity)this.extra;
        if (context == null) {
            return;
        }
        final Resources resources = context.getResources();
        final int dimensionPixelSize = resources.getDimensionPixelSize(R.dimen.size_snowball);
        final int height = ((Toolbar)this.state).getHeight();
        final int[] array = new int[2];
        view.getLocationOnScreen(array);
        final int n = resources.getDimensionPixelOffset(R.dimen.margin_snowball_start_horizontal) + array[0];
        final int top = resources.getDimensionPixelOffset(R.dimen.margin_snowball_start_vertical) + (array[1] - height);
        final ImageView imageView = new ImageView(context);
        imageView.setImageResource(R.drawable.ic_snowball);
        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(dimensionPixelSize, dimensionPixelSize);
        layoutParams.topMargin = top;
        layoutParams.leftMargin = n;
        imageView.setLayoutParams(layoutParams);
        ((RelativeLayout)this.holder).addView(imageView);
        // The throw target is random: x in [0, screenWidth - 10*size) and y in [top + spread,
        // screenHeight + spread). `Random.nextInt` needs a positive bound, so the screen must be
        // wider than ten snowball sizes and taller than `top`.
        final int k = ScreenUtils.getScreenWidth(context);
        final int i = ScreenUtils.getScreenHeight(context);
        final int spread = dimensionPixelSize * 10;
        final Random random = new Random();
        final int maxX = k - spread;
        final int nextInt = random.nextInt(maxX);
        final int n2 = random.nextInt(i - top) + top + spread;
        final int n3 = nextInt <= maxX ? nextInt : maxX;
        // The animation takes the horizontal distance from the start point and the absolute target
        // y. `setFillAfter` keeps the ball where it lands, and the end listener gets the image
        // view and resources.
        final Animation animation = new ThrowAnimation(imageView, n3 - n, n2);
        animation.setFillAfter(true);
        animation.setAnimationListener(new ThrowEndListener(this, imageView, resources));
        imageView.startAnimation(animation);
    }
    
    /**
     * Unpacks the role's five slots, then wraps the result callback so the task source completes
     * when the request answers. The client's tag is stamped onto the request before registration.
     * Registration holds the engine's lock, so registrations from different threads run one at a
     * time.
     */
    @Override
    public void attachToRegistry(final Object o, final Object o2) {
        final LocationClient client = (LocationClient)this.owner;
        final CallbackHolder callbackHolder = (CallbackHolder)this.label;
        final RequestListener listener = (RequestListener)this.extra;
        final zzba request = (zzba)this.holder;
        final ListenerHandle handle = (ListenerHandle)this.state;
        final LocationServiceClient serviceClient = (LocationServiceClient)o;
        final TaskSource taskSource = (TaskSource)o2;
        client.getClass();
        final TaskResultListener resultListener = new TaskResultListener(taskSource, new ResultCallback(client, callbackHolder, listener));
        request.j = client.tag;
        synchronized (serviceClient.engine) {
            serviceClient.engine.register(request, handle, resultListener);
        }
    }
    
    /**
     * Both arguments must be non-null. The work is posted as a runnable to the executor returned
     * by `a()` on owner, so this callback returns without doing it on the calling thread.
     */
    @Override
    public void onParsed(final BillingOutcome billingResult, final List list) {
        NullChecks.checkParameter(billingResult, "billingResult");
        NullChecks.checkParameter(list, "purchases");
        ((com.yandex.metrica.impl.ob.q)this.owner).a().execute((Runnable)new TaskRunnable((Object)this, (Object)billingResult, (Object)list, 6));
    }
    
    /**
     * Only the result is null-checked, so the history list may be null. The runnable goes to the
     * executor of the provider stored in holder.
     */
    @Override
    public void onPurchaseHistoryResponse(final BillingOutcome billingResult, final ArrayList list) {
        NullChecks.checkParameter(billingResult, "billingResult");
        ((com.yandex.metrica.impl.ob.q)this.holder).a().execute((Runnable)new TaskRunnable(this, billingResult, list, 2));
    }
    
    /**
     * Role 2 layout. First it notifies the collector in label, then it wraps the value that
     * `single` returns from the list in state and adds it to the collector in extra under the name
     * in holder.
     */
    @Override
    public void onBillingServiceDisconnected() {
        ((MetadataWriter)this.label).onBillingServiceDisconnected();
        final WrappedValue value = new WrappedValue((ArgumentValue)CollectionUtils.single((ArrayList)this.state));
        ((ArgumentCollector)this.extra).addArgument((NameKey)this.holder, value);
    }
    
    /**
     * The four slots are checked in a fixed order: target, name, transformer, encoding. The first
     * null one gives the NullPointerException message. `getClass()` on the dispatcher works only
     * as a null check.
     */
    public void scheduleTransport(final TransportEvent event, final ScheduleCallback callback) {
        final TransportTarget target = (TransportTarget)this.owner;
        if (target == null) {
            throw new NullPointerException("Null transportContext");
        }
        final String name = (String)this.label;
        if (name == null) {
            throw new NullPointerException("Null transportName");
        }
        final PayloadTransformer transformer = (PayloadTransformer)this.holder;
        if (transformer == null) {
            throw new NullPointerException("Null transformer");
        }
        final PayloadEncoding encoding = (PayloadEncoding)this.extra;
        if (encoding == null) {
            throw new NullPointerException("Null encoding");
        }
        final TransportDispatcher dispatcher = (TransportDispatcher)this.state;
        dispatcher.getClass();
        // A new target is built that copies the backend name and extras but takes the event's own
        // priority, and that priority must not be null.
        final TransportTargetBuilder builder = TransportTarget.builder();
        builder.setBackendName(target.backendName);
        final EventPriority priority = event.priority;
        if (priority == null) {
            throw new NullPointerException("Null priority");
        }
        builder.priority = priority;
        builder.extras = target.extras;
        final TransportTarget prioritized = builder.build();
        // The record is stamped with the dispatcher's event-clock and uptime-clock times, and the
        // payload is transformed into bytes tagged with the encoding. Scheduling runs on the
        // scheduler's executor, so the callback fires later, not inside this call.
        final EventBuilder eventBuilder = new EventBuilder();
        eventBuilder.metadata = new HashMap<>();
        eventBuilder.eventMillis = dispatcher.eventClock.getTime();
        eventBuilder.uptimeMillis = dispatcher.uptimeClock.getTime();
        eventBuilder.transportName = name;
        eventBuilder.payload = new EncodedData(encoding, (byte[])transformer.apply(event.payload));
        eventBuilder.code = null;
        final TransportRecord record = eventBuilder.build();
        final EventScheduler scheduler = (EventScheduler)dispatcher.scheduler;
        scheduler.getClass();
        final ScheduleTask task = new ScheduleTask(scheduler, prioritized, callback, record, 2);
        scheduler.executor.execute(task);
    }
    
    @Override
    public MetadataWriter withContext(final ClassKey classKey, final NameKey name) {
        return ((MetadataWriter)this.owner).withContext(classKey, name);
    }

    @Override
    public void writeEntry(final NameKey name, final ClassKey classKey, final NameKey entryName) {
        ((MetadataWriter)this.owner).writeEntry(name, classKey, entryName);
    }

    /**
     * Label is the report store and extra the sender. Send type 1 deletes every stored report and
     * returns a task already completed with null. Other types parse each report file first.
     */
    public PendingTask sendReports(final int sendType, final Executor executor) {
        final ReportStore store = (ReportStore)this.label;
        if (sendType == 1) {
            Log.isLoggable("FirebaseCrashlytics", 3);
            for (final File file : (ArrayList<File>)store.listReports()) {
                file.delete();
            }
            return TaskUtils.forResult(null);
        }
        // This list only sizes the capacity of `reports`. The loop lists the store again, and any
        // file that fails to read or parse is deleted instead of sent.
        final ArrayList files = store.listReports();
        final ArrayList reports = new ArrayList<>();
        reports.ensureCapacity(files.size());
        for (final File file : (ArrayList<File>)store.listReports()) {
            try {
                final ReportJson serializer = ReportStore.serializer;
                final String json = ReportStore.readText(file);
                serializer.getClass();
                final CrashReport report = ReportJson.parseReport(json);
                final String name = file.getName();
                reports.add(new ReportWithId(report, name));
            }
            catch (IOException ex) {
                Objects.toString(file);
                Log.isLoggable("FirebaseCrashlytics", 3);
                file.delete();
            }
        }
        final ArrayList tasks = new ArrayList<>();
        for (final ReportWithId item : (ArrayList<ReportWithId>)reports) {
            final ReportBase base = item.report;
            base.getClass();
            final CrashReport report = (CrashReport)base;
            // A report is sent when it has a session, has no native payload, or when send type is
            // 3. Otherwise it is deleted by its id, the file name. For example, with type 2, a
            // report carrying a native payload and no session is deleted, not sent.
            if (report.session != null || report.ndkPayload == null || sendType == 3) {
                final ReportSender sender = (ReportSender)this.extra;
                sender.getClass();
                // Each send gets its own task source, which the DataHelper callback completes. A
                // continuation runs on the given executor, and `whenAll` combines every
                // continuation into the returned task.
                final TaskSource source = new TaskSource();
                final EventPriority priority = EventPriority.HIGHEST;
                final ReportBase payload = item.report;
                final TransportEvent event = new TransportEvent(payload, priority);
                final DataHelper callback = new DataHelper(source, item);
                sender.transport.schedule(event, callback);
                final TaskContinuation continuation = new TaskContinuation(this, 27);
                tasks.add(source.task.continueWith(executor, continuation));
                continue;
            }
            Log.isLoggable("FirebaseCrashlytics", 3);
            store.deleteReport(item.sessionId);
        }
        return TaskUtils.whenAll(tasks);
    }
    
    /**
     * Dependency factory roles. Every case pulls a context, settings, stats and schedulers from
     * the providers in label, extra, holder and state. Owner is the module, and `getClass()` on it
     * serves only as a null check.
     */
    @Override
    public Object get() {
        switch (this.kind) {
            // Role 8 builds a new component holder on every call.
            case 8: {
                final Context context = (Context)((Provider)this.label).get();
                final AppSettings settings = (AppSettings)((Provider)this.extra).get();
                final AppStats stats = (AppStats)((Provider)this.holder).get();
                final AppSchedulers schedulers = (AppSchedulers)((Provider)this.state).get();
                ((StatsModule)this.owner).getClass();
                final ComponentHolder component = new ComponentHolder();
                component.context = context;
                component.settings = settings;
                component.stats = stats;
                component.schedulers = schedulers;
                return component;
            }
            // Role 10 builds a new preview repository on every call.
            case 10: {
                final Context context2 = (Context)((Provider)this.label).get();
                final AppSettings settings2 = (AppSettings)((Provider)this.extra).get();
                final AppStats stats2 = (AppStats)((Provider)this.holder).get();
                final AppSchedulers schedulers2 = (AppSchedulers)((Provider)this.state).get();
                ((RepositoryModule)this.owner).getClass();
                return new PreviewRepository(context2, settings2, schedulers2, stats2);
            }
            // Any other kind caches the repository in the module. The first call builds it from
            // the four dependencies and the module's data source, and later calls return that same
            // instance without reading a new one.
            default: {
                final Context context3 = (Context)((Provider)this.label).get();
                final AppSettings settings3 = (AppSettings)((Provider)this.extra).get();
                final AppStats stats3 = (AppStats)((Provider)this.holder).get();
                final AppSchedulers schedulers3 = (AppSchedulers)((Provider)this.state).get();
                final CacheModule module = (CacheModule)this.owner;
                if ((ContentRepository)module.instance == null) {
                    final IdGenerator generator = new IdGenerator();
                    final IdSupplier supplier = new IdSupplier(generator, 8);
                    module.instance = new ContentRepository(context3, settings3, schedulers3, new ContextAdapter(context3, 29), new StorageGateway(settings3.storage, schedulers3, supplier), (DataSource)module.dataSource);
                }
                final ContentRepository repository = (ContentRepository)module.instance;
                ProviderChecks.checkProvided(repository);
                return repository;
            }
        }
    }
    
    /**
     * Role 4 drawing. The widget draws its content first, then the scrim rectangle covers the full
     * view whenever the paint has nonzero alpha.
     */
    public void draw2(final Canvas canvas) {
        final RevealInfo info = (RevealInfo)this.holder;
        int n;
        if (info == null || info.radius == Float.MAX_VALUE) {
            n = 1;
        }
        else {
            n = 0;
        }
        n ^= 0x1;
        final Paint paint = (Paint)this.extra;
        final RevealWidget widget = (RevealWidget)this.owner;
        final View view = (View)this.label;
        if (n != 0) {
            widget.drawContent(canvas);
            if (Color.alpha(paint.getColor()) != 0) {
                canvas.drawRect(0.0f, 0.0f, (float)view.getWidth(), (float)view.getHeight(), paint);
            }
        }
        else {
            widget.drawContent(canvas);
            if (Color.alpha(paint.getColor()) != 0) {
                canvas.drawRect(0.0f, 0.0f, (float)view.getWidth(), (float)view.getHeight(), paint);
            }
        }
        // The icon is drawn only when both a drawable and a reveal point exist. It is centred on
        // the reveal centre by translating the canvas, then translated back so later drawing is
        // not offset. Example: centre (100, 80) with 24x24 bounds gives a translation of (88, 68).
        final Drawable drawable = (Drawable)this.state;
        if (drawable != null && this.holder != null) {
            final Rect bounds = drawable.getBounds();
            final float n2 = ((RevealInfo)this.holder).centerX - bounds.width() / 2.0f;
            final float n3 = ((RevealInfo)this.holder).centerY - bounds.height() / 2.0f;
            canvas.translate(n2, n3);
            ((Drawable)this.state).draw(canvas);
            canvas.translate(-n2, -n3);
        }
    }
    
    /**
     * Returns a copy, so callers cannot change the stored point. Float.MAX_VALUE is the marker for
     * a circle that covers the whole view, and the copy replaces it with the distance from the
     * centre to the farthest view corner at the view's current size.
     */
    public RevealInfo getAdjustedPoint() {
        final RevealInfo info = (RevealInfo)this.holder;
        if (info == null) {
            return null;
        }
        final RevealInfo copy = new RevealInfo(info);
        if (copy.radius == Float.MAX_VALUE) {
            final float a = copy.centerX;
            final float b = copy.centerY;
            final View view = (View)this.label;
            copy.radius = GeometryUtils.farthestCornerDistance(a, b, (float)view.getWidth(), (float)view.getHeight());
        }
        return copy;
    }
    
    /**
     * True only when the widget reports itself active and the reveal point is either unset or
     * marked as covering the whole view.
     */
    public boolean isCentered() {
        final boolean h = ((RevealWidget)this.owner).isActive();
        boolean b = false;
        if (!h) {
            return false;
        }
        final RevealInfo info = (RevealInfo)this.holder;
        if (info == null || info.radius == Float.MAX_VALUE) {
            b = true;
        }
        return b;
    }
    
    /**
     * Reapplies the sort order captured at construction with both flags false, and refreshes the
     * controller only when it already holds items. A null section list and a null task item list
     * are each replaced with an empty list before the save action is built.
     */
    public void loadItems() {
        SortState sortState;
        final SortCommand command = new SortCommand((sortState = (SortState)this.extra).order);
        final BookListController controller = (BookListController)this.owner;
        controller.applySort(command, false, false);
        final ArrayList items = controller.items;
        if (items.size() > 0) {
            controller.refresh();
        }
        ((CacheModule)this.holder).getClass();
        final CompositeTask task = new CompositeTask((BookDatabase)this.label, sortState);
        final ArrayList sections = controller.sections;
        task.items = items;
        task.callback = new ActionCallback(this, 0);
        final ArrayList list = sections == null ? new ArrayList<>() : sections;
        final List taskItems = (List)task.items;
        final List list1 = taskItems == null ? new ArrayList<>() : taskItems;
        final SaveAction action = new SaveAction(task, list, list1, 0);
        // The job is subscribed with two result handlers that both receive the same task. The
        // task's callback was set beforehand, so it is in place before the job can report.
        final AsyncJob job = new JobFromAction(action, 3);
        final ResultHandler firstHandler = new ResultHandler(task);
        final ResultHandler secondHandler = new ResultHandler(task);
        job.subscribe(new JobObserver(secondHandler, firstHandler));
    }
    
    /**
     * Parses `s` as exported database JSON and inserts it. It returns an unsuccessful result for
     * null, empty or unparsable input. The flag `b` clears every book's cover page reference
     * before insert and skips the file relocation scan at the end. The result's success is true
     * only when the database opened and every insert step finished.
     */
    public FlaggedState importDatabase(final String s, final boolean b) {
        final FlaggedState result = new FlaggedState();
        if (s == null || s.length() <= 0) {
            return result;
        }
        DatabaseData databaseData = null;
        try {
            databaseData = (DatabaseData)((JsonParser)this.holder).fromJson(DatabaseData.class, s);
        }
        catch (ParseFailure l) {}
        if (databaseData == null) {
            return result;
        }
        final BookDatabase database = (BookDatabase)this.owner;
        database.getClass();
        ExtensionWriter ids = new ExtensionWriter(3);
        if (database.open()) {
            final ORMLiteHelper helper = (ORMLiteHelper)database.helper;
            ids = new ExtensionWriter(3);
            // Inserted records get new ids; old ids are mapped to the new ones
            final List<FileRecord> fileRecords = databaseData.getFileRecords();
            final LongKeySparseArray fileMap = new DataHelper(helper, FileRecord.class).insertAll(fileRecords);
            for (int i = 0; i < fileMap.size(); ++i) {
                final long f = fileMap.keyAt(i);
                final Long key = f;
                final FileRecord fileRecord = (FileRecord)fileMap.get(f, null);
                if (fileRecord != null && fileRecord.getId() != null) {
                    final long newId = fileRecord.getId();
                    ((LongKeySparseArray)ids.fileIds).append(key, newId);
                }
            }
            // Each book's file and cover references are pointed at the inserted file records by
            // their exported ids. A reference with no match is left as it was.
            for (final BookRecord bookRecord : databaseData.getBooks()) {
                if (bookRecord != null) {
                    final DbRecord coverPageFile = bookRecord.getCoverPageFile();
                    FileRecord fileRecord3;
                    if (coverPageFile != null) {
                        fileRecord3 = (FileRecord)(DbRecord)fileMap.get(coverPageFile.getRecordId(), null);
                    }
                    else {
                        fileRecord3 = null;
                    }
                    if (fileRecord3 != null) {
                        bookRecord.setCoverPageFile(fileRecord3);
                    }
                    final DbRecord file = bookRecord.getFile();
                    FileRecord fileRecord4;
                    if (file != null) {
                        fileRecord4 = (FileRecord)(DbRecord)fileMap.get(file.getRecordId(), null);
                    }
                    else {
                        fileRecord4 = null;
                    }
                    if (fileRecord4 != null) {
                        bookRecord.setFile(fileRecord4);
                    }
                }
            }
            if (b) {
                for (final BookRecord bookRecord2 : databaseData.getBooks()) {
                    if (bookRecord2 != null) {
                        bookRecord2.setCoverPageFile(null);
                    }
                }
            }
            // Books are inserted after the file references are remapped. The book id map is
            // appended with the new id as key and the exported id as value, the reverse of the
            // file id map.
            final LongKeySparseArray bookMap = new DataHelper(helper, BookRecord.class).insertAll(databaseData.getBooks());
            for (int k = 0; k < bookMap.size(); ++k) {
                final long f2 = bookMap.keyAt(k);
                final BookRecord bookRecord3 = (BookRecord)bookMap.get(f2, null);
                if (bookRecord3 != null) {
                    final Long id = bookRecord3.getId();
                    id.getClass();
                    ((LongKeySparseArray)ids.bookIds).append(id, f2);
                }
            }
            // Authors are inserted, then each author-book link is pointed at the inserted book and
            // author before the links are stored.
            final LongKeySparseArray authorMap = new DataHelper(helper, Author.class).insertAll(databaseData.getAuthors());
            for (final AuthorBookLink authorBookLink : databaseData.getAuthorBookLinks()) {
                if (authorBookLink != null) {
                    final DbRecord book = authorBookLink.getBook();
                    BookRecord bookRecord4;
                    if (book != null) {
                        bookRecord4 = (BookRecord)(DbRecord)bookMap.get(book.getRecordId(), null);
                    }
                    else {
                        bookRecord4 = null;
                    }
                    if (bookRecord4 != null) {
                        authorBookLink.setBook(bookRecord4);
                    }
                    final DbRecord author = authorBookLink.getAuthor();
                    Author author2;
                    if (author != null) {
                        author2 = (Author)(DbRecord)authorMap.get(author.getRecordId(), null);
                    }
                    else {
                        author2 = null;
                    }
                    if (author2 != null) {
                        authorBookLink.setAuthor(author2);
                    }
                }
            }
            new DataHelper(helper, AuthorBookLink.class).insertAll(databaseData.getAuthorBookLinks());
            // Quotes and bookmarks are remapped to inserted books in the same way. Their lists are
            // checked for null here but passed to `insertAll` as they are.
            final List<Quote> quotes = databaseData.getQuotes();
            if (quotes != null) {
                for (final Quote quote : quotes) {
                    if (quote != null) {
                        final DbRecord book2 = quote.getBook();
                        BookRecord bookRecord5;
                        if (book2 != null) {
                            bookRecord5 = (BookRecord)(DbRecord)bookMap.get(book2.getRecordId(), null);
                        }
                        else {
                            bookRecord5 = null;
                        }
                        if (bookRecord5 != null) {
                            quote.setBook(bookRecord5);
                        }
                    }
                }
            }
            final List<Bookmark> bookmarks = databaseData.getBookmarks();
            if (bookmarks != null) {
                for (final Bookmark bookmark : bookmarks) {
                    if (bookmark != null) {
                        final DbRecord book3 = bookmark.getBook();
                        BookRecord bookRecord6;
                        if (book3 != null) {
                            bookRecord6 = (BookRecord)(DbRecord)bookMap.get(book3.getRecordId(), null);
                        }
                        else {
                            bookRecord6 = null;
                        }
                        if (bookRecord6 != null) {
                            bookmark.setBook(bookRecord6);
                        }
                    }
                }
            }

            new DataHelper(helper, Bookmark.class).insertAll(databaseData.getBookmarks());
            new DataHelper(helper, Quote.class).insertAll(databaseData.getQuotes());
            ids.done = true;
        }
        // The database is closed before the follow-up query, and that query takes the database's
        // own lock.
        database.close();
        result.success = ids.done;
        // After a successful import without the cover-skip flag, every stored book's file and
        // cover page is passed to `addMatchingRecord`, which fills `result.recordIds`.
        if (result.success && !b) {
            List list;
            synchronized (database) {
                list = database.bookDao.queryBooks(0, 0, null, null, true, null, true);
            }
            if (list != null) {
                for (final BookRecord bookRecord7 : (List<BookRecord>)list) {
                    this.addMatchingRecord(result, ids, bookRecord7.getFile());
                    this.addMatchingRecord(result, ids, bookRecord7.getCoverPageFile());
                }
            }
        }
        return result;
    }
    
    /**
     * Replaces the icon drawn at the reveal centre. Passing null stops `draw2` from drawing it,
     * and invalidating triggers a redraw.
     */
    public void setDrawable(final Drawable state) {
        this.state = state;
        ((View)this.label).invalidate();
    }
    
    /**
     * Null clears the reveal point. The first point is copied, so the caller's object is never
     * aliased, and later calls overwrite that copy in place.
     */
    public void setPoint(final RevealInfo info) {
        final View view = (View)this.label;
        if (info == null) {
            this.holder = null;
        }
        else {
            if (this.holder == null) {
                this.holder = new RevealInfo(info);
            }
            else {
                final float a = info.centerX;
                final float b = info.centerY;
                final float c = info.radius;
                final RevealInfo current = (RevealInfo)this.holder;
                current.centerX = a;
                current.centerY = b;
                current.radius = c;
            }
            // A radius within 1e-4 of the farthest-corner distance, or beyond it, is stored as
            // Float.MAX_VALUE. `isCentered` and `getAdjustedPoint` then treat it as full coverage
            // despite float rounding.
            if (info.radius + 1.0E-4f >= GeometryUtils.farthestCornerDistance(info.centerX, info.centerY, (float)view.getWidth(), (float)view.getHeight())) {
                ((RevealInfo)this.holder).radius = Float.MAX_VALUE;
            }
        }
        view.invalidate();
    }
    
    /**
     * Centres a square icon on the point by subtracting half its size from each coordinate. Size
     * 48 at (100, 200) gives left margin 76 and top margin 176. The view is added to the layout in
     * holder and also returned.
     */
    public ImageView addIconView(final int n, final Point point, final Resources resources) {
        final ImageView imageView = new ImageView((Activity)this.extra);
        imageView.setImageResource(n);
        final int dimensionPixelOffset = resources.getDimensionPixelOffset(R.dimen.size_splash_initial);
        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(dimensionPixelOffset, dimensionPixelOffset);
        layoutParams.topMargin = (int)(point.y - dimensionPixelOffset / 2.0f);
        layoutParams.leftMargin = (int)(point.x - dimensionPixelOffset / 2.0f);
        imageView.setLayoutParams(layoutParams);
        ((RelativeLayout)this.holder).addView((View)imageView);
        return imageView;
    }
    
    /**
     * Synchronized because it takes entries from the shared pending-record queue in state. It
     * always removes one record when any is queued, even if the intent has no data. It returns the
     * written path, or null on any failure. `FileNotFoundException` comes from opening the content
     * URI, and `SQLException` from the database updates.
     */
    public synchronized String importFileFromIntent(final Intent intent) throws FileNotFoundException, SQLException {
        final int count = ((LongKeySparseArray) this.state).size();
        boolean copy = false;
        String parentPath = null;
        FileRecord record;
        if (count > 0) {
            // Takes the record at index 0. Removal finds its key by binary search, marks the slot
            // with the DELETED marker and sets the garbage flag, so the array compacts later
            // instead of shifting now.
            final long f = ((LongKeySparseArray) this.state).keyAt(0);
            record = (FileRecord) ((LongKeySparseArray) this.state).get(f, null);
            // Take the first pending record out of the queue
            final LongKeySparseArray sparseArray2 = (LongKeySparseArray) this.state;
            final int f2 = SearchUtils.binarySearch(sparseArray2.keys, sparseArray2.count, f);
            if (f2 >= 0) {
                final Object[] c = sparseArray2.values;
                final Object deleted = LongKeySparseArray.DELETED;
                if (c[f2] != deleted) {
                    c[f2] = deleted;
                    sparseArray2.garbage = true;
                }
            }
        }
        else {
            record = null;
        }
        Uri data;
        String path;
        if (intent != null && (data = intent.getData()) != null && record != null) {
            // Keep only the app-relative part of the stored path
            String fullFilePath = record.getFullFilePath();
            final int lastIndex = fullFilePath.lastIndexOf("/books/");
            if (lastIndex > 0) {
                fullFilePath = fullFilePath.substring(lastIndex);
            }
            final int lastIndex2 = fullFilePath.lastIndexOf("/coverpages/");
            final String substring = lastIndex2 > 0 ? fullFilePath.substring(lastIndex2) : fullFilePath;
            final File filesDir = ((Context)this.owner).getFilesDir();
            final File target = new File(filesDir, substring);
            // A target whose canonical path is outside the files directory gets a null path, so
            // nothing is written for it.
            path = isInsideDirectory(filesDir, target) ? target.getPath() : null;
            final DataHelper dataHelper = (DataHelper)this.extra;
            dataHelper.getClass();
            final File parentFile = path != null ? new File(path).getParentFile() : null;
            if (parentFile != null) {
                ((FileOperator)dataHelper.second).getClass();
                if (!parentFile.exists()) {
                    parentFile.mkdirs();
                }
                // Copies the URI's content only into an existing, writable parent directory. The
                // stream and the descriptor are both closed in `finally`, even when the copy
                // throws. A failed copy, a null descriptor or an unusable parent each leave the
                // path null.
                if (parentFile.exists() && parentFile.canWrite()) {
                    final ParcelFileDescriptor openFileDescriptor = ((Context)dataHelper.first).getContentResolver().openFileDescriptor(data, "r");
                    if (openFileDescriptor != null) {
                        final FileDescriptor fileDescriptor = openFileDescriptor.getFileDescriptor();
                        final FileInputStream stream = new FileInputStream(fileDescriptor);
                        try {
                            copy = FileOperator.copyToFile(stream, path);
                        } catch (IOException ex) {
                        } finally {
                            try {
                                stream.close();
                            } catch (IOException ex) {}
                            try {
                                openFileDescriptor.close();
                            } catch (IOException ex) {}
                        }
                        if (!copy) {
                            path = null;
                        }
                    } else {
                        path = null;
                    }
                } else {
                    path = null;
                }
            } else {
                path = null;
            }
            // The record's location is updated to the new parent directory only when the written
            // file exists, is readable and is not a directory. In every other case the record is
            // removed from the database.
            if (path != null) {
                final File file = new File(path);
                if (file.exists() && file.canRead() && !file.isDirectory()) {
                    parentPath = file.getParentFile().getPath();
                    ((BookDatabase)this.holder).updateFileLocation(record.getRecordId(), parentPath);
                }
            }
        }
        else {
            path = null;
        }
        if (parentPath == null) {
            ((BookDatabase)this.holder).removeFileRecord(record);
        }
        return path;
    }
    
    /**
     * Compares canonical paths, which resolves ".." segments and links. The separator is appended
     * so a sibling such as "files2" does not pass as inside "files". An IOException counts as
     * outside.
     */
    private static boolean isInsideDirectory(final File baseDir, final File target) {
        try {
            final String basePath = baseDir.getCanonicalPath();
            final String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return target.getCanonicalPath().startsWith(prefix);
        } catch (IOException ex) {
            return false;
        }
    }
    
    /**
     * Ignores null records and records whose location lacks the label string. For a match, the
     * record's id is looked up in the file id map, and a hit is stored in `result.recordIds`. For
     * example, id 5 with 5→12 in the map stores record→12.
     */
    public void addMatchingRecord(final FlaggedState result, final ExtensionWriter ids, final FileRecord fileRecord) {
        if (fileRecord != null) {
            if (fileRecord.getLocation().contains(((String) this.label))) {
                final long recordId = fileRecord.getRecordId();
                final Long n = (Long) ((LongKeySparseArray) ids.fileIds).get(recordId, null);
                if (n != null) {
                    final long newId = n;
                    result.recordIds.put(fileRecord, newId);
                }
            }
        }
    }
}
