/*
 * Packs thirteen unrelated one-argument callbacks into one class: invoke switches on caseIndex and
 * casts its argument, the captured receiver and extra to the types that branch needs. Branches
 * cover option lookup by index, a Boolean test on a type and provider, class resolution for
 * descriptors, the file import report, scan progress snapshots, permission and book-list handling,
 * download filename display and billing product loading. Cases 3, 8 and 10 return
 * EmptyResult.INSTANCE; cases 2, 6 and 7 return the shared model variable. A caseIndex above 11 or
 * below 0 falls into the default billing branch.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

import android.content.res.Resources;
import android.util.Log;

import com.zalratec.books.R;
import com.zalratec.books.data.donate.DonateProductsManager;
import com.zalratec.books.mvp.presenters.FileImportInfoPresenter;
import com.zalratec.books.mvp.presenters.OpdsPublicationPresenter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import moxy.MvpPresenter;

public final class ReaderLambda extends FunctionBase implements Callback5 {
    public final int caseIndex;
    public final Object receiver;
    public final Object extra;

    public ReaderLambda(Object receiver, int caseIndex, Object extra) {
        super(1);
        this.caseIndex = caseIndex;
        this.receiver = receiver;
        this.extra = extra;
    }

    @Override
    public final Object invoke(Object res) {
        // model stays null unless case 2, 6 or 7 resolves a class, so those cases return null when
        // nothing is found.
        ClassModel model = null;
        EmptyResult obj = EmptyResult.INSTANCE;
        Object extra = this.extra;
        Object receiver = this.receiver;
        switch (this.caseIndex) {
            // Case 0 resolves RequestOptions for an index: an entry in header.map wins, then the
            // extra array if the index is in bounds, else RequestOptions.EMPTY. With an array of
            // length 3 and no map entry, index 2 returns the third element, while 3 or -1 return
            // EMPTY.
            case 0: {
                int intValue = ((Number) res).intValue();
                ItemHeader header = (ItemHeader) receiver;
                RequestOptions options;
                if (header != null) {
                    Map map = header.map;
                    if (map != null) {
                        // The int is boxed to an Integer for this lookup, so only a map keyed by
                        // Integer can produce a hit.
                        options = (RequestOptions) map.get(intValue);
                        if (options != null) {
                            return options;
                        }
                    }
                }
                if (intValue >= 0) {
                    RequestOptions[] optionsArray = (RequestOptions[]) extra;
                    Intrinsics.checkNotNullParameter(optionsArray, "<this>");
                    if (intValue <= optionsArray.length - 1) {
                        return optionsArray[intValue];
                    }
                }
                options = RequestOptions.EMPTY;
                return options;
            }
            // Case 1 returns a Boolean. It is true for a ParameterProvider that is marked, or
            // whose type is in TYPE_PARAMETER_BOUNDS position. Otherwise it is true only when the
            // type's head owner has a built-in kind and the provider's TARGET annotation lists the
            // value "TYPE".
            case 1: {
                Intrinsics.checkNotNullParameter(res, "$this$extractNullability");
                TypeRef typeRef = ((ServiceBundle) extra).typeRef;
                KotlinType2 type = (KotlinType2) receiver;
                // Here and in later branches, bare getClass() calls serve only to throw
                // NullPointerException when the value is null.
                type.getClass();
                Provider2 provider = (Provider2) res;
                if (provider instanceof TypedProvider) {
                    TypedProvider typedProvider = (TypedProvider) provider;
                }
                boolean isParameter = provider instanceof ParameterProvider;
                ViewHelper helper = (ViewHelper) type.context;
                if (isParameter) {
                    ((ComponentSet) helper.components).settings.getClass();
                    if (((ParameterProvider) provider).marked) {
                        return true;
                    }
                    if ((TypeUsage) type.position == TypeUsage.TYPE_PARAMETER_BOUNDS) {
                        return true;
                    }
                }
                if (typeRef != null) {
                    ResolvedType resolved = (ResolvedType) typeRef;
                    Identifier defaultName = BuiltInTypes.DEFAULT_NAME;
                    OwnerDescriptor owner = resolved.getHead().getOwner();
                    if (owner != null && BuiltInTypes.findKind(owner) != null) {
                        ((ComponentSet) helper.components).options.getClass();
                        Object annotation = AnnotationUtils.find(provider, KnownNames.TARGET);
                        if (annotation != null) {
                            ArrayList values = AnnotationUtils.listValues(annotation, false);
                            // An annotation with no values falls through to the final false, just
                            // as one whose values lack "TYPE" returns false.
                            if (!values.isEmpty()) {
                                Iterator iterator = values.iterator();
                                while (iterator.hasNext()) {
                                    if (Intrinsics.areEqual((String) iterator.next(), "TYPE")) {
                                        ((ComponentSet) helper.components).settings.getClass();
                                        return true;
                                    }
                                }
                                return false;
                            }
                        }
                    }
                }
                return false;
            }
            // Case 2 builds a ClassModel for a name found in holder.entries. The model takes the
            // holder's scope, a DeferredValue wrapping OwnerLambda case 3 over the matching entry,
            // and SourceElement.NONE. Names that are not in the map yield null.
            case 2: {
                Identifier name = (Identifier) res;
                Intrinsics.checkNotNullParameter(name, "name");
                TaggedHolder holder = (TaggedHolder) receiver;
                ModeRequest modeRequest = (ModeRequest) ((LinkedHashMap) holder.entries).get(name);
                if (modeRequest != null) {
                    DescriptorOwner owner = (DescriptorOwner) extra;
                    model = DescriptorFactory.create(((ComponentBundle) owner.context.components).storage, owner, name,
                            (LazyValue) holder.scope,
                            new DeferredValue(((ComponentBundle) owner.context.components).storage,
                                    new OwnerLambda(owner, 3, modeRequest)),
                            SourceElement.NONE);
                }
                return model;
            }
            // Case 3 turns an import summary into the flat item list the view shows. Each
            // non-empty imported group adds a HeaderItem with its title and group.count, followed
            // by one FileItem per path. Failures follow, grouped by reason.
            case 3: {
                FileImportSummaryResult summary = (FileImportSummaryResult) res;
                FileImportInfoView viewState = ((FileImportInfoPresenter) receiver).getViewState();
                // A null summary throws here, before any item is built.
                Intrinsics.checkNotNull(summary);
                Resources resources = (Resources) extra;
                Intrinsics.checkNotNullParameter(resources, "resources");
                ArrayList items = new ArrayList<>();
                for (ImportedGroup group : (List<ImportedGroup>) summary.groups) {
                    if (!((Collection) group.paths).isEmpty()) {
                        // Group type ordinals 0, 1 and 2 pick the books, fonts and audio titles;
                        // any other ordinal throws UnexpectedCaseException.
                        int ordinal = group.type.ordinal();
                        String title;
                        if (ordinal != 0) {
                            if (ordinal != 1) {
                                if (ordinal != 2) {
                                    throw new UnexpectedCaseException(0);
                                }
                                title = resources.getString(R.string.msg_file_import_info_audio);
                            } else {
                                title = resources.getString(R.string.msg_file_import_info_fonts);
                            }
                        } else {
                            title = resources.getString(R.string.msg_file_import_info_books);
                        }
                        Intrinsics.checkNotNull(title);
                        int count = group.count;
                        items.add(new HeaderItem(title, count));
                        Iterable paths = (Iterable) group.paths;
                        ArrayList fileItems = new ArrayList<>(IterableUtils.sizeOrDefault(paths));
                        for (String path : (Iterable<String>) paths) {
                            Intrinsics.checkNotNullParameter(path, "path");
                            String fileName = PathUtils.getFileName(path);
                            String baseName = PathUtils.getBaseName(fileName);
                            String extension = PathUtils.getExtension(fileName);
                            Intrinsics.checkNotNull(baseName);
                            // A path whose base name is null throws, while a missing extension
                            // becomes an empty string.
                            if (extension == null) {
                                extension = "";
                            }
                            fileItems.add(new FileItem(baseName, extension));
                        }
                        items.addAll(fileItems);
                    }
                }
                // Group failed files by their failure reason, keeping the first-seen order
                Iterable failures = (Iterable) summary.failures;
                LinkedHashMap grouped = new LinkedHashMap<>();
                for (Object item : failures) {
                    FailureReason reason = ((ImportFailure) item).reason;
                    Object reasonGroup = grouped.get(reason);
                    if (reasonGroup == null) {
                        reasonGroup = new ArrayList<>();
                        grouped.put(reason, reasonGroup);
                    }
                    ((List) reasonGroup).add(item);
                }
                // Example: failures a.epub with reason R1, b.pdf with R2 and c with R1 produce
                // header R1 counting 2, then items a/epub and c with an empty extension, then
                // header R2 counting 1 and item b/pdf.
                for (Map.Entry entry : (Set<Map.Entry>) grouped.entrySet()) {
                    FailureReason reason = (FailureReason) entry.getKey();
                    List failed = (List) entry.getValue();
                    String title = resources.getString(reason.messageRes);
                    Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
                    // Failure headers count the files actually listed, whereas import group
                    // headers use the stored group.count.
                    int size = failed.size();
                    items.add(new HeaderItem(title, size));
                    for (ImportFailure failure : (List<ImportFailure>) failed) {
                        String path = failure.path;
                        Intrinsics.checkNotNullParameter(path, "path");
                        String fileName = PathUtils.getFileName(path);
                        String baseName = PathUtils.getBaseName(fileName);
                        String extension = PathUtils.getExtension(fileName);
                        Intrinsics.checkNotNull(baseName);
                        if (extension == null) {
                            extension = "";
                        }
                        items.add(new FileItem(baseName, extension));
                    }
                }
                viewState.showItems(items);
                return obj;
            }
            // Case 4 stores the counter under its id, replacing any earlier counter with that id.
            // It returns a ScanSnapshot of all counters together with current.value.
            case 4: {
                IdCounter counter = (IdCounter) res;
                Intrinsics.checkNotNullParameter(counter, "counter");
                int count = counter.count;
                SelectedFileScanner scanner = (SelectedFileScanner) receiver;
                scanner.counters.put(counter.id, counter);
                IntHolder current = (IntHolder) extra;
                // When the counter's non-zero count equals current.value,
                // scanner.progress.position is reset to -1; a count of 0 never triggers this, even
                // if current.value is 0.
                if (count != 0 && count == current.value) {
                    scanner.progress.position.set(-1L);
                }
                Collection values = scanner.counters.values();
                // The HashSet copy is taken after the put, so the snapshot includes this counter
                // and is unaffected by later changes to the map.
                HashSet set = new HashSet<>(values);
                int value = current.value;
                return new ScanSnapshot(set, value);
            }
            // Case 5 finds accessor candidates. If the captured descriptor already has
            // accessorName, it is the only result; otherwise the scope's methods and extra methods
            // with that name are combined with CollectionUtils.plus.
            case 5: {
                Identifier accessorName = (Identifier) res;
                Intrinsics.checkNotNullParameter(accessorName, "accessorName");
                NamedDescriptor descriptor = (Renderer) receiver;
                Collection collection;
                if (Intrinsics.areEqual(descriptor.getName(), accessorName)) {
                    collection = (Collection) CollectionBuilders.listOf(descriptor);
                } else {
                    MemberScope scope = (MemberScope) extra;
                    ArrayList methods = MemberScope.searchMethods(scope, accessorName);
                    collection = CollectionUtils.plus(MemberScope.searchExtraMethods(scope, accessorName), methods);
                }
                return collection;
            }
            // Case 6 resolves a nested class by name in a member scope, trying three sources in
            // order. Inner class names are loaded through the class finder's ClassLoader,
            // generated class names come from the component generator, and entry members are built
            // with DescriptorFactory. A name in an earlier set never reaches a later source, so a
            // failed load returns null.
            case 6: {
                Identifier name = (Identifier) res;
                Intrinsics.checkNotNullParameter(name, "name");
                MemberScope scope = (MemberScope) receiver;
                boolean contains = ((Set) scope.innerClassNames.invoke()).contains(name);
                ViewHelper helper = (ViewHelper) extra;
                ClassModel owner = scope.owner;
                if (contains) {
                    TaggedValue classFinder = ((ComponentSet) helper.components).classFinder;
                    QualifiedClassName ownerName = DescriptorNames.classNameOf(owner);
                    Intrinsics.checkNotNull(ownerName);
                    QualifiedClassName className = ownerName.child(name);
                    classFinder.getClass();
                    DottedName packageName = className.getPackageFqName();
                    Intrinsics.checkNotNullExpressionValue(packageName, "getPackageFqName(...)");
                    // The binary name replaces the dots in the relative name with '$' and adds the
                    // package prefix unless the package is the root: package a.b with Outer.Inner
                    // gives a.b.Outer$Inner, and the root package gives Outer$Inner.
                    String relativeName = Strings.replace(className.getRelativeName().asString(), '.', '$');
                    String binaryName = !packageName.isRoot() ? packageName.asString() + "." + relativeName : relativeName;
                    Class loaded = ShapeDrawer.tryLoadClass((ClassLoader) classFinder.value, binaryName);
                    LoadedClass loadedClass;
                    if (loaded != null) {
                        loadedClass = new LoadedClass(loaded);
                    } else {
                        loadedClass = null;
                    }
                    if (loadedClass != null) {
                        LazyClassModel lazyModel = new LazyClassModel(helper, owner, loadedClass, null);
                        ((ComponentSet) helper.components).listener.getClass();
                        model = lazyModel;
                    }
                } else if (((Set) scope.generatedClassNames.invoke()).contains(name)) {
                    ClassCollector collector = new ClassCollector();
                    ((ClassGenerator) ((ComponentSet) helper.components).generator).generate(helper, owner, name, collector);
                    SmallList generated = CollectionBuilders.toList(collector);
                    int size = generated.size();
                    // Zero generated classes yield null, exactly one is returned, and more than
                    // one throws IllegalStateException.
                    if (size != 0) {
                        if (size != 1) {
                            String message = "Multiple classes with same name are generated: " + generated;
                            throw new IllegalStateException(message);
                        }
                        model = (ClassModel) CollectionUtils.single(generated);
                    }
                } else {
                    EntryMember entry = (EntryMember) ((Map) scope.entryMembers.invoke()).get(name);
                    if (entry != null) {
                        Storage storage = ((ComponentSet) helper.components).storage;
                        // The entry's model gets a LazyValue on the locking storage, built over
                        // ScopeLambda case 2 for this scope.
                        ScopeLambda lambda = new ScopeLambda(scope, 2);
                        LockingStorage lockingStorage = (LockingStorage) storage;
                        lockingStorage.getClass();
                        LazyValue lazyValue = new LazyValue(lockingStorage, lambda);
                        ComponentSet components = (ComponentSet) helper.components;
                        Storage componentStorage = components.storage;
                        AnnotationSet annotations = Annotations.resolve(helper, entry);
                        SourceRef source = components.sourceFactory.create(entry);
                        model = DescriptorFactory.create(componentStorage, scope.owner, name, lazyValue, annotations, source);
                    }
                }
                return model;
            }
            // Case 7 resolves a class in a package scope. It first finds binary class data, either
            // from the request's loaded class or by asking the binary finder for package plus
            // name, and then reads that data through deserialization. If this yields NotFound, it
            // falls back to loading the class directly and wrapping it in a LazyClassModel.
            case 7: {
                ClassRequest request = (ClassRequest) res;
                Intrinsics.checkNotNullParameter(request, "request");
                PackageScope scope = (PackageScope) receiver;
                DottedName packageName = scope.packageModel.fqName;
                Identifier name = request.name;
                QualifiedClassName className = new QualifiedClassName(packageName, name);
                ViewHelper helper = (ViewHelper) extra;
                ViewHelper scopeHelper = scope.helper;
                LoadedClass loadedClass = request.loadedClass;
                TaggedValue found;
                // With a loaded class, its fully qualified name is loaded again through the binary
                // finder's ClassLoader and wrapped by BinaryClasses.create; a failed load or a
                // null wrapper leaves found null.
                if (loadedClass != null) {
                    BinaryClassFinder finder = ((ComponentSet) helper.components).binaryFinder;
                    Intrinsics.checkNotNullParameter(((ComponentSet) scopeHelper.components).deserialization.getComponents().configuration, "<this>");
                    MetadataRevision revision = MetadataRevision.DEFAULT;
                    finder.getClass();
                    Intrinsics.checkNotNullParameter(revision, "jvmMetadataVersion");
                    String fqName = loadedClass.getFqName().asString();
                    Class loaded = ShapeDrawer.tryLoadClass((ClassLoader) finder.classLoader, fqName);
                    if (loaded != null) {
                        BinaryClass created = BinaryClasses.create(loaded);
                        if (created != null) {
                            found = new TaggedValue(created, 4);
                        } else {
                            found = null;
                        }
                    } else {
                        found = null;
                    }
                } else {
                    BinaryClassFinder finder = ((ComponentSet) helper.components).binaryFinder;
                    Intrinsics.checkNotNullParameter(((ComponentSet) scopeHelper.components).deserialization.getComponents().configuration, "<this>");
                    found = finder.findClass(className, MetadataRevision.DEFAULT);
                }
                BinaryClass binaryClass;
                if (found != null) {
                    binaryClass = (BinaryClass) found.value;
                } else {
                    binaryClass = null;
                }
                QualifiedClassName binaryName;
                if (binaryClass != null) {
                    binaryName = ClassIds.fromClass(binaryClass.javaClass);
                } else {
                    binaryName = null;
                }
                // Resolution continues only for a missing id, or for an id whose relative path has
                // a root parent and is not local; any other binary class id leaves model null.
                if (binaryName == null || binaryName.relativePath.parent().isRoot() && !binaryName.isLocal) {
                    LookupResult lookup = NotFound.INSTANCE;
                    if (binaryClass != null) {
                        // Only binary kind CLASS is deserialized, and the result is looked up in
                        // the class cache by its id. Other kinds mark the lookup Skipped, which
                        // returns null without the fallback. Missing class data or a cache miss
                        // keeps the lookup NotFound.
                        if ((BinaryKind) binaryClass.header.kind == BinaryKind.CLASS) {
                            DeserializationSupport support = ((ComponentSet) scopeHelper.components).deserialization;
                            support.getClass();
                            ClassData classData = support.readClassData(binaryClass);
                            ClassModel resolved;
                            if (classData == null) {
                                resolved = null;
                            } else {
                                ComponentBundle components = support.getComponents();
                                QualifiedClassName id = ClassIds.fromClass(binaryClass.javaClass);
                                resolved = components.classCache.resolve(id, classData);
                            }
                            if (resolved != null) {
                                lookup = new Found(resolved);
                            }
                        } else {
                            lookup = Skipped.INSTANCE;
                        }
                    }
                    if (lookup instanceof Found) {
                        model = ((Found) lookup).model;
                    } else if (!(lookup instanceof Skipped)) {
                        if (!(lookup instanceof NotFound)) {
                            // Any LookupResult other than Found, Skipped or NotFound throws
                            // UnexpectedCaseException.
                            throw new UnexpectedCaseException(0);
                        }
                        // In the NotFound fallback, a request that carried no loaded class gets
                        // one loaded by binary name, as in case 6.
                        if (loadedClass == null) {
                            TaggedValue classFinder = ((ComponentSet) helper.components).classFinder;
                            classFinder.getClass();
                            DottedName packageFqName = className.getPackageFqName();
                            Intrinsics.checkNotNullExpressionValue(packageFqName, "getPackageFqName(...)");
                            String relativeName = Strings.replace(className.getRelativeName().asString(), '.', '$');
                            String classBinaryName = !packageFqName.isRoot() ? packageFqName.asString() + "." + relativeName : relativeName;
                            Class loaded = ShapeDrawer.tryLoadClass((ClassLoader) classFinder.value, classBinaryName);
                            if (loaded != null) {
                                loadedClass = new LoadedClass(loaded);
                            } else {
                                loadedClass = null;
                            }
                        }
                        DottedName loadedName;
                        if (loadedClass != null) {
                            loadedName = loadedClass.getFqName();
                        } else {
                            loadedName = null;
                        }
                        // The loaded class becomes a LazyClassModel only if its fully qualified
                        // name has this package as its parent. For example, a.b.C in package a.b
                        // passes, while a.b.c.D does not.
                        if (loadedName != null && !loadedName.isRoot()) {
                            DottedName parent = loadedName.parent();
                            PackageModel packageModel = scope.packageModel;
                            if (Intrinsics.areEqual(parent, packageModel.fqName)) {
                                LazyClassModel lazyModel = new LazyClassModel(helper, packageModel, loadedClass, null);
                                ((ComponentSet) helper.components).listener.getClass();
                                model = lazyModel;
                            }
                        }
                    }
                }
                return model;
            }
            // Case 8 handles a permission result. When granted, it posts a FileManagerTask with
            // the extra flag, where a null flag counts as false, opens the file manager and
            // records the screen with AnalyticsEvents. When denied, the host view shows one of two
            // messages depending on deniedBefore, and nothing is shown if the host presenter or
            // its view state is null.
            case 8: {
                PermissionResult state = (PermissionResult) res;
                boolean granted = state.granted;
                BookListScreenPresenter presenter = (BookListScreenPresenter) receiver;
                if (granted) {
                    Boolean bool = (Boolean) extra;
                    boolean enabled = bool != null && bool;
                    presenter.getClass();
                    presenter.postUiTask(new FileManagerTask(enabled, presenter));
                    presenter.showFileManager();
                    AnalyticsEvents.rememberScreen("Встроенный файловый менеджер");
                } else if (state.deniedBefore) {
                    MvpPresenter hostPresenter = presenter.getHostPresenter();
                    if (hostPresenter != null) {
                        MainMenuView dialogNavigationView = (MainMenuView) hostPresenter.getViewState();
                        if (dialogNavigationView != null) {
                            dialogNavigationView.showMessage(R.string.msg_request_read_sd_denied_intent_open, true);
                        }
                    }
                } else {
                    MvpPresenter hostPresenter = presenter.getHostPresenter();
                    if (hostPresenter != null) {
                        MainMenuView dialogNavigationView = (MainMenuView) hostPresenter.getViewState();
                        if (dialogNavigationView != null) {
                            dialogNavigationView.showMessage(R.string.msg_request_read_sd_denied_init, true);
                        }
                    }
                }
                return obj;
            }
            // Case 9 sets sourceType to 4 on every server book, changing those objects in place.
            // It returns a new list holding the books from extra first and the server books after
            // them.
            case 9: {
                List serverBooks = (List) res;
                Intrinsics.checkNotNullParameter(serverBooks, "serverBooks");
                ((BookListScreenPresenter) receiver).getClass();
                ArrayList allBooksList = new ArrayList<>();
                Iterator iterator = serverBooks.iterator();
                while (iterator.hasNext()) {
                    ((BookInfo) iterator.next()).sourceType = 4;
                }
                allBooksList.addAll((Collection) (List) extra);
                allBooksList.addAll((Collection) serverBooks);
                return allBooksList;
            }
            // Case 10 calls showDownloadFilename with the extra string and the name only on
            // success with a non-null name. A failure logs the error if there is one, and a
            // success without a name does nothing.
            case 10: {
                LoadResult loadResult = (LoadResult) res;
                if (loadResult.success) {
                    String fileName = loadResult.fileName;
                    if (fileName != null) {
                        ((OpdsPublicationPresenter) receiver).getViewState().showDownloadFilename((String) extra, fileName);
                    }
                } else {
                    Throwable error = loadResult.error;
                    if (error != null) {
                        Log.e("OpdsPublicationPresenter", "Load download filename failed:" + error);
                    }
                }
                return obj;
            }
            // Case 11 hands product loading to DonateProductsManager.loadProducts with the billing
            // client and the extra list, and returns its result unchanged.
            case 11: {
                BillingConnection client = (BillingConnection) res;
                Intrinsics.checkNotNullParameter(client, "billingClient");
                return DonateProductsManager.loadProducts((DonateProductsManager) receiver, client, (List) extra);
            }
            // Any other caseIndex bundles the product ids, billing client and manager into a
            // CallbackDispatcher with case 7, and returns it wrapped in a DispatchTask with case
            // 2.
            default: {
                BillingConnection client = (BillingConnection) res;
                Intrinsics.checkNotNullParameter(client, "billingClient");
                String[] productIds = (String[]) receiver;
                DonateProductsManager manager = (DonateProductsManager) extra;
                CallbackDispatcher dispatcher = new CallbackDispatcher(productIds, client, manager, 7);
                return new DispatchTask(dispatcher, 2);
            }
        }
    }
}
