/*
 * One class that implements many callback, mapper and lookup interfaces at once, using an integer
 * kind and two untyped slots, primary and secondary, that are fixed by whichever constructor built
 * the instance. Each method casts the slots to the types it expects, so a method is usable only on
 * an instance built by the matching constructor; on any other instance the casts throw
 * ClassCastException. The kind-taking constructors fill the slots with fresh caches, maps or locks
 * for a given kind. onError, onSubscribe and onSuccess switch on kind at call time. Some slots
 * hold shared mutable collections, which the methods guard with synchronized blocks on the slot
 * object.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;
import com.zalratec.books.R;
import com.zalratec.books.data.db.BookRepository;
import com.zalratec.books.data.db.QuoteSaveTask;
import com.zalratec.books.data.db.ShelfRecord;
import com.zalratec.books.data.db.SyncDBRecord;
import com.yandex.metrica.uiaccessor.FragmentLifecycleCallback;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class MultiTypeHolder implements Mapper, MergeCallback, ClassFinder, NameLookup, InstanceFactory, ListenerRegistrar, Callback, ResultObserver, WindowInsetsListener, ActivityTracker, ActivityWatcher {
    /**
     * Tag set by the constructor: onError, onSubscribe and onSuccess branch on 19, and the
     * kind-taking constructors use it to choose what goes into the slots.
     */
    public final int kind;
    /**
     * Second payload slot whose type depends on kind; it is not final because subscribe fills it
     * lazily.
     */
    public Object secondary;
    /**
     * First payload slot; several methods lock on the object it holds.
     */
    public Object primary;

    /**
     * Stores kind and both slots exactly as given, with no checks, so the caller must pass slot
     * types matching the methods that will be called.
     */
    public MultiTypeHolder(int kind, Object secondary, Object primary, boolean flag) {
        this.kind = kind;
        this.secondary = secondary;
        this.primary = primary;
    }

    public static TypeAttributes wrapList(List list) {
        // An empty list maps to the shared EMPTY instance instead of a new wrapper.
        return list.isEmpty() ? TypeAttributes.EMPTY : new TypeAttributes(list);
    }

    // Counts chunks of at most limit items; one more is counted when the last chunk has no room left.
    public static int countChunks(int total, int limit) {
        // For total 5 and limit 2, the counter reaches 2 twice, so 2 chunks are counted, and the
        // trailing single item does not pass the final check because 1 + 1 is not above 2.
        int current = 0;
        int chunks = 0;

        for (int index = 0; index < total; ++index) {
            ++current;
            if (current == limit) {
                current = 0;
                ++chunks;
            } else if (current > limit) {
                current = 1;
                ++chunks;
            }
        }

        // current stays below limit after the loop for any positive limit, so this adds one only
        // when limit is zero or negative; with total 0 the result is 0 for a positive limit and 1
        // otherwise.
        if (current + 1 > limit) {
           ++chunks;
        }

        return chunks;
    }

    @Override
    public void merge(SyncDBRecord targetRecord, SyncDBRecord sourceRecord) {
        ShelfRecord target = (ShelfRecord)targetRecord;
        ShelfRecord source = (ShelfRecord)sourceRecord;
        target.setLastUpdate(source.getLastUpdate());
        // Detects a move from live to deleted and records it in the one-element boolean array held
        // in primary; it must read the target before setDeleted overwrites the target's flag
        // below.
        if (!targetRecord.getDeleted() && sourceRecord.getDeleted()) {
            ((boolean[])this.primary)[0] = true;
        }

        target.setDeleted(source.getDeleted());
        target.setName(source.getName());
        target.setHidden(source.getHidden());
    }

    @Override
    public void register(Context context, ResultListener listener) {
        Callback3 holder = new Callback3(context, 1);
        PlayServicesClient client = (PlayServicesClient)holder.client;
        ListenerTask task;
        // A zero result lets the remote call go ahead; any other result produces a task failed
        // with a StatusException, so the continuation below is attached the same way in both
        // branches.
        if (client.availability.checkAvailability(client.context, 212800000) == 0) {
            TaskCallBuilder builder = new TaskCallBuilder();
            builder.features = new Feature[]{ColorResources.CLIENT_FEATURE};
            builder.remoteCall = new RemoteCallAdapter(client);
            builder.autoResolve = false;
            builder.methodKey = 27601;
            task = client.doCall(0, builder.build());
        } else {
            StatusException error = new StatusException(new Status(17, null, null, null));
            task = new ListenerTask();
            task.setFailure(error);
        }

        DownloadListenerAdapter adapter = new DownloadListenerAdapter(holder, 15);
        // getClass() here only forces a NullPointerException if task is null.
        task.getClass();
        CallbackExecutor executor = DefaultExecutors.MAIN;
        ListenerTask resultTask = new ListenerTask();
        ExecutorFutureCallback continuation = new ExecutorFutureCallback(executor, adapter, resultTask, 1);
        // Each listener is queued on its task before flushListeners is called on that task, and
        // the same order is used for resultTask below.
        task.listeners.enqueue(continuation);
        task.flushListeners();
        SignInButtonHelper helper = new SignInButtonHelper(this, listener);
        // The helper list in secondary is guarded by the lock object in primary, as created by the
        // kind-27 constructor.
        synchronized(this.primary) {
            ((ArrayList)this.secondary).add(helper);
        }

        SuccessListenerEntry entry = new SuccessListenerEntry(executor, helper);
        resultTask.listeners.enqueue(entry);
        resultTask.flushListeners();
    }

    @Override
    public void onError(Throwable error) {
        // Both branches pass the error unchanged to the observer held in primary.
        switch(this.kind) {
            case 19:
                ((ResultObserver)this.primary).onError(error);
                break;
            default:
                ((ResultObserver)this.primary).onError(error);
                break;
        }

    }

    @Override
    public void onSubscribe(CancelHandle handle) {
        // Both branches pass the handle unchanged to the observer held in primary.
        switch(this.kind) {
            case 19:
                ((ResultObserver)this.primary).onSubscribe(handle);
                break;
            default:
                ((ResultObserver)this.primary).onSubscribe(handle);
        }

    }

    @Override
    public ResolvedClass resolveClass(AnnotationOwner classId) {
        NullChecks.checkParameter(classId, "classId");
        ClassDataSource source = (ClassDataSource)this.secondary;
        NullChecks.checkParameter(source.getConfig().settings, "<this>");
        MetadataVersion version = MetadataVersion.CURRENT;
        MultiTypeHolder finder = (MultiTypeHolder)this.primary;
        ReflectClassBinary binary = ComparisonUtil.findClass(finder, classId, version);
        if (binary == null) {
            return null;
        } else {
            ClassIdResolver.classIdOf(binary.klass).equals(classId);
            return source.deserialize(binary);
        }
    }

    @Override
    public String getQualifiedName(int index) {
        TripleValue parts = this.resolveName(index);
        List packageParts = (List)parts.first;
        String name = CollectionUtils.joinToString((Iterable)((List)parts.second), ".", null, null, null, 62);
        if (!packageParts.isEmpty()) {
            String packageName = CollectionUtils.joinToString((Iterable)packageParts, "/", null, null, null, 62);
            StringBuilder builder = new StringBuilder();
            builder.append(packageName);
            builder.append("/");
            builder.append(name);
            name = builder.toString();
        }

        return name;
    }

    /**
     * Wraps a QuoteSaveTask for the session's book in a DeferredSource, then in two MappedSource
     * layers: first a BookFunc over the session, then a CallbackDispatcher carrying this, the note
     * and the book.
     */
    public MappedSource buildLoader(ReaderSession session, QuoteColor color, int start, int end, String text, String note) {
        BookInfo book = session.settings;
        BookLibrary library = (BookLibrary)this.primary;
        // A null note is stored as an empty string; the original note, which may be null, still
        // goes to the dispatcher below.
        String noteText = note != null ? note : "";
        long bookId = session.settings.id;
        BookRepository repository = (BookRepository)library.deletionTask.repository;
        // getClass() only forces a NullPointerException if the repository is null.
        repository.getClass();
        QuoteSaveTask saveTask = new QuoteSaveTask(repository, bookId, color, start, end, text, noteText);
        DeferredSource source = new DeferredSource(saveTask, 2);
        BookFunc bookFunc = new BookFunc(0, session);
        MappedSource mapped = new MappedSource(source, bookFunc, 1);
        CallbackDispatcher dispatcher = new CallbackDispatcher(this, note, book, 8);
        return new MappedSource(mapped, dispatcher, 1);

    }

    /**
     * Borrows a hasher from the pool in secondary, feeds the digestible into its MessageDigest and
     * hex-encodes the bytes; the finally block returns the hasher to the pool even when hashing
     * throws.
     */
    public String computeDigest(Digestible digestible) {
        ShelfHelper pool = (ShelfHelper)this.secondary;
        DigestHasher hasher = (DigestHasher)pool.acquire();

        String digest;
        try {
            digestible.updateDigest(hasher.messageDigest);
            byte[] bytes = hasher.messageDigest.digest();
            char[] buffer = HexChars.BUFFER;
            // The shared hex buffer is locked while it is filled and copied into the String,
            // because every caller writes into the same array.
            synchronized(buffer) {
                for(int index = 0; index < bytes.length; ++index) {
                    byte value = bytes[index];
                    int offset = index * 2;
                    char[] digits = HexChars.DIGITS;
                    // Masking with 255 turns the signed byte into 0..255 before the shift, so a
                    // negative byte adds no sign bits; 0xA7 becomes digits[10] then digits[7],
                    // high nibble first.
                    buffer[offset] = digits[(value & 255) >>> 4];
                    buffer[offset + 1] = digits[value & 15];
                }

                digest = new String(buffer);
            }
        } finally {
            pool.release(hasher);
        }

        return digest;
    }

    @Override
    public String getString(int index) {
        String value = (String)((ProtoTypeDefault)this.primary).strings.get(index);
        NullChecks.checkExpression(value, "getString(...)");
        return value;
    }

    /**
     * Books in a supported archive format qualify if they hold at least one file with the
     * extension in secondary. Other books qualify if their extension is a key in the map in
     * primary, which the kind-13 constructor builds.
     */
    public boolean canHandle(BookInfo book) {
        boolean result;
        if (ZipUtils.isSupportedFormat(book.getFileName())) {
            String extension = (String)this.secondary;
            ArrayList files = ZipUtils.listFilesWithExtension(book.file, extension);
            result = files != null && !files.isEmpty();
        } else {
            HashMap extensions = (HashMap) this.primary;
            // Upper-casing with Locale.US matches how the constructor upper-cased the stored keys,
            // whatever the device locale is.
            String key = book.getExtension().toUpperCase(Locale.US);
            result = extensions.containsKey(key);
        }
        return result;


    }

    @Override
    public Object provideInstance(DependencyContainer container) {
        Context context = (Context)container.get(Context.class);
        VersionExtractor extractor = (VersionExtractor)this.secondary;
        String version = extractor.extract(context);
        String name = (String)this.primary;
        return new LibraryVersion(name, version);
    }

    /**
     * Builds a binary class name by turning the dots of the relative name into '$' and adding the
     * package unless it is the root: package a.b with relative name Outer.Inner becomes
     * a.b.Outer$Inner. Returns null when the loader in primary finds no class or no binary can be
     * created.
     */
    public ThemeListener loadClass(AnnotationOwner classId, MetadataVersion jvmMetadataVersion) {
        NullChecks.checkParameter(classId, "classId");
        NullChecks.checkParameter(jvmMetadataVersion, "jvmMetadataVersion");
        String relativeName = StringUtils2.replace(classId.getRelativeName().asString(), '.', '$');
        String className;
        if (!classId.getPackageName().isRoot()) {
            className = classId.getPackageName() + "." + relativeName;
        } else {
            className = relativeName;
        }

        Class loaded = ShapeDrawer.tryLoadClass((ClassLoader)this.primary, className);
        ReflectClassBinary binary;
        if (loaded != null && (binary = ContextColors.createBinary(loaded)) != null) {
            return new ThemeListener(binary, 4);
        } else {
            return null;
        }
    }


    // Returns the first child matching the preferred flags, else the last one matching the acceptable flags.
    public View findFirstVisible(int from, int to, int preferredFlags, int acceptableFlags) {
        BoundsCallback callback = (BoundsCallback)this.primary;
        int parentStart = callback.getParentStart();
        int parentEnd = callback.getParentEnd();
        // step lets the scan run backwards when to is below from; index to itself is never
        // checked, so from == to returns null at once.
        int step = to > from ? 1 : -1;
        View acceptable = null;

        while(true) {
            while(from != to) {
                View child = callback.getChildAt(from);
                int childStart = callback.getChildStart(child);
                int childEnd = callback.getChildEnd(child);
                // One BoundsState from secondary is reused for every child, and its flags are set
                // before each matches() call.
                BoundsState state = (BoundsState)this.secondary;
                state.parentStart = parentStart;
                state.parentEnd = parentEnd;
                state.childStart = childStart;
                state.childEnd = childEnd;
                if (preferredFlags != 0) {
                    state.flags = preferredFlags;
                    if (state.matches()) {
                        return child;
                    }
                }

                if (acceptableFlags != 0) {
                    state.flags = acceptableFlags;
                    if (state.matches()) {
                        // A later acceptable match overwrites an earlier one, so the last match in
                        // scan order is the one returned.
                        acceptable = child;
                    }
                }

                from += step;
            }

            return acceptable;
        }
    }

    /**
     * Runs block on a fresh MethodBuilder, then builds a JVM-style descriptor from the builder's
     * parameter and return descriptors. It stores the return and parameter qualifiers in the map
     * from secondary under internalName.descriptor.
     */
    public void defineMethod(String name, Callback5 block) {
        Map signatures = (LinkedHashMap)((MultiAdapter)this.secondary).delegate;
        MethodBuilder builder = new MethodBuilder(this, name);
        block.invoke(builder);
        ArrayList parameters = builder.parameters;
        ArrayList descriptors = new ArrayList<>(IterableUtils.sizeOf(parameters));
        for (DataState parameter : (ArrayList<DataState>) parameters) {
            descriptors.add((String)parameter.descriptor);
        }

        String returnType = (String)builder.returnType.descriptor;
        String methodName = builder.name;
        StringBuilder descriptor = new StringBuilder();
        descriptor.append(methodName);
        descriptor.append('(');
        descriptor.append(CollectionUtils.joinToString(descriptors, "", null, null, Transforms.DESCRIPTOR, 30));
        descriptor.append(')');
        // A return descriptor longer than one character is treated as a class name and wrapped as
        // L...;, while a one-character primitive stays as it is: method foo with no parameters
        // returning V gives the key internalName.foo()V.
        descriptor.append(returnType.length() > 1 ? "L" + returnType + ";" : returnType);
        String jvmDescriptor = descriptor.toString();
        String internalName = (String)this.primary;
        NullChecks.checkParameter(internalName, "internalName");
        NullChecks.checkParameter(jvmDescriptor, "jvmDescriptor");
        String key = internalName + "." + jvmDescriptor;
        ItemHeader returnQualifier = (ItemHeader)builder.returnType.qualifier;
        ArrayList qualifiers = new ArrayList<>(IterableUtils.sizeOf(parameters));
        for (DataState parameter : (ArrayList<DataState>) parameters) {
            qualifiers.add((ItemHeader)parameter.qualifier);
        }

        // A second definition with the same name and descriptor replaces the earlier entry.
        signatures.put(key, new TypedListPair(returnQualifier, qualifiers));
    }

    /**
     * Synchronized on this instance; delegates to the holder in primary, which the kind-8
     * constructor builds.
     */
    public synchronized ArrayList findSubscribers(Class clazz) {
        TaggedHolder holder = (TaggedHolder) this.primary;
        return holder.findAssignableTypes(clazz);
    }

    @Override
    public Object apply2(Object value) {
        ResponseBody body = (ResponseBody)value;
        Reader reader = body.charStream();
        ResponseBuilder builder = (ResponseBuilder) this.primary;
        builder.getClass();
        JsonTokenReader jsonReader = new JsonTokenReader(reader);
        jsonReader.lenient = builder.lenient;

        Object result;
        try {
            result = ((ValueAdapter) this.secondary).read(jsonReader);
            // 10 marks the end of the document
            if (jsonReader.peek() != 10) {
                throw new RuntimeWrapperException("JSON document was not fully consumed.");
            }
        } finally {
            body.close();
        }

        return result;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        try {
            ((CallListener)this.primary).handleFailure((ApiCall)this.secondary, e);
        } catch (Throwable error) {
            error.printStackTrace();
        }

    }

    @Override
    public void onResponse(Call call, Response response) {
        CallListener listener = (CallListener) this.primary;
        ApiCall apiCall = (ApiCall)this.secondary;
        ResponseHolder result;
        try {
            result = apiCall.parse(response);
        } catch (Throwable error) {
            ContextColors.throwIfFatal(error);

            try {
                listener.handleFailure(apiCall, error);
            } catch (Throwable failure) {
                failure.printStackTrace();
            }

            return;
        }

        try {
            listener.handleResponse(result);
        } catch (Throwable error) {
            error.printStackTrace();
        }

    }

    @Override
    public void onSuccess(Object value) {
        switch(this.kind) {
            case 19:
                ResultObserver observer = (ResultObserver)this.primary;

                try {
                    ((SideEffectSource) this.secondary).callback.accept(value);
                } catch (Throwable error) {
                    ObjectsUtil.throwIfFatal(error);
                    observer.onError(error);
                    return;
                }

                observer.onSuccess(value);
                return;
            default:
                Object mapped;
                try {
                    mapped = ((ValueMapper)this.secondary).apply(value);
                    // requireNonNull sits inside the try, so whatever it throws for a null mapped
                    // value is routed to onError like a mapper error.
                    Big5Decoder.requireNonNull(mapped, "The mapper function returned a null value.");
                } catch (Throwable error) {
                    ObjectsUtil.throwIfFatal(error);
                    this.onError(error);
                    return;
                }

                ((ResultObserver)this.primary).onSuccess(mapped);

        }
    }

    @Override
    public void save(SyncDBRecord record) {
         ((SyncMerger)this.secondary).storage.upsert((ShelfRecord)record);
    }

    // Returns the id stored for the key, creating one on first use.
    public int internId(String key) {
        ConcurrentHashMap ids = (ConcurrentHashMap)this.primary;
        IdFactory factory = new IdFactory(this, 0);
        NullChecks.checkParameter(ids, "<this>");
        Integer existing = (Integer) ids.get(key);
        int id;
        if (existing == null) {
            // On a miss the map is locked and read again, so two threads asking for the same new
            // key don't both store ids; a hit skips the lock entirely.
            synchronized(ids) {
                Number number = (Integer) ids.get(key);
                if (number == null) {
                    Object created = factory.invoke(key);
                    ids.putIfAbsent(key, ((Number)created).intValue());
                    number = (Integer)created;
                }

                id = number.intValue();
            }
        } else {
            id = existing;
        }

        return id;
    }

    /**
     * Reads and writes the cache in primary under its own lock, but computes a missing digest
     * outside the lock so hashing doesn't block other cache users; the digest is stored back after
     * every lookup.
     */
    public String getCachedDigest(Digestible digestible) {
        String digest;
        synchronized((LruCacheBase)this.primary) {
            digest = (String)((LruCacheBase)this.primary).get(digestible);
        }

        if (digest == null) {
            digest = this.computeDigest(digestible);
        }

        synchronized((LruCacheBase)this.primary) {
            ((LruCacheBase)this.primary).put(digestible, digest);
        }

        return digest;
    }

    @Override
    public ConsumedInsetsHolder onApplyWindowInsets(View view, ConsumedInsetsHolder insets) {
        ConsumedInsetsHolder applied = ViewCompatHelper.onApplyInsets(view, insets);
        if (applied.impl.isConsumed()) {
            return applied;
        } else {
            int left = applied.getLeft();
            // The Rect in primary is reused as scratch space on every call; for example, parent
            // left 24 with children reporting 24 and 0 gives left 0.
            Rect bounds = (Rect)this.primary;
            bounds.left = left;
            bounds.top = applied.getTop();
            bounds.right = applied.getRight();
            bounds.bottom = applied.getBottom();
            ViewGroup pager = (ViewPager)this.secondary;
            int childCount = pager.getChildCount();

            for(int index = 0; index < childCount; ++index) {
                ConsumedInsetsHolder childInsets = ViewCompatHelper.dispatchInsets(pager.getChildAt(index), applied);
                bounds.left = Math.min(childInsets.getLeft(), bounds.left);
                bounds.top = Math.min(childInsets.getTop(), bounds.top);
                bounds.right = Math.min(childInsets.getRight(), bounds.right);
                bounds.bottom = Math.min(childInsets.getBottom(), bounds.bottom);
            }

            applied = applied.replaceInsets(bounds.left, bounds.top, bounds.right, bounds.bottom);
            return applied;
        }
    }

    @Override
    public void subscribe(Activity activity) {
        if (activity instanceof FragmentActivity) {
            FragmentLifecycleCallback callback = (FragmentLifecycleCallback)this.secondary;
            if (callback == null) {
                callback = new FragmentLifecycleCallback((ActivityFragmentAttachListener)this.primary, activity);
                this.secondary = callback;
            }

            FragmentManager fragmentManager = ((FragmentActivity)activity).getSupportFragmentManager();
            callback = (FragmentLifecycleCallback)this.secondary;
            fragmentManager.unregisterFragmentLifecycleCallbacks(callback);
            FragmentLifecycleCallback registered = (FragmentLifecycleCallback)this.secondary;
            ((CopyOnWriteArrayList)fragmentManager.l.b).add(new ViewConfig(registered));
        }

    }

    /**
     * Resolves a string resource by name in the package from secondary; getIdentifier returns 0
     * when the name is unknown, and that case gives null instead of an exception.
     */
    public String getStringByName(String name) {
        String packageName = (String)this.secondary;
        Resources resources = (Resources)this.primary;
        int identifier = resources.getIdentifier(name, "string", packageName);
        return identifier == 0 ? null : resources.getString(identifier);
    }

    @Override
    public void unsubscribe(Activity activity) {
        if (activity instanceof FragmentActivity && (FragmentLifecycleCallback)this.secondary != null) {
            FragmentManager fragmentManager = ((FragmentActivity)activity).getSupportFragmentManager();
            fragmentManager.unregisterFragmentLifecycleCallbacks((FragmentLifecycleCallback)this.secondary);
        }

    }

    public void clear2() {
        ((SparseIntArray)this.primary).clear();
    }

    @Override
    public boolean isAvailable(int index) {
        return ((Boolean)this.resolveName(index).third);
    }

    /**
     * Checks one view's bounds against the parent with a fixed flag set, reusing the same
     * BoundsState as findFirstVisible.
     */
    public boolean isFullyVisible(View view) {
        BoundsCallback callback = (BoundsCallback)this.primary;
        int parentStart = callback.getParentStart();
        int parentEnd = callback.getParentEnd();
        int childStart = callback.getChildStart(view);
        int childEnd = callback.getChildEnd(view);
        BoundsState state = (BoundsState)this.secondary;
        state.parentStart = parentStart;
        state.parentEnd = parentEnd;
        state.childStart = childStart;
        state.childEnd = childEnd;
        state.flags = 24579;
        return state.matches();
    }

    /**
     * Walks from index up the parentIndex chain until -1 and puts each short name at the front, so
     * parts end up outermost first. Kind ordinal 0 adds to class parts, 1 to package parts, and 2
     * to class parts while marking the result local; other ordinals are skipped.
     */
    public TripleValue resolveName(int index) {
        LinkedList packageParts = new LinkedList<>();
        LinkedList<String> classParts = new LinkedList<>();

        boolean local = false;
        QualifiedName name;
        // Example chain: index 5 (Inner, ordinal 0) goes to 3 (Outer, 0), then 1 (b, 1), then 0
        // (a, 1), then -1, giving packages [a, b] and classes [Outer, Inner].
        for(; index != -1; index = name.parentIndex) {
            name = (QualifiedName)((ProtoModeDefault)this.secondary).qualifiedNames.get(index);
            int shortNameIndex = name.shortNameIndex;
            String shortName = (String)((ProtoTypeDefault)this.primary).strings.get(shortNameIndex);
            Scope2 scope = name.kind;
            NullChecks.checkNotNull(scope);
            int ordinal = scope.ordinal();
            if (ordinal == 0) {
                classParts.addFirst(shortName);
            } else if (ordinal == 1) {
                packageParts.addFirst(shortName);
            } else if (ordinal == 2) {
                classParts.addFirst(shortName);
                local = true;
            }
        }

        return new TripleValue(packageParts, classParts, local);
    }

    public int resolveSmallIcon(Context context, ApiClient client) {
        ByteReader.checkNotNull(context);
        ByteReader.checkNotNull(client);
        int minVersion = client.getMinVersion();
        SparseIntArray cache = (SparseIntArray)this.primary;
        // -1 marks a version with no cached status.
        int status = cache.get(minVersion, -1);
        if (status == -1) {
            // A success recorded for a higher version is reused.
            for(int index = 0; index < cache.size(); ++index) {
                int key = cache.keyAt(index);
                if (key > minVersion && cache.get(key) == 0) {
                    status = 0;
                    break;
                }
            }

            // Example: with cache {15: 0} and minVersion 12, the loop finds 0 and the helper is
            // never asked; with an empty cache the helper decides.
            if (status == -1) {
                NotificationHelper helper = (NotificationHelper)this.secondary;
                status = helper.getStatus(context, minVersion);
            }

            // The found status is cached under minVersion, whether it was reused from a higher
            // version or returned by the helper.
            cache.put(minVersion, status);
        }

        return status;
    }

    /**
     * Copies both maps under their own locks, then fails the chosen entries outside the locks.
     * With all set to false, only entries whose value is true are chosen. Each chosen pending
     * result receives status, and each chosen completion source gets a StatusException.
     */
    public void failAll(boolean all, Status status) {
        HashMap results;
        synchronized((Map)this.primary) {
            results = new HashMap<>((Map)this.primary);
        }

        HashMap completions;
        synchronized((Map)this.secondary) {
            completions = new HashMap<>((Map)this.secondary);
        }

        for (Map.Entry entry : (Set<Map.Entry>) results.entrySet()) {
            if (all || (Boolean)entry.getValue()) {
                ((BasePendingResult)entry.getKey()).Q(status);
            }
        }

        for (Map.Entry entry : (Set<Map.Entry>) completions.entrySet()) {
            if (all || (Boolean)entry.getValue()) {
                ((CompletionSource)entry.getKey()).trySetFailure(new StatusException(status));
            }
        }

    }

    /**
     * The argument order differs from the four-argument constructor: primary comes before kind
     * here.
     */
    public MultiTypeHolder(Object primary, int kind, Object secondary) {
        this.kind = kind;
        this.primary = primary;
        this.secondary = secondary;
    }

    public MultiTypeHolder(ActivityFragmentAttachListener listener) {
        // secondary stays null until subscribe creates the fragment callback.
        this.kind = 26;
        this.primary = listener;
    }

    public MultiTypeHolder(NotificationHelper helper) {
        // Starts with an empty version-to-status cache for resolveSmallIcon.
        this.kind = 29;
        this.primary = new SparseIntArray();
        ByteReader.checkNotNull(helper);
        this.secondary = helper;
    }

    public MultiTypeHolder(ProtoTypeDefault strings, ProtoModeDefault qualifiedNames) {
        // The string table and the qualified-name table feed resolveName, getString and
        // getQualifiedName.
        this.kind = 10;
        NullChecks.checkParameter(strings, "strings");
        NullChecks.checkParameter(qualifiedNames, "qualifiedNames");
        this.primary = strings;
        this.secondary = qualifiedNames;
    }

    public MultiTypeHolder(ShelfHelper shelfHelper) {
        // primary holds the TaggedHolder searched by findSubscribers.
        this.kind = 8;
        TaggedHolder holder = new TaggedHolder(shelfHelper);
        ObjectWrapper wrapper = new ObjectWrapper(16);
        this.secondary = wrapper;
        this.primary = holder;
    }

    public MultiTypeHolder(Context context, int kind) {
        this.kind = kind;
        switch (this.kind) {
            case 13:
                this.primary = new HashMap();
                this.secondary = "";
                String[] mimeTypes = context.getResources().getStringArray(R.array.pdf_reader_app_mime_types);
                this.secondary = context.getResources().getString(R.string.pdf_reader_app_extensions);
                // Exactly one mime type is allowed, so the map gets one entry, keyed by the
                // upper-cased extension string from secondary.
                if (mimeTypes.length != 1) {
                    throw new IllegalStateException("String array pdf_reader_app_mime_types must have the same count of items as pdf_reader_app_extensions");
                }

                for (String mimeType : mimeTypes) {
                    String extension = ((String)this.secondary).toUpperCase(Locale.US);
                    ((HashMap)this.primary).put(extension, mimeType);
                }
                break;
            case 22:
                // Resources plus their package name, as used by getStringByName.
                ByteReader.checkNotNull(context);
                Resources resources = context.getResources();
                this.primary = resources;
                this.secondary = resources.getResourcePackageName(R.string.common_google_play_services_unknown_issue);
                break;
            default:
                this.primary = context;
                this.secondary = "image_manager_disk_cache";
                break;
        }

    }
    public MultiTypeHolder(MultiAdapter adapter, String className) {
        // The className in primary becomes the internalName prefix of every key that defineMethod
        // stores.
        this.kind = 18;
        NullChecks.checkParameter(className, "className");
        this.secondary = adapter;
        this.primary = className;
    }

    public MultiTypeHolder(ViewPager pager) {
        // The Rect in primary is the scratch space used by onApplyWindowInsets.
        this.kind = 25;
        this.secondary = pager;
        this.primary = new Rect();
    }

    public MultiTypeHolder(Map states) {
        this.kind = 11;
        this.primary = states;
        MemoizingStore store = new MemoizingStore("Java nullability annotation states");
        // secondary holds a memoized function created over this instance.
        this.secondary = store.memoize(new TaggedFunction(this, 19));
    }

    public MultiTypeHolder(ClassLoader classLoader) {
        // The loader in primary is used by loadClass.
        this.kind = 15;
        this.primary = classLoader;
        this.secondary = new LoaderCache(0);
    }

    public MultiTypeHolder(BoundsCallback callback) {
        // The BoundsState starts with no flags; findFirstVisible and isFullyVisible set flags
        // before each match.
        this.kind = 24;
        this.primary = callback;
        BoundsState state = new BoundsState();
        state.flags = 0;
        this.secondary = state;
    }

    public MultiTypeHolder(List list) {
        this.kind = 9;
        DefaultEntries entries = DefaultEntries.INSTANCE;
        this.primary = list;
        this.secondary = entries;
    }

    public MultiTypeHolder(ReaderRepository repository) {
        // primary is left null.
        this.kind = 16;
        this.secondary = repository;
    }

    public MultiTypeHolder(int kind) {
        this.kind = kind;
        switch(kind) {
            case 17:
                // Kind 17 pairs a digest cache of capacity 1000 with a hasher pool of 10 for
                // getCachedDigest and computeDigest.
                this.primary = new LruCacheBase(1000L);
                this.secondary = ComparisonUtil.createPool(10, new MultiServiceFacade());
                break;
            case 21:
                break;
            case 28:
                // Weak keys let pending results and completion sources be garbage collected, and
                // the synchronized wrappers are locked again by failAll while it copies them.
                this.primary = Collections.synchronizedMap(new WeakHashMap<>());
                this.secondary = Collections.synchronizedMap(new WeakHashMap<>());
                break;
            case 27:
                this.primary = new Object();
                // The plain Object is the lock for the helper list used by register.
                this.secondary = new ArrayList<>();
                break;
            case 23:
                // The concurrent map is the id table used by internId.
                this.primary = new ConcurrentHashMap<>();
                this.secondary = new AtomicInteger(0);
                break;
            default:
                this.primary = new SparseIntArray();
                this.secondary = new SparseIntArray();
        }

    }
}
