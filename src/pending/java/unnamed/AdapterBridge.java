/*
 * Implements many unrelated callback interfaces in one class, and each method's behaviour depends
 * on what kind of object target holds. Some methods do nothing or return this, as in the
 * TypeBuilder chain; others cast target to a dialog, presenter, page view, button, animator or
 * settings job and act on it. The folder-import callbacks form one flow: onSubscribe stores the
 * subscription and requests one item, each onNext reports progress and requests the next, and
 * onError publishes a final state and ends the import. Apart from target, all state lives in the
 * objects it is cast to.
 */
package unnamed;

import android.animation.Animator;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.Task;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.zalratec.books.R;
import com.zalratec.books.data.db.Bookmark;
import com.zalratec.books.data.db.SyncDBRecord;
import com.zalratec.books.mvp.presenters.FolderManagerPresenter;

import java.io.FileWriter;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import javax.inject.Provider;

import okhttp3.Headers;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared implementation of several callbacks; each one interprets {@link #target} as the object it works on.
 */
public final class AdapterBridge implements ContainerSource, Visitor, TypeBuilder, Lookup, ClassResolver, ResultMapper2, ResponseMapper, RecordMerger, MenuPresenterCallback, Identifier, Member, ValueProvider, Subtyping {
   /**
    * Public and mutable. Every cast below throws ClassCastException when target holds a different
    * type, and the no-argument constructor leaves it null.
    */
   public Object target;

   public AdapterBridge(Object target) {
      this.target = target;
   }

   /**
    * Stores the shop locale names as a String[]; updateNextBooks reads this array through the
    * dialog's shopLocales bridge.
    */
   public AdapterBridge(Context context) {
      this.target = context.getResources().getStringArray(R.array.locales_for_liters_shop);
   }

   /**
    * The wrapped adapter is shared by onTouchEvent and createTouchHandler.
    */
   public AdapterBridge(Context context, GestureDetector.SimpleOnGestureListener listener) {
      this.target = new OptionalJsonAdapter(context, listener);
   }

   public AdapterBridge() {
   }

   // Packs eight 4-bit values into one int, lowest nibble first.
   public static int packNibbles(int nibble0, int nibble1, int nibble2, int nibble3, int nibble4, int nibble5, int nibble6, int nibble7) {
      // Example: arguments 1 to 8 give 0x87654321. No argument is masked, so a value above 15
      // overlaps the next nibble's bits.
      return nibble0 | nibble1 << 4 | (nibble2 | nibble3 << 4) << 8 | ((nibble6 | nibble7 << 4) << 8 | (nibble4 | nibble5 << 4)) << 16;
   }

   @Override
   public void visitClassLiteral(Name name, ClassLiteral value) {
   }

   @Override
   public TypeBuilder markSignatureChanged() {
      return this;
   }

   @Override
   public TypeBuilder setReturnType(TypeRef type) {
      return this;
   }

   @Override
   public ArrayVisitor visitArray(Name name) {
      // Only an argument named b gets a visitor; every other name returns null.
      if ("b".equals(name.asString())) {
         return new ArrayValueVisitor(this, 2);
      }
      return null;
   }

   @Override
   public PageView getPageView() {
      return (PageView)this.target;
   }

   @Override
   public int getPaddingStart() {
      return ((ExtendedFloatingActionButton)this.target).getCollapsedPadding();
   }

   @Override
   public void visitEnum(Name name, ClassId enumClassId, Name enumEntryName) {
   }

   @Override
   public ClassifierRef resolveClass(ClassId classId) {
      PackageFragmentSource provider = (PackageFragmentSource)this.target;
      FqName packageFqName = classId.getPackageFqName();
      // Checks the fragments for the class's package in order, and the first non-null result from
      // a resolving fragment wins; non-resolving fragments are skipped, and null means no fragment
      // knew the class.
      for (PackageFragment fragment : (ArrayList<PackageFragment>)PackageFragmentLookup.getFragments(provider, packageFqName)) {
         if (fragment instanceof ResolvingPackageFragment) {
            ClassifierRef classifier = ((ResolvingPackageFragment)fragment).resolver.resolveClass(classId);
            if (classifier != null) {
               return classifier;
            }
         }
      }
      return null;
   }

   @Override
   public TypeBuilder keepSourceElement() {
      return this;
   }

   @Override
   public TypeBuilder setOwner(DeclarationOwner owner) {
      return this;
   }

   @Override
   public Member visitAnnotation(ClassId classId, Name name) {
      return null;
   }

   @Override
   public TypeBuilder setName(Name name) {
      return this;
   }

   @Override
   public void merge(SyncDBRecord record, SyncDBRecord source) {
      // Both records must be Bookmarks or the casts throw. Timestamps, the deleted flag, position
      // and name are copied from source onto record, and no other field is touched.
      Bookmark bookmark = (Bookmark)record;
      bookmark.setLastUpdate(source.getLastUpdate());
      bookmark.setCreationDate(source.getCreationDate());
      bookmark.setDeleted(source.getDeleted());
      Bookmark sourceBookmark = (Bookmark)source;
      bookmark.setPosition(sourceBookmark.getPosition());
      bookmark.setName(sourceBookmark.getName());
   }

   @Override
   public void onMenuModeChange(MenuModel menu) {
   }

   @Override
   public void onComplete() {
   }

   @Override
   public TypeBuilder dropOriginal() {
      return this;
   }

   public boolean onTouchEvent(MotionEvent event) {
      return ((GestureDetector)((OptionalJsonAdapter)this.target).gestureDetector).onTouchEvent(event);
   }

   /**
    * Nested classes resolve recursively: for a.b.Outer.Inner, Outer is first found through the
    * package fragment, then Inner is looked up by name in Outer's inner scope. The result is null
    * when any step finds nothing or the classifier is not a ClassDescriptor.
    */
   public ClassDescriptor findClass(JavaClassRef javaClass) {
      FqName fqName = javaClass.getFqName();
      Class declaringClass = javaClass.type.getDeclaringClass();
      JavaClassRef outerClass;
      if (declaringClass != null) {
         outerClass = new JavaClassRef(declaringClass);
      } else {
         outerClass = null;
      }
      if (outerClass != null) {
         ClassDescriptor outerDescriptor = findClass(outerClass);
         MemberScope scope;
         if (outerDescriptor != null) {
            scope = outerDescriptor.getInnerScope();
         } else {
            scope = null;
         }
         Classifier classifier;
         if (scope != null) {
            classifier = scope.findClassifier(javaClass.getName(), LookupLocation.FROM_JAVA_LOADER);
         } else {
            classifier = null;
         }
         if (classifier instanceof ClassDescriptor) {
            return (ClassDescriptor)classifier;
         }
      } else {
         // For a top-level class, the parent of the qualified name is its package, and only the
         // first fragment for that package is searched.
         JavaPackageFragment fragment = (JavaPackageFragment)CollectionUtils.firstOrNull(PackageFragmentLookup.asList(((JavaPackageProvider)this.target).getPackageFragments(fqName.parent())));
         if (fragment != null) {
            JavaClassScope classScope = fragment.scopes.classScope;
            return classScope.findClass(javaClass.getName(), javaClass);
         }
      }
      return null;
   }

   public void showFinishBookProposal(Boolean visible) {
      // Shows the proposal title and OK button, hides the approval title, then applies the
      // next-books visibility.
      FinishBookDialog dialog = (FinishBookDialog)this.target;
      TextView proposalTitle = dialog.tvFinishBookDialogProposalTitle;
      FinishBookDialog.setVisible(dialog, proposalTitle, true);
      TextView okButton = dialog.tvOkFinishBookDialog;
      FinishBookDialog.setVisible(dialog, okButton, true);
      TextView approvalTitle = dialog.tvFinishBookDialogApprovalTitle;
      FinishBookDialog.setVisible(dialog, approvalTitle, false);
      updateNextBooks(visible);
   }

   public void updateNextBooks(Boolean visible) {
      FinishBookDialog dialog = (FinishBookDialog)this.target;
      ConstraintLayout catLayout = dialog.lFinishBookCat;
      RecyclerView nextBooksList = dialog.rvNextBooksList;
      ImageView nextArrow = dialog.imgNextArrow;
      TextView nextTitle = dialog.tvFinishedBookDialogNext;
      int i = 0;
      // A null value hides all four views, including the category layout, and skips the shop check
      // entirely.
      if (visible != null) {
         boolean booleanValue = visible;
         FinishBookDialog.setVisible(dialog, nextTitle, booleanValue);
         FinishBookDialog.setVisible(dialog, nextArrow, booleanValue);
         FinishBookDialog.setVisible(dialog, nextBooksList, booleanValue);
         // The category layout is always shown in the opposite state to the next-books views.
         FinishBookDialog.setVisible(dialog, catLayout, !booleanValue);
         if (!booleanValue && !dialog.proposalShown) {
            dialog.proposalPanel.setVisibility(8);
         }
         // Languages are compared lowercased on both sides, so a default language of de matches an
         // entry DE and returns early, leaving the shop view as it was.
         AdapterBridge shopLocales = dialog.shopLocales;
         String language = Locale.getDefault().getLanguage().toLowerCase();
         String[] locales = (String[])shopLocales.target;
         int length = locales.length;
         for (; i < length; i++) {
            if (language.equals(locales[i].toLowerCase())) {
               return;
            }
         }
         // the shop is only offered for the configured locales
         dialog.shopView.setVisibility(8);
         return;
      }
      FinishBookDialog.setVisible(dialog, nextTitle, false);
      FinishBookDialog.setVisible(dialog, nextArrow, false);
      FinishBookDialog.setVisible(dialog, nextBooksList, false);
      FinishBookDialog.setVisible(dialog, catLayout, false);
   }

   @Override
   public void visitEnd() {
   }

   @Override
   public Object apply(Object o) {
      // Unpacks exactly two arguments for the wrapped pair function; a three-element array throws
      // before the function is called.
      Object[] values = (Object[])o;
      if (values.length != 2) {
         throw new IllegalArgumentException("Array of size 2 expected but got " + values.length);
      }
      return ((PairFunction)this.target).apply(values[0], values[1]);
   }

   @Override
   public void onStart() {
   }

   /**
    * All TypeBuilder setters in this class return this and record nothing, so build always yields
    * target unchanged.
    */
   @Override
   public FunctionRef build() {
      return (SimpleFunctionRef)this.target;
   }

   @Override
   public void onNext(Object o) {
      FileImportSummaryResult result = (FileImportSummaryResult)o;
      FolderManagerPresenter presenter = (FolderManagerPresenter)this.target;
      int total = result.totalCount;
      IntHolder imported = new IntHolder();
      // Sums fileCount over all folder summaries; for example, counts 3 and 4 with a total of 7
      // set allImported to true.
      for (FolderImportSummary summary : (Set<FolderImportSummary>)result.summaries) {
         imported.value += summary.fileCount;
      }
      int importedCount = imported.value;
      boolean allImported = importedCount == total;
      presenter.importedCount = importedCount;
      presenter.postAction(new ImportSummaryAction(presenter, total, imported, allImported, result, 1));
      // Requesting one more item after each result keeps delivery to one item at a time; nothing
      // is requested if no subscription was stored.
      FlowSubscription subscription = presenter.subscription;
      if (subscription != null) {
         subscription.request(1L);
      }
   }

   @Override
   public void draw(Canvas canvas, Paint paint, PageBitmap page, PageDrawState state) {
      PageView view = (PageView)this.target;
      boolean redrawPending = view.redrawPending;
      Bitmap bitmap = page.bitmap;
      if (bitmap != null && !bitmap.isRecycled()) {
         // center the page bitmap across the scroll direction
         int left = view.readerConfig.pageSettings.verticalScroll && page.bitmap != null ? (view.contentView.getWidth() - page.bitmap.getWidth()) / 2 : 0;
         int top = !view.readerConfig.pageSettings.verticalScroll && page.bitmap != null ? (view.contentView.getHeight() - page.bitmap.getHeight()) / 2 : 0;
         canvas.drawBitmap(page.bitmap, left, top, paint);
      }
   }

   @Override
   public TypeBuilder setValueParameters(List parameters) {
      return this;
   }

   @Override
   public void onFinish() {
   }

   /**
    * Width, height and layout params all use the collapsed size, so the collapsed button is
    * treated as a square with the collapsed padding on both sides.
    */
   @Override
   public int getWidth() {
      return ((ExtendedFloatingActionButton)this.target).getCollapsedSize();
   }

   @Override
   public Object get() {
      // Creates a new helper on each call, using the context from the wrapped provider, a fixed
      // database name and the value 4.
      Context context = (Context)((Provider)this.target).get();
      List migrations = EventDatabaseHelper.MIGRATIONS;
      return new EventDatabaseHelper(context, "com.google.android.datatransport.events", 4);
   }

   @Override
   public int getPaddingEnd() {
      return ((ExtendedFloatingActionButton)this.target).getCollapsedPadding();
   }

   @Override
   public void update(SyncDBRecord record) {
      DatabaseSession session = ((BookmarkSync)this.target).session;
      Bookmark bookmark = (Bookmark)record;
      // Updates the bookmark's row only when the session opens.
      if (session.open()) {
         try {
            if (session.helper.getDao(Bookmark.class).update(bookmark) != 1) {
               bookmark.getId();
            }
         } catch (SQLException e) {
            // a failed update is ignored
         }
      }
      // close runs whether or not open succeeded.
      session.close();
   }

   @Override
   public TypeBuilder setKind(int kind) {
      return this;
   }

   @Override
   public boolean onMenuItemSelected(MenuModel menu, MenuItem item) {
      // Returns false when e is null, otherwise whatever its onNavigationItemSelected returns.
      com.google.android.material.navigation.d navigationView = (com.google.android.material.navigation.d)this.target;
      NavigationItemListener listener = navigationView.e;
      return listener != null && listener.onNavigationItemSelected(item);
   }

   @Override
   public void onReset() {
   }

   @Override
   public void visit(Name name, Object value) {
   }

   @Override
   public TypeBuilder setOriginal(CallableRef original) {
      return this;
   }

   @Override
   public TypeBuilder hideForClash() {
      return this;
   }

   @Override
   public void onCancel() {
      ((Animator)this.target).end();
   }

   @Override
   public void onError(Throwable throwable) {
      FolderManagerPresenter presenter = (FolderManagerPresenter)this.target;
      // The final state carries the count recorded by the last onNext, or the presenter's earlier
      // value if no item arrived.
      int importedCount = presenter.importedCount;
      ImportState state = new ImportState(true, null, importedCount, null, null, 26);
      ImportError error = state.error;
      // The error is emitted only when the constructed state holds one, and the view still
      // receives the state either way.
      if (error != null) {
         ImportEvents events = presenter.getImportController().events;
         events.channel.emit(error);
      }
      presenter.getViewState().showImportState(state);
      presenter.getViewState().updateImportState(state);
      presenter.finishImport();
   }

   @Override
   public void onSubscribe(FlowSubscription subscription) {
      ((FolderManagerPresenter)this.target).subscription = subscription;
      // Starts the one-at-a-time delivery that onNext continues.
      subscription.request(1L);
   }

   @Override
   public TypeBuilder hideForResolution() {
      return this;
   }

   @Override
   public TypeBuilder markSynthesized() {
      return this;
   }

   @Override
   public TypeBuilder setAdditionalAnnotations(AnnotationsRef additionalAnnotations) {
      return this;
   }

   @Override
   public int getHeight() {
      return ((ExtendedFloatingActionButton)this.target).getCollapsedSize();
   }

   @Override
   public TypeBuilder setVisibility(VisibilityRef visibility) {
      return this;
   }

   @Override
   public TypeBuilder keepOverriddenDescriptors() {
      return this;
   }

   @Override
   public ViewGroup.LayoutParams getLayoutParams() {
      ExtendedFloatingActionButton button = (ExtendedFloatingActionButton)this.target;
      return new ViewGroup.LayoutParams(button.getCollapsedSize(), button.getCollapsedSize());
   }

   /**
    * Fetches settings over HTTP; an IOException leaves object null, so no parsing, caching or
    * result update happens. Either way the returned task completes with null.
    */
   @Override
   public Task then(Object o) throws JSONException {
      SettingsJob job = (SettingsJob)this.target;
      SettingsSpiCall spiCall = (SettingsSpiCall)job.spiCall;
      AtomicReference settingsTask = (AtomicReference)job.settingsTask;
      SettingsRequest request = (SettingsRequest)job.request;
      CrashLogger logger = (CrashLogger)spiCall.logger;
      JSONObject object;
      try {
         HashMap map = SettingsSpiCall.buildQueryParams(request);
         HttpRequest httpRequest = spiCall.createRequest(map);
         SettingsSpiCall.applyHeaders(httpRequest, request);
         logger.isLoggable(3);
         map.toString();
         logger.isLoggable(3);
         HttpResponse response = httpRequest.execute();
         ((Headers)response.headers).get("X-REQUEST-ID");
         logger.isLoggable(3);
         object = spiCall.parseResponse(response);
      } catch (IOException e) {
         if (logger.isLoggable(6)) {
            Log.e("FirebaseCrashlytics", "Settings request failed.", e);
         }
         object = null;
      }
      if (object != null) {
         SettingsParser parser = (SettingsParser)job.parser;
         // A settings_version of 3 selects the version-3 parser and any other value the legacy
         // one; a missing key makes getInt throw JSONException out of this method.
         SettingsData settings = (object.getInt("settings_version") != 3 ? new LegacySettingsParser(15) : new SettingsV3Parser()).parse((Clock)parser.clock, object);
         SettingsCache cache = (SettingsCache)job.cache;
         long expiresAt = settings.expiresAtMillis;
         AppSettingsData appData = settings.appData;
         Log.isLoggable("FirebaseCrashlytics", 3);
         FileWriter writer = null;
         try {
            // The cached JSON gets the computed expiry added before writing; a failed write is
            // logged and does not stop the steps that follow.
            object.put("expires_at", expiresAt);
            writer = new FileWriter(cache.getCacheFile());
            writer.write(object.toString());
            writer.flush();
         } catch (Exception e) {
            Log.e("FirebaseCrashlytics", "Failed to cache settings", e);
         } finally {
            IoUtils.closeOrLog(writer, "Failed to close settings writer.");
         }
         object.toString();
         Log.isLoggable("FirebaseCrashlytics", 3);
         String instanceId = request.instanceId;
         // Mode 0 opens the preferences as private to the app.
         SharedPreferences.Editor editor = ((Context)job.context)
                 .getSharedPreferences("com.google.firebase.crashlytics", 0).edit();
         editor.putString("existing_instance_identifier", instanceId);
         editor.apply();
         ((AtomicReference)job.settings).set(settings);
         ((ResultSource)settingsTask.get()).setResult(appData);
         ResultSource source = new ResultSource();
         source.setResult(appData);
         settingsTask.set(source);
      }
      return TaskHelpers.forResult(null);
   }

   @Override
   public TouchHandler createTouchHandler(HandlerContext context) {
      return new GestureTouchHandler((OptionalJsonAdapter)this.target);
   }

   @Override
   public TypeBuilder setSubstitution(TypeSubstitution substitution) {
      return this;
   }
}
