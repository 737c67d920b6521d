/*
 * Acts as a multi-purpose adapter whose behavior is picked by the constructor: each constructor
 * fixes kind and usually stores a target, and every method that uses target casts it to the one
 * type it needs, so calling a method on a wrapper built for another purpose fails at run time.
 * Roles include a synchronized SharedPreferences store, holder bookkeeping for a RecyclerView, PDF
 * page drawing, a string joiner, a content-provider query, metadata header visiting, supertype
 * listing for class descriptors, bookmark sync copy and update, and a per-kind factory. The
 * CopyBuilder setters keep no state.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

import android.content.ClipDescription;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.Build;
import android.os.RemoteException;
import android.util.Log;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.zalratec.books.R;
import com.zalratec.books.data.db.Bookmark;
import com.zalratec.books.data.db.SyncDBRecord;

import java.io.IOException;
import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.ResponseBody;

public final class ObjectWrapper implements CopyBuilder, SizeProvider, InjectProvider, ContentQuery, ModelLoaderProvider, MergeCallback, TaskContinuation, Mapper, MetadataWriter, NeighborProvider, Subscribable {
   /**
    * Set once by each constructor. Outside the constructors, only get() reads it, to choose which
    * type to create.
    */
   public final int kind;
   /**
    * The constructor alone fixes its runtime type: preferences, a view, a renderer engine, a
    * provider client and so on. It stays null after the (int, boolean) constructor, so methods
    * that cast and dereference it fail on such a wrapper.
    */
   public Object target;

   public ObjectWrapper(Uri contentUri, ClipDescription description, Uri linkUri) {
      this.kind = 10;
      // From API 25 on, the platform content info class wraps the three values; older releases
      // fall back to a ShelfHelper built from the same values.
      if(Build.VERSION.SDK_INT >= 25) {
         this.target = new PlatformContentInfo(contentUri, description, linkUri);
      } else {
         this.target = new ShelfHelper(contentUri, description, linkUri, 6);
      }

   }

   public ObjectWrapper(Object target, int kind) {
      this.kind = kind;
      this.target = target;
   }

   /**
    * The boolean is never read. Only the kind is kept, which suits get() but no method that needs
    * target.
    */
   public ObjectWrapper(int kind, boolean ignored) {
      this.kind = kind;
   }

   public ObjectWrapper(FavoriteUrlStorage favoriteUrlStorage) {
      this.kind = 2;
      Intrinsics.checkNotNullParameter(favoriteUrlStorage, "favoriteUrlStorage");
      this.target = favoriteUrlStorage;
   }

   public ObjectWrapper(PdfBookEngine pdfBookEngine) {
      this.kind = 19;
      Intrinsics.checkNotNullParameter(pdfBookEngine, "pdfBookEngine");
      this.target = pdfBookEngine;
   }

   public ObjectWrapper(Context context, int kind) {
      this.kind = kind;
      // Kind 20 opens the "reader" preferences in private mode (0), which the synchronized get,
      // put and remove methods below then use. Any other kind stores the shop locale string array
      // instead.
      switch(kind) {
      case 20:
         this.target = context.getSharedPreferences("reader", 0);
         return;
      default:
         this.target = context.getResources().getStringArray(R.array.locales_for_liters_shop);
      }
   }

   public ObjectWrapper(int kind) {
      this.kind = kind;
      // Kind 16 starts with an empty HashMap. Every other kind holds a ThemeListener, which is
      // what buildLoader expects to find in target.
      switch(kind) {
      case 16:
         this.target = new HashMap<>();
         return;
      default:
         this.target = new ThemeListener(6);
      }
   }

   public ObjectWrapper(Context context, GestureDetector.OnGestureListener listener) {
      this.kind = 7;
      this.target = new GestureDetector(context, listener, null);
   }

   public ObjectWrapper(Context context, Uri uri) {
      this.kind = 6;
      // The client may be null when no provider serves the uri. Both query and close check for
      // that before using it.
      this.target = context.getContentResolver().acquireUnstableContentProviderClient(uri);
   }

   /**
    * Wraps a FileExtensionMatcher built from a one-space string, the form join() reads its
    * separator from.
    */
   public static ObjectWrapper createDefault() {
      return new ObjectWrapper(new FileExtensionMatcher(String.valueOf(' ')), 11);
   }

   @Override
   public ViewGroup.LayoutParams getLayoutParams() {
      // Both dimensions are -2, ViewGroup.LayoutParams.WRAP_CONTENT, so the view sizes to its
      // content.
      return new ViewGroup.LayoutParams(-2, -2);
   }

   /**
    * Copies the sync timestamps and deleted flag, then the bookmark position and name, from source
    * onto record. The id is not copied. Both arguments must be Bookmark instances, or the casts
    * throw.
    */
   @Override
   public void copyFields(SyncDBRecord record, SyncDBRecord source) {
      Bookmark bookmark = (Bookmark)record;
      bookmark.setLastUpdate(source.getLastUpdate());
      bookmark.setCreationDate(source.getCreationDate());
      bookmark.setDeleted(source.getDeleted());
      Bookmark sourceBookmark = (Bookmark)source;
      bookmark.setPosition(sourceBookmark.getPosition());
      bookmark.setName(sourceBookmark.getName());
   }

   /**
    * This setter and the others like it return this unchanged, at most after a null check on the
    * argument, so chaining them has no effect on the wrapper.
    */
   @Override
   public CopyBuilder setPreserveSourceElement() {
      return this;
   }

   @Override
   public CopyBuilder setCopyOverrides() {
      return this;
   }

   @Override
   public CopyBuilder setAdditionalAnnotations(AnnotationGroup additionalAnnotations) {
      Intrinsics.checkNotNullParameter(additionalAnnotations, "additionalAnnotations");
      return this;
   }

   @Override
   public CopyBuilder setJustForTypeSubstitution() {
      return this;
   }

   /**
    * The preference methods are synchronized on this wrapper and write with apply(), which updates
    * the in-memory values at once and saves to disk in the background.
    */
   public synchronized void remove(String key) {
      ((SharedPreferences)this.target).edit().remove(key).apply();
   }

   /**
    * Routes command values 1, 2, 4 and 8 to four different calls on the view's m, each given the
    * update's start and count. Any other command value is ignored.
    */
   public void dispatchUpdate(AdapterUpdate update) {
      int command = update.command;
      RecyclerView recyclerView = (RecyclerView)this.target;
      switch(command) {
      case 1:
         recyclerView.m.U(update.positionStart, update.itemCount);
         break;
      case 2:
         recyclerView.m.X(update.positionStart, update.itemCount);
         break;
      case 4:
         recyclerView.m.Y(update.positionStart, update.itemCount);
         break;
      case 8:
         recyclerView.m.W(update.positionStart, update.itemCount);
         break;
      default:
         break;
      }
   }

   /**
    * Scans the children counted by e.A() for a holder that is non-null, not j(), and whose c
    * equals position.
    */
   public androidx.recyclerview.widget.n findViewHolder(int position) {
      RecyclerView recyclerView = (RecyclerView)this.target;
      int childCount = recyclerView.e.A();
      androidx.recyclerview.widget.n found = null;
      for(int index = 0; index < childCount; index++) {
         androidx.recyclerview.widget.n holder = RecyclerView.K(recyclerView.e.z(index));
         if(holder != null && !holder.j() && holder.c == position) {
            found = holder;
            // a visible holder wins over a hidden one
            if(!recyclerView.e.H(holder.a)) {
               break;
            }
         }
      }

      // If the only matches were holders flagged by e.H, the last of them is still in found and is
      // turned down here, so the caller gets null rather than such a holder.
      if(found == null) {
         return null;
      }
      if(recyclerView.e.H(found.a)) {
         return null;
      }
      return found;
   }

   /**
    * The default comes first and the key second, the reverse of SharedPreferences.getInt; getLong
    * and the put methods use the same value-then-key order.
    */
   public synchronized int getInt(int defaultValue, String key) {
      return ((SharedPreferences)this.target).getInt(key, defaultValue);
   }

   public synchronized long getLong(long defaultValue, String key) {
      return ((SharedPreferences)this.target).getLong(key, defaultValue);
   }

   /**
    * Reads a JSON string array stored by putStringList. A missing or empty string gives null, not
    * an empty list, because putStringList stores null for an empty list.
    */
   public synchronized ArrayList getStringList(String key) {
      ArrayList list = null;
      String json = getString(key, null);
      if(json != null && json.length() > 0) {
         String[] values = (String[])new JsonConverter().fromJson(String[].class, json);
         list = new ArrayList<>(Arrays.asList(values));
      }

      return list;
   }

   public synchronized String getString(String key, String defaultValue) {
      return ((SharedPreferences)this.target).getString(key, defaultValue);
   }

   /**
    * Puts the matcher's separator between items and turns items that are not CharSequence into
    * text with toString. An empty iterable gives "", and a null item throws NullPointerException.
    */
   public String join(Iterable parts) {
      FileExtensionMatcher joiner = (FileExtensionMatcher)this.target;
      Iterator iterator = parts.iterator();
      StringBuilder builder = new StringBuilder();
      try {
         if(iterator.hasNext()) {
            Object part = iterator.next();
            Objects.requireNonNull(part);
            ((Appendable)builder).append(part instanceof CharSequence ? (CharSequence)part : part.toString());
            while(iterator.hasNext()) {
               ((Appendable)builder).append((CharSequence)joiner.separator);
               Object next = iterator.next();
               Objects.requireNonNull(next);
               ((Appendable)builder).append(next instanceof CharSequence ? (CharSequence)next : next.toString());
            }
         }
      } catch (IOException e) {
         // StringBuilder's append never throws IOException, so this branch only exists because the
         // Appendable signature declares it.
         throw new AssertionError(e);
      }

      return builder.toString();
   }

   /**
    * Flags attached and cached holders whose c falls in the changed range, then sets q0 on the
    * view.
    */
   public void markViewHoldersUpdated(int positionStart, int itemCount, Serializable payload) {
      RecyclerView recyclerView = (RecyclerView)this.target;
      int childCount = recyclerView.e.A();
      // The end is exclusive: positionStart 3 with itemCount 2 covers positions 3 and 4 only.
      int positionEnd = itemCount + positionStart;
      for(int index = 0; index < childCount; index++) {
         View view = recyclerView.e.z(index);
         androidx.recyclerview.widget.n holder = RecyclerView.K(view);
         if(holder != null && !holder.q()) {
            int position = holder.c;
            if(position >= positionStart && position < positionEnd) {
               // Each attached holder in range gets flag 2. A null payload also sets 1024; a
               // non-null payload is added to k unless 1024 is already set, and on first use k is
               // created with l as an unmodifiable view of it.
               holder.a(2);
               if(payload == null) {
                  holder.a(1024);
               } else if((0x400 & holder.j) == 0) {
                  if(holder.k == null) {
                     holder.l = Collections.unmodifiableList(holder.k = new ArrayList<>());
                  }
                  holder.k.add(payload);
               }
               ((RecyclerView.LayoutParams)view.getLayoutParams()).c = true;
            }
         }
      }

      androidx.recyclerview.widget.l recycler = recyclerView.b;
      ArrayList cachedViews = recycler.c;
      // Walks the cache from the end, so removing the entry at index would not shift the entries
      // still to be visited.
      for(int index = cachedViews.size() - 1; index >= 0; index--) {
         androidx.recyclerview.widget.n holder = (androidx.recyclerview.widget.n)cachedViews.get(index);
         if(holder != null) {
            int position = holder.c;
            if(position >= positionStart && position < positionEnd) {
               holder.a(2);
               recycler.e(index);
            }
         }
      }

      recyclerView.q0 = true;
   }

   /**
    * Attached holders that are not q() and whose c is at or after positionStart get n(itemCount,
    * false); cached ones get n(itemCount, true) with no q() check. Example: positionStart 5,
    * itemCount 2 passes 2 to holders at 5 and 7 and skips one at 4.
    */
   public void offsetPositionsForAdd(int positionStart, int itemCount) {
      RecyclerView recyclerView = (RecyclerView)this.target;
      int childCount = recyclerView.e.A();
      for(int index = 0; index < childCount; index++) {
         androidx.recyclerview.widget.n holder = RecyclerView.K(recyclerView.e.z(index));
         if(holder != null && !holder.q() && holder.c >= positionStart) {
            holder.n(itemCount, false);
            recyclerView.m0.f = true;
         }
      }

      ArrayList cachedViews = recyclerView.b.c;
      int size = cachedViews.size();
      for(int index = 0; index < size; index++) {
         androidx.recyclerview.widget.n holder = (androidx.recyclerview.widget.n)cachedViews.get(index);
         if(holder != null && holder.c >= positionStart) {
            holder.n(itemCount, true);
         }
      }

      recyclerView.requestLayout();
      recyclerView.p0 = true;
   }

   /**
    * Only holders whose c lies in the closed range between from and to are touched, both attached
    * and cached, always with false as the second argument.
    */
   public void offsetPositionsForMove(int from, int to) {
      RecyclerView recyclerView = (RecyclerView)this.target;
      int childCount = recyclerView.e.A();
      int start;
      int end;
      int inBetweenOffset;
      // The holder at from receives to - from, and the others in range receive -1 for a forward
      // move or +1 for a backward one. For example, from 2 to 5 gives the holder at 2 an offset of
      // 3 and those at 3, 4 and 5 an offset of -1.
      if(from < to) {
         start = from;
         end = to;
         inBetweenOffset = -1;
      } else {
         start = to;
         end = from;
         inBetweenOffset = 1;
      }

      for(int index = 0; index < childCount; index++) {
         androidx.recyclerview.widget.n holder = RecyclerView.K(recyclerView.e.z(index));
         if(holder != null) {
            int position = holder.c;
            if(position >= start && position <= end) {
               if(position == from) {
                  holder.n(to - from, false);
               } else {
                  holder.n(inBetweenOffset, false);
               }
               recyclerView.m0.f = true;
            }
         }
      }

      ArrayList cachedViews = recyclerView.b.c;
      int size = cachedViews.size();
      for(int index = 0; index < size; index++) {
         androidx.recyclerview.widget.n holder = (androidx.recyclerview.widget.n)cachedViews.get(index);
         if(holder != null) {
            int position = holder.c;
            if(position >= start && position <= end) {
               if(position == from) {
                  holder.n(to - from, false);
               } else {
                  holder.n(inBetweenOffset, false);
               }
            }
         }
      }

      recyclerView.requestLayout();
      recyclerView.p0 = true;
   }

   /**
    * Renders the current layout, then every extra layout in buffer.layouts. The result is true
    * only when every page render succeeded.
    */
   public boolean renderPages(PageRenderRequest request, int width, int height, boolean twoPages) {
      int pageWidth;
      if(twoPages) {
         // In two-page mode each page gets half the width, with integer division: 1081 gives 540
         // per page.
         pageWidth = width / 2;
      } else {
         pageWidth = width;
      }

      // The area is cleared to white first, since -1 as an ARGB int is 0xFFFFFFFF. Without a
      // bitmap the clear is skipped but rendering is still attempted.
      Rect bounds = request.getBounds(width, height);
      RenderBuffer buffer = (RenderBuffer)request.buffer;
      Bitmap bitmap = buffer.bitmap;
      if(bitmap != null) {
         Paint paint = new Paint();
         paint.setColor(-1);
         new Canvas(bitmap).drawRect(bounds, paint);
      }

      // The second page is drawn only when the first succeeded and secondPage is non-negative. It
      // lands to the right of the first because renderPage leaves offsetX at the first page's
      // scaled width.
      boolean rendered = renderPage(request, request.firstPage, pageWidth, height);
      if(rendered) {
         int secondPage = request.secondPage;
         if(secondPage >= 0) {
            rendered &= renderPage(request, secondPage, pageWidth, height);
         }
      }

      List layouts = buffer.layouts;
      if(layouts != null) {
         for(PageLayout layout : (List<PageLayout>)layouts) {
            // Each layout is applied to the request before its bounds are computed, so every pass
            // clears and draws with that layout's geometry.
            request.applyLayout(layout);
            Rect layoutBounds = request.getBounds(width, height);
            Bitmap layoutBitmap = buffer.bitmap;
            if(layoutBitmap != null) {
               Paint paint = new Paint();
               paint.setColor(-1);
               new Canvas(layoutBitmap).drawRect(layoutBounds, paint);
            }

            boolean layoutRendered = renderPage(request, request.firstPage, pageWidth, height);
            if(layoutRendered) {
               int secondPage = request.secondPage;
               if(secondPage >= 0) {
                  layoutRendered &= renderPage(request, secondPage, pageWidth, height);
               }
            }

            rendered &= layoutRendered;
         }
      }

      return rendered;
   }

   /**
    * Returns false only when the engine has no renderer. A missing bitmap, an unopened renderer or
    * no current page skip the drawing but still count as rendered.
    */
   public boolean renderPage(PageRenderRequest request, int pageIndex, int width, int height) {
      PdfPageRenderer renderer = ((PdfBookEngine)this.target).renderer;
      boolean rendered = false;
      if(renderer != null) {
         renderer.openPage(pageIndex);
         int pageWidth = renderer.getPageWidth();
         float heightScale = (float)height / renderer.getPageHeight();
         float widthScale = (float)width / pageWidth;
         // Fits the page by the smaller ratio. A 600x800 page in a 300x800 slot gives a height
         // ratio of 1.0 and a width ratio of 0.5, so 0.5 is used, then multiplied by the layout's
         // own scale.
         float scale = heightScale > widthScale ? widthScale : heightScale;
         Matrix matrix = new Matrix(((PageLayout)request.layout).matrix);
         float layoutScale = ((PageLayout)request.layout).getScale() * scale;
         float left = (float)((PageLayout)request.layout).getLeft() + request.offsetX;
         float top = ((PageLayout)request.layout).getTop();
         matrix.setScale(layoutScale, layoutScale);
         matrix.postTranslate(left, top);
         Bitmap bitmap = ((RenderBuffer)request.buffer).bitmap;
         // The page is drawn only while the renderer's opened flag is true and a current page is
         // set, the last argument being PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY (1).
         if(bitmap != null && ((AtomicBoolean)renderer.opened).get()) {
            PdfRenderer.Page page = (PdfRenderer.Page)((AtomicReference)renderer.currentPage).get();
            if(page != null) {
               page.render(bitmap, null, matrix, 1);
            }
         }

         // Replaces rather than adds to offsetX. A 600-wide page at a scale of 0.5 leaves offsetX
         // at 300 for the next page.
         request.offsetX = (int)(pageWidth * layoutScale);
         rendered = true;
      }

      return rendered;
   }

   public synchronized void putInt(int value, String key) {
      ((SharedPreferences)this.target).edit().putInt(key, value).apply();
   }

   public synchronized void putLong(long value, String key) {
      ((SharedPreferences)this.target).edit().putLong(key, value).apply();
   }

   /**
    * An empty list is saved as null instead of "[]", so a later getStringList returns null.
    */
   public synchronized void putStringList(String key, ArrayList list) {
      putString(key, list.size() > 0 ? new JsonConverter().toJson(list) : null);
   }

   public synchronized void putString(String key, String value) {
      ((SharedPreferences)this.target).edit().putString(key, value).apply();
   }

   /**
    * The target must be a DefaultPlaybackState, which is returned as is.
    */
   @Override
   public PlaybackState build() {
      return (DefaultPlaybackState)this.target;
   }

   @Override
   public CopyBuilder setVisibility(DescriptorVisibility visibility) {
      Intrinsics.checkNotNullParameter(visibility, "visibility");
      return this;
   }

   @Override
   public CopyBuilder setDropOriginalInContainingParts() {
      return this;
   }

   /**
    * Releases the provider client only if one was acquired. A null client, when no provider
    * matched the uri, is skipped.
    */
   @Override
   public void close() {
      ContentProviderClient client = (ContentProviderClient)this.target;
      if(client != null) {
         client.release();
      }

   }

   @Override
   public CopyBuilder setValueParameters(List parameters) {
      return this;
   }

   @Override
   public void visitEnd() {
   }

   /**
    * Lists the classes of a class descriptor's direct supertypes. The mapper must be the wrapper's
    * target.
    */
   @Override
   public Iterable getNeighbors(Object node) {
      Annotated descriptor = (ClassDescriptor)node;
      DescriptorMapper mapper = (DescriptorMapper)this.target;
      Intrinsics.checkNotNullParameter(mapper, "this$0");
      Collection supertypes = descriptor.getTypeConstructor().getSupertypes();
      Intrinsics.checkNotNullExpressionValue(supertypes, "getSupertypes(...)");
      ArrayList result = new ArrayList();

      for(KotlinType supertype : (Iterable<KotlinType>)supertypes) {
         Annotated declaration = supertype.getConstructor().getDeclarationDescriptor();
         ClassDescriptor mapped = null;
         Annotated original;
         if(declaration != null) {
            original = declaration.getOriginal();
         } else {
            original = null;
         }

         ClassDescriptor classDescriptor;
         if(original instanceof ClassDescriptor) {
            classDescriptor = (ClassDescriptor)original;
         } else {
            classDescriptor = null;
         }

         // Each supertype's declaration is traced back to its original and kept only if that is a
         // ClassDescriptor. It is then passed through the mapper, falling back to the unmapped
         // class when map returns null. Supertypes with no class declaration are left out.
         if(classDescriptor != null) {
            mapped = mapper.map(classDescriptor);
            if(mapped == null) {
               mapped = classDescriptor;
            }
         }

         if(mapped != null) {
            result.add(mapped);
         }
      }

      return result;
   }

   /**
    * The measured height, and the measured width below, read 0 until the button has been measured.
    */
   @Override
   public int getHeight() {
      return ((ExtendedFloatingActionButton)this.target).getMeasuredHeight();
   }

   /**
    * Returns a new object on every call. Kind 3 and kind 4 choose their own types; every other
    * kind, including 0, gives a DefaultComponent.
    */
   @Override
   public Object get() {
      Object instance;
      switch(this.kind) {
      case 3:
         instance = new FileImportSummaryRepository();
         break;
      case 4:
         instance = new FileManagerEventBus();
         break;
      default:
         instance = new DefaultComponent();
      }

      return instance;
   }

   @Override
   public CopyBuilder setModality(Modality modality) {
      return this;
   }

   @Override
   public void visitClassLiteral(Identifier name, ClassLiteral value) {
   }

   @Override
   public CopyBuilder setHiddenToOvercomeSignatureClash() {
      return this;
   }

   @Override
   public CopyBuilder setReturnType(KotlinType type) {
      Intrinsics.checkNotNullParameter(type, "type");
      return this;
   }

   /**
    * The fixed selection "query = ?" takes its value from selectionArgs. A missing client gives
    * null, and a RemoteException is logged under "FontsProvider" and also turns into a null
    * cursor.
    */
   @Override
   public Cursor query(Uri uri, String[] projection, String[] selectionArgs) {
      ContentProviderClient client = (ContentProviderClient)this.target;
      if(client == null) {
         return null;
      }

      Cursor cursor;
      try {
         cursor = client.query(uri, projection, "query = ?", selectionArgs, (String)null, null);
      } catch (RemoteException e) {
         Log.w("FontsProvider", "Unable to query the content provider", e);
         cursor = null;
      }

      return cursor;
   }

   /**
    * Gives TRUE after storing a successful task's id in the helper's IdCache, and FALSE when the
    * task failed. The isLoggable calls do not change the result.
    */
   @Override
   public Object then(ListenerTask task) {
      ViewHelper helper = (ViewHelper)this.target;
      Boolean stored;
      boolean success;
      if(task.isSuccessful()) {
         IdResult result = (IdResult)task.getResult();
         String id = result.id;
         Log.isLoggable("FirebaseCrashlytics", 3);
         ((IdCache)helper.label).put(result.id);
         success = true;
      } else {
         task.getException();
         Log.isLoggable("FirebaseCrashlytics", 3);
         success = false;
      }

      stored = Boolean.valueOf(success);
      return stored;
   }

   /**
    * Only arrays named "d1" and "d2" get a reader, created with index 0 or 1 and linked to this
    * wrapper. Any other name returns null.
    */
   @Override
   public MetadataReader visitArray(Identifier name) {
      int index = -1;
      String key = name.asString();
      MetadataReader reader;
      if("d1".equals(key)) {
         index = 0;
      } else if("d2".equals(key)) {
         index = 1;
      }

      switch(index) {
      case 0:
         reader = new ArrayValueReader(this, 0);
         break;
      case 1:
         reader = new ArrayValueReader(this, 1);
         break;
      default:
         reader = null;
      }

      return reader;
   }

   /**
    * A null result from the inner mapper becomes Optional.empty() instead of null.
    */
   @Override
   public Object apply2(Object value) {
      ResponseBody body = (ResponseBody)value;
      Mapper mapper = (Mapper)this.target;
      return Optional.ofNullable(mapper.apply2(body));
   }

   @Override
   public void updateRecord(SyncDBRecord record) {
      LibraryDao storage = ((SyncMerger)this.target).storage;
      Bookmark bookmark = (Bookmark)record;
      // releaseHelper runs whether or not openHelper returned true. A SQLException from the update
      // is rethrown unchecked after the helper is released, so the caller does not carry on.
      if(storage.openHelper()) {
         try {
            if(storage.helper.getDao(Bookmark.class).update(bookmark) != 1) {
               bookmark.getId();
            }
         } catch (SQLException e) {
            storage.releaseHelper();
            throw new RuntimeException(e);
         }
      }

      storage.releaseHelper();
   }

   @Override
   public CopyBuilder setHiddenForResolutionEverywhereBesideSupercalls() {
      return this;
   }

   @Override
   public void visitEnum(Identifier name, AnnotationOwner owner, Identifier entry) {
   }

   /**
    * The holder argument is ignored. The target must be the ThemeListener that the int constructor
    * stores for kinds other than 16.
    */
   @Override
   public DataLoader buildLoader(TaggedHolder holder) {
      return new ThemedDataLoader((ThemeListener)this.target);
   }

   @Override
   public CopyBuilder setOwner(MessageLite2 owner) {
      Intrinsics.checkNotNullParameter(owner, "owner");
      return this;
   }

   @Override
   public CopyBuilder setKind(int kind) {
      ZoomHelper.checkNotNullWithMessage(kind, "kind");
      return this;
   }

   /**
    * Fills the target MetadataHeader from a single annotation entry. A value of the wrong type
    * leaves the header unchanged.
    */
   @Override
   public void visit(Identifier name, Object value) {
      String key = name.asString();
      boolean isKind = "k".equals(key);
      MetadataHeader header = (MetadataHeader)this.target;
      if(isKind) {
         if(value instanceof Integer) {
            Integer id = (Integer)value;
            // An id that is not in the lookup table sets the kind to UNKNOWN, so an integer "k"
            // value always sets some kind.
            HeaderKind headerKind = (HeaderKind)HeaderKind.byId.get(id);
            header.kind = headerKind == null ? HeaderKind.UNKNOWN : headerKind;
         }
      } else if("mv".equals(key)) {
         if(value instanceof int[]) {
            header.metadataVersion = (int[])value;
         }
      } else if("xs".equals(key)) {
         if(value instanceof String) {
            String extraString = (String)value;
            // An empty "xs" string keeps any previous extraString instead of clearing it.
            if(!extraString.isEmpty()) {
               header.extraString = extraString;
            }
         }
      } else if("xi".equals(key)) {
         if(value instanceof Integer) {
            header.extraInt = (Integer)value;
         }
      } else if("pn".equals(key) && value instanceof String && !((String)value).isEmpty()) {
         // no header field is stored for "pn"
      }
   }

   @Override
   public CopyBuilder setSubstitution(Substitution substitution) {
      return this;
   }

   @Override
   public MetadataWriter visitAnnotation(AnnotationOwner owner, Identifier name) {
      return null;
   }

   @Override
   public CopyBuilder setName(Identifier name) {
      Intrinsics.checkNotNullParameter(name, "name");
      return this;
   }

   @Override
   public CopyBuilder setSignatureChange() {
      return this;
   }

   @Override
   public int getWidth() {
      return ((ExtendedFloatingActionButton)this.target).getMeasuredWidth();
   }
}
