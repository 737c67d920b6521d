/*
 * Packs many unrelated roles into one class: the kind tag and the two untyped slots, primary and
 * secondary, mean different things depending on which constructor built the instance. Each role's
 * methods cast the slots to the types that role needs without checking kind, so calling a method
 * on an instance built for another role fails with a ClassCastException or reads the wrong object.
 * The roles include a type-system context that mostly forwards to TypeOperations, a linked queue
 * built on two AtomicReferences (kind 14), a version-keyed availability cache (kind 21), inline
 * SVG-style attribute lookup (kind 17), book database maintenance (kind 8), an HTTP interceptor
 * chain, a bitmap file encoder and an insets bounds pair (kind 20). Only toString reads kind. The
 * static helpers count groups and store the app set ID timestamp without touching any instance.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.WindowInsetsAnimation;

import com.google.android.material.datepicker.MaterialCalendar;
import com.google.api.client.http.HttpExecuteInterceptor;
import com.google.api.client.http.HttpRequest;
import com.zalratec.books.R;
import com.zalratec.books.data.db.BookDao;
import com.zalratec.books.data.db.BookRecord;
import com.zalratec.books.data.db.FileRecord;
import com.zalratec.books.data.db.ORMLiteHelper;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.xml.sax.Attributes;

public final class MultiRoleHolder implements HttpExecuteInterceptor, TransactionWork, InstanceFactory, FileEncoder, TypeSystemContext, TypeCheckerContext, ConcurrentQueue, ResultHolder {
   /**
    * Set once by each constructor; toString is its only reader, where 20 selects the Bounds
    * format.
    */
   public final int kind;
   /**
    * Role-dependent slot, e.g. the queue tail reference for kind 14, the substitution map for kind
    * 15, the SparseIntArray cache for kind 21 or the parsed style map for kind 17.
    */
   public Object primary;
   /**
    * Role-dependent partner of primary, e.g. the queue head reference for kind 14, the equality
    * axioms for kind 15, the AvailabilityChecker for kind 21 or the raw Attributes for kind 17.
    */
   public Object secondary;
   public static MultiRoleHolder INSTANCE;

   /**
    * Stores both slots as given; the boolean argument is not read.
    */
   public MultiRoleHolder(int kind, Object primary, Object secondary, boolean unused) {
      super();
      this.kind = kind;
      this.primary = primary;
      this.secondary = secondary;
   }

   // Counts the groups of at most groupSize items needed for count items.
   public static int countGroups(int count, int groupSize) {
      // index counts items seen; position counts items in the group being filled and goes back to
      // 0 when that group closes.
      int index = 0;
      int position = 0;

      int groups;
      int next;
      for(groups = 0; index < count; groups = next) {
         ++position;
         if (position == groupSize) {
            next = groups + 1;
            position = 0;
         } else {
            next = groups;
            if (position > groupSize) {
               next = groups + 1;
               position = 1;
            }
         }

         ++index;
      }

      int result = groups;
      // A partly filled last group still counts: 7 items in groups of 3 close two groups at items
      // 3 and 6, leave position 1, and give 3. A count of 0 or less skips the loop and returns 0.
      if (position > 0) {
         result = groups + 1;
      }

      return result;
   }

   public static final SharedPreferences getAppSetIdPreferences(Context context) {
      // Mode 0 is Context.MODE_PRIVATE, so the file is readable only by this app.
      return context.getSharedPreferences("app_set_id_storage", 0);
   }

   public static final void storeAppSetIdLastUsedTime(Context context) throws AppSetIdException {
      SharedPreferences preferences = getAppSetIdPreferences(context);
      long now = System.currentTimeMillis();
      // commit writes synchronously and returns false on failure, which is turned into a log line
      // and an AppSetIdException.
      if (!preferences.edit().putLong("app_set_id_last_used_time", now).commit()) {
         String message = String.valueOf(context.getPackageName());
         // String.valueOf turns a null package name into "null", so the bare prefix is used only
         // when the name is empty.
         if (message.length() != 0) {
            message = "Failed to store app set ID last used time for App ".concat(message);
         } else {
            message = new String("Failed to store app set ID last used time for App ");
         }

         Log.e("AppSet", message);
         throw new AppSetIdException("Failed to store the app set ID last used time.");
      }
   }

   @Override
   public CaptureStatus captureStatus(CapturedTypeMarker type) {
      return TypeOperations.captureStatus(type);
   }

   @Override
   public SimpleType originalType(DefinitelyNotNullType type) {
      return TypeOperations.originalType(type);
   }

   @Override
   public boolean isDefinitelyNotNullType(TypeMarker type) {
      // Gives true only for a type that has a simple view which is also definitely-not-null; a
      // type with no simple view gives false.
      GbkDecoder.requireParameter(type, "<this>");
      SimpleType simpleType = TypeOperations.asSimpleType(type);
      DefinitelyNotNullType notNullType;
      if (simpleType != null) {
         notNullType = TypeOperations.asDefinitelyNotNullType(simpleType);
      } else {
         notNullType = null;
      }

      boolean result;
      if (notNullType != null) {
         result = true;
      } else {
         result = false;
      }

      return result;
   }

   @Override
   public void visitSimpleType(SimpleTypeMarker type) {
      TypeOperations.visitSimpleType(type);
   }

   @Override
   public SupertypesPolicy supertypesPolicy(SimpleTypeMarker type) {
      return TypeOperations.supertypesPolicy(this, type);
   }

   @Override
   public SimpleType withNullability(SimpleTypeMarker type, boolean nullable) {
      return TypeOperations.withNullability(type, nullable);
   }

   @Override
   public TypeVariance varianceOf(TypeArgumentMarker argument) {
      return TypeOperations.varianceOf(argument);
   }

   @Override
   public boolean isClassType(SimpleTypeMarker type) {
      GbkDecoder.requireParameter(type, "<this>");
      return TypeOperations.isClassTypeConstructor(TypeOperations.typeConstructor(type));
   }

   @Override
   public UnwrappedType unwrapType(TypeMarker type) {
      return TypeOperations.unwrapType(type);
   }

   // Reads a "#rrggbb"-style value of the given style property.
   public Integer parseHexColor(String name) {
      // Inline style properties win over the plain attribute of the same name; see
      // lookupStyleValue.
      String value = this.lookupStyleValue(name);
      if (value != null && value.startsWith("#")) {
         try {
            // The text after '#' is parsed as base 16: "#ff8000" gives 16744448. Eight digits
            // above 7fffffff overflow int, throw, and give null, as do non-hex characters.
            return Integer.parseInt(value.substring(1), 16);
         } catch (NumberFormatException e) {
            return null;
         }
      }

      return null;
   }

   @Override
   public SimpleType captureForSubtyping(SimpleTypeMarker type) {
      CaptureStatus status = CaptureStatus.FOR_SUBTYPING;
      return TypeOperations.captureFromArguments(type);
   }

   @Override
   public UnwrappedType argumentType(TypeArgumentMarker argument) {
      return TypeOperations.argumentType(argument);
   }

   @Override
   public int parametersCount(TypeConstructorMarker constructor) {
      return TypeOperations.parametersCount(constructor);
   }

   @Override
   public boolean hasRecursiveBounds(TypeParameter parameter, TypeConstructorMarker constructor) {
      return TypeOperations.hasRecursiveBounds(parameter, constructor);
   }

   @Override
   public SimpleType upperBoundIfFlexible(TypeMarker type) {
      GbkDecoder.requireParameter(type, "<this>");
      // A flexible type yields its upper bound; any other type must have a simple view, which
      // requireValue insists is non-null.
      FlexibleType flexibleType = TypeOperations.asFlexibleType(type);
      SimpleType bound;
      if (flexibleType != null) {
         bound = TypeOperations.upperBound(flexibleType);
      } else {
         bound = null;
      }

      if (bound != null) {
         return bound;
      } else {
         bound = TypeOperations.asSimpleType(type);
         GbkDecoder.requireValue(bound);
         return bound;
      }
   }

   @Override
   public TypeConstructor constructorOfSimpleType(SimpleTypeMarker type) {
      return TypeOperations.typeConstructor(type);
   }

   @Override
   public boolean isCapturedType(SimpleTypeMarker type) {
      GbkDecoder.requireParameter(type, "<this>");
      SimpleType simpleType = TypeOperations.asSimpleType(type);
      // A type with no simple view gives false rather than being passed to asCapturedType.
      return (simpleType != null ? TypeOperations.asCapturedType(this, simpleType) : null) != null;
   }

   @Override
   public CapturedTypeMarker asCapturedType(SimpleTypeMarker type) {
      return TypeOperations.asCapturedType(this, type);
   }

   @Override
   public boolean isNothing(SimpleTypeMarker type) {
      GbkDecoder.requireParameter(type, "<this>");
      // Both parts are needed: a nullable type whose constructor is Nothing gives false.
      return TypeOperations.isNothingConstructor(this.typeConstructor(type)) && !TypeOperations.isNullableType(type);
   }

   @Override
   public UnwrappedType intersectTypes(ArrayList types) {
      UnwrappedType result;
      // Zero types throw, a single type is returned as is, and two or more are intersected through
      // their bounds.
      switch (types.size()) {
         case 0:
            throw new IllegalStateException("Expected some types");
         case 1:
            result = (UnwrappedType)FirstOfList.single(types);
            break;
         default:
            ArrayList lowerBounds = new ArrayList(CollectionsUtil.collectionSizeOrDefault(types));
            Iterator iterator = types.iterator();
            boolean hasErrorType = false;
            boolean hasFlexibleType = false;

            while(iterator.hasNext()) {
               UnwrappedType type = (UnwrappedType)iterator.next();
               boolean error;
               // The error flag is sticky: once one type is an error, every later step keeps it
               // true.
               if (!hasErrorType && !ShiftJisDecoder.isError(type)) {
                  error = false;
               } else {
                  error = true;
               }

               SimpleType lower;
               if (type instanceof SimpleType) {
                  lower = (SimpleType)type;
               } else {
                  if (!(type instanceof FlexibleType)) {
                     // Only simple and flexible types are accepted; any other UnwrappedType ends
                     // here.
                     throw new NoWhenBranchException(0);
                  }

                  // A flexible type contributes its lower bound here and switches the result to a
                  // flexible type below.
                  lower = ((FlexibleType)type).lowerBound;
                  hasFlexibleType = true;
               }

               hasErrorType = error;
               lowerBounds.add(lower);
            }

            if (hasErrorType) {
               // One error type in the list makes the whole intersection an error type, described
               // by the list's text.
               return ErrorTypes.createErrorType(ErrorTypeKind.INTERSECTION_OF_ERROR_TYPES, types.toString());
            }

            TypeIntersector intersector = TypeIntersector.INSTANCE;
            if (!hasFlexibleType) {
               result = intersector.intersect(lowerBounds);
            } else {
               ArrayList upperBounds = new ArrayList(CollectionsUtil.collectionSizeOrDefault(types));
               iterator = types.iterator();

               while(iterator.hasNext()) {
                  upperBounds.add(GbkDecoder.upperIfFlexible((UnwrappedType)iterator.next()));
               }

               // The result spans the intersection of lower bounds to the intersection of upper
               // bounds, e.g. a list of one flexible and one simple type yields a flexible
               // intersection.
               result = FlexibleTypeFactory.flexibleType(intersector.intersect(lowerBounds), intersector.intersect(upperBounds));
            }

            return result;
      }

      return result;
   }

   @Override
   public RawTypeMarker asRawType(TypeMarker type) {
      return TypeOperations.asRawType(type);
   }

   @Override
   public int getEncodeStrategy(EncodingOptions options) {
      // Returns 2 whatever options are given.
      return 2;
   }

   @Override
   public TypeParameter parameterAt(TypeConstructorMarker constructor, int index) {
      return TypeOperations.parameterAt(constructor, index);
   }

   @Override
   public boolean areEqualTypeConstructors(TypeConstructorMarker c1, TypeConstructorMarker c2) {
      GbkDecoder.requireParameter(c1, "c1");
      GbkDecoder.requireParameter(c2, "c2");
      // Both constructors must be TypeConstructor instances; either failing throws
      // IllegalArgumentException before any comparison.
      boolean isConstructor = c1 instanceof TypeConstructor;
      boolean result = false;
      if (isConstructor) {
         result = true;
      }

      if (!result) {
         throw new IllegalArgumentException("Failed requirement.");
      } else if (!(c2 instanceof TypeConstructor)) {
         throw new IllegalArgumentException("Failed requirement.");
      } else if (!TypeOperations.areEqualConstructors(c1, c2)) {
         TypeConstructor first = (TypeConstructor)c1;
         TypeConstructor second = (TypeConstructor)c2;
         // Kind 15 layout: primary is the optional substitution map, secondary the equality
         // axioms.
         Map substitutions = (Map)this.primary;
         result = false;
         if (((TypeEqualityAxioms)this.secondary).areEqual(first, second)) {
            result = true;
         } else if (substitutions != null) {
            TypeConstructor firstMapped = (TypeConstructor)substitutions.get(first);
            TypeConstructor secondMapped = (TypeConstructor)substitutions.get(second);
            // A mapping in either direction is enough: with {A to B}, both (A, B) and (B, A)
            // compare equal. A null map leaves only the axioms.
            if (firstMapped != null && firstMapped.equals(second) || secondMapped != null && secondMapped.equals(first)) {
               result = true;
            }
         }

         return result;
      } else {
         return true;
      }
   }

   @Override
   public boolean identicalArguments(SimpleTypeMarker first, SimpleTypeMarker second) {
      return TypeOperations.identicalArguments(first, second);
   }

   public void rebuildBookIndex() throws Exception {
      // Needs the kind 8 layout; the other constructors do not put these types in the slots.
      ReaderBookManager manager = (ReaderBookManager)this.secondary;
      BookCleanupDao dao = (BookCleanupDao)this.primary;
      List books = dao.loadBooks();
      if (books != null) {
         Iterator iterator = books.iterator();

         while(iterator.hasNext()) {
            BookRecord record = (BookRecord)iterator.next();
            // First pass deletes the cover file of every loaded book that has a cover page file;
            // null records and books without one are skipped.
            if (record != null && record.getCoverPageFile() != null) {
               ReaderBookManager.deleteCoverFile(manager.toBookItem(record));
            }
         }
      }

      // Each later phase opens the DAO on its own and closes it in finally; when open returns
      // false that phase is skipped, not retried.
      if (dao.open()) {
         try {
            ORMLiteHelper helper = (ORMLiteHelper)dao.helper;
            // The helper's DAO is created lazily and cached on the helper for later callers.
            if (helper.fileRecordDao == null) {
               helper.fileRecordDao = helper.getDao(FileRecord.class);
            }

            // An ORMLite UpdateBuilder with no where clause updates every row, so every file
            // record loses its cloud_id.
            helper.fileRecordDao.updateBuilder().updateColumnValue("cloud_id", (Object)null).update();
         } finally {
            dao.close();
         }
      }

      if (dao.open()) {
         try {
            // Books are loaded again here, after the cover files were removed.
            books = dao.loadBooks();
            if (books != null) {
               ((ORMLiteHelper)dao.helper).getFileLinkDao().callBatchTasks(new BookBatchTask(dao, books, 0));
               ORMLiteHelper helper = (ORMLiteHelper)dao.helper;
               if (helper.bookRecordDao == null) {
                  helper.bookRecordDao = helper.getDao(BookRecord.class);
               }

               // The same BookBatchTask type is run twice, with 0 for the file link table and 1
               // for the book table, each inside a batch call of its DAO.
               helper.bookRecordDao.callBatchTasks(new BookBatchTask(dao, books, 1));
            }
         } finally {
            dao.close();
         }

      }
   }

   @Override
   public boolean isSpecialType(TypeMarker type) {
      GbkDecoder.requireParameter(type, "$receiver");
      // Only the class of the type is checked; no TypeOperations lookup is made.
      return type instanceof SpecialType;
   }

   @Override
   public androidx.activity.result.a apply() {
      // Returns the primary slot as given at construction.
      return (androidx.activity.result.a)this.primary;
   }

   @Override
   public int argumentsCount(TypeMarker type) {
      return TypeOperations.argumentsCount(type);
   }

   @Override
   public boolean isMarkedNullable(SimpleTypeMarker type) {
      return TypeOperations.isMarkedNullable(type);
   }

   @Override
   public boolean isConcreteCapturedType(CapturedTypeMarker type) {
      return type instanceof CapturedType;
   }

   @Override
   public TypeArgumentMarker argumentOrNull(SimpleTypeMarker type, int index) {
      GbkDecoder.requireParameter(type, "<this>");
      // Out-of-range indexes, negative or past the argument count, yield null instead of an
      // exception.
      if (index >= 0 && index < TypeOperations.argumentsCount(type)) {
         return TypeOperations.argumentAt(type, index);
      }

      return null;
   }

   @Override
   public void clear() {
      // Polls until the queue reports empty or poll returns null; taken elements are discarded.
      while(this.poll() != null && !this.isEmpty()) {
         ;
      }

   }

   @Override
   public int argumentListSize(TypeArgumentList list) {
      GbkDecoder.requireParameter(list, "<this>");
      int size;
      // A simple type is its own argument list; an ArgumentList reports its size; any other list
      // throws with its text and class in the message.
      if (list instanceof SimpleTypeMarker) {
         size = TypeOperations.argumentsCount((TypeMarker)list);
      } else {
         if (!(list instanceof ArgumentList)) {
            String description = String.valueOf(list);
            Class<?> listClass = list.getClass();
            String message = ("unknown type argument list type: " + description + ", " + Reflection.factory.kotlinClass(listClass)).toString();
            throw new IllegalStateException(message);
         }

         size = ((ArgumentList)list).size();
      }

      return size;
   }

   @Override
   public boolean isStarProjection(TypeArgumentMarker argument) {
      return TypeOperations.isStarProjection(argument);
   }

   @Override
   public TypeArgumentList asArgumentList(SimpleTypeMarker type) {
      return TypeOperations.asArgumentList(type);
   }

   @Override
   public FlexibleType asFlexibleType(TypeMarker type) {
      return TypeOperations.asFlexibleType(type);
   }

   @Override
   public Object execute() {
      // Needs primary to be an Uploader and secondary a TransportContext; the BookInfoChecker runs
      // inside the event store transaction and its result is returned as an Iterable.
      Uploader uploader = (Uploader)this.primary;
      TransportContext context = (TransportContext)this.secondary;
      SqlEventStore store = (SqlEventStore)uploader.eventStore;
      return (Iterable)store.runInTransaction(new BookInfoChecker(store, context));
   }

   @Override
   public void visitFlexibleType(TypeMarker type) {
      GbkDecoder.requireParameter(type, "<this>");
      // The flexible view is computed and its result discarded.
      TypeOperations.asFlexibleType(type);
   }

   @Override
   public TypeConstructor typeConstructor(TypeMarker type) {
      GbkDecoder.requireParameter(type, "<this>");
      SimpleType simpleType = TypeOperations.asSimpleType(type);
      // A type with no simple view falls back to its lower bound, so a flexible type reports the
      // constructor of its lower bound.
      return TypeOperations.typeConstructor(simpleType == null ? this.lowerBoundIfFlexible(type) : simpleType);
   }

   @Override
   public boolean isDenotable(TypeConstructorMarker constructor) {
      return TypeOperations.isDenotable(constructor);
   }

   @Override
   public boolean isClassTypeConstructor(TypeConstructorMarker constructor) {
      return TypeOperations.isClassTypeConstructor(constructor);
   }

   @Override
   public Object get() {
      CollectionInfoHolder holder = (CollectionInfoHolder)this.primary;
      // The sink comes fresh from the secondary provider on each call, and the context comes from
      // the holder's info.
      Object sink = ((LinkDestination)this.secondary).get();
      return new ContextService((Context)holder.info, (CharSink)sink);
   }

   @Override
   public void inspectSimpleType(SimpleTypeMarker type) {
      TypeOperations.inspectSimpleType(type);
   }

   @Override
   public boolean isAnyConstructor(TypeConstructorMarker constructor) {
      return TypeOperations.isAnyConstructor(constructor);
   }

   @Override
   public CapturedTypeConstructorMarker capturedConstructor(CapturedTypeMarker type) {
      return TypeOperations.capturedConstructor(type);
   }

   @Override
   public boolean isProjectionNotNull(CapturedTypeMarker type) {
      return TypeOperations.isProjectionNotNull(type);
   }

   @Override
   public void intercept(HttpRequest request) throws IOException {
      // The primary interceptor runs first, then the client authentication of the token request
      // held by secondary; either may be null and is then skipped.
      HttpExecuteInterceptor interceptor = (HttpExecuteInterceptor)this.primary;
      if (interceptor != null) {
         interceptor.intercept(request);
      }

      interceptor = ((TokenRequest)((DelegatingHandler)this.secondary).wrapped).clientAuthentication;
      if (interceptor != null) {
         interceptor.intercept(request);
      }

   }

   @Override
   public boolean isEmpty() {
      boolean empty;
      // Kind 14 layout: secondary is the head and primary the tail; the queue is empty when both
      // hold the same node.
      if ((QueueNode)((AtomicReference)this.secondary).get() == (QueueNode)((AtomicReference)this.primary).get()) {
         empty = true;
      } else {
         empty = false;
      }

      return empty;
   }

   @Override
   public TypeVariance parameterVariance(TypeParameter parameter) {
      GbkDecoder.requireParameter(parameter, "$receiver");
      Variance variance = parameter.getVariance();
      GbkDecoder.requireResult(variance, "getVariance(...)");
      // The parameter's Variance is converted to the checker's projection kind; requireResult
      // rejects a null variance.
      return ViewHelper.toProjectionKind(variance);
   }

   @Override
   public boolean isNothingConstructor(TypeConstructorMarker constructor) {
      return TypeOperations.isNothingConstructor(constructor);
   }

   @Override
   public boolean isIntegerLiteralType(SimpleTypeMarker type) {
      GbkDecoder.requireParameter(type, "<this>");
      return TypeOperations.isIntegerLiteralTypeConstructor(TypeOperations.typeConstructor(type));
   }

   @Override
   public TypeArgumentMarker argumentFromList(TypeArgumentList list, int index) {
      GbkDecoder.requireParameter(list, "<this>");
      // Dispatches the same way as argumentListSize, with the same exception for unknown list
      // types.
      if (list instanceof SimpleTypeMarker) {
         return TypeOperations.argumentAt((TypeMarker)list, index);
      }

      if (!(list instanceof ArgumentList)) {
         String description = String.valueOf(list);
         Class<?> listClass = list.getClass();
         String message = ("unknown type argument list type: " + description + ", " + Reflection.factory.kotlinClass(listClass)).toString();
         throw new IllegalStateException(message);
      }

      Object argument = ((ArgumentList)list).get(index);
      GbkDecoder.requireResult(argument, "get(...)");
      return (TypeArgumentMarker)argument;
   }

   @Override
   public boolean isIntersection(TypeConstructorMarker constructor) {
      return TypeOperations.isIntersection(constructor);
   }

   @Override
   public SimpleType asSimpleType(TypeMarker type) {
      return TypeOperations.asSimpleType(type);
   }

   @Override
   public SimpleTypeMarker originalIfDefinitelyNotNull(SimpleTypeMarker type) {
      GbkDecoder.requireParameter(type, "<this>");
      DefinitelyNotNullType notNullType = TypeOperations.asDefinitelyNotNullType(type);
      SimpleTypeMarker result = type;
      // A definitely-not-null type is replaced by its original; other types, or one whose original
      // is null, come back unchanged.
      if (notNullType != null) {
         SimpleType original = TypeOperations.originalType(notNullType);
         result = type;
         if (original != null) {
            result = original;
         }
      }

      return result;
   }

   @Override
   public TypeArgumentMarker projectionOf(CapturedTypeConstructor constructor) {
      return TypeOperations.projectionOf(constructor);
   }

   @Override
   public TypeArgumentMarker argumentAt(TypeMarker type, int index) {
      return TypeOperations.argumentAt(type, index);
   }

   @Override
   public boolean isIntegerLiteralTypeConstructor(TypeConstructorMarker constructor) {
      return TypeOperations.isIntegerLiteralTypeConstructor(constructor);
   }

   /**
    * Does nothing; supertype notifications are ignored.
    */
   @Override
   public void noteSupertype(SimpleTypeMarker type, TypeConstructorMarker constructor) {
   }

   @Override
   public boolean offer(Object element) {
      // Null is rejected so that poll can use a null value in the next link to mean no node yet.
      if (element == null) {
         throw new NullPointerException("Null is not a valid element");
      } else {
         QueueNode node = new QueueNode();
         node.value = element;
         ((QueueNode)((AtomicReference)this.primary).getAndSet(node)).lazySet(node);
         // The queue has no bound, so offer returns true whenever it does not throw.
         return true;
      }
   }

   @Override
   public boolean encode(Object data, File file, EncodingOptions options) {
      Resource resource = (Resource)data;
      BitmapFileEncoder encoder = (BitmapFileEncoder)this.secondary;
      // data must be a Resource holding a BitmapDrawable; its bitmap is wrapped with the pool in
      // primary and passed to the encoder in secondary, whose result is returned.
      Bitmap bitmap = ((BitmapDrawable)resource.get()).getBitmap();
      BitmapPool pool = (BitmapPool)this.primary;
      return encoder.encode(new BitmapResource(pool, bitmap), file, options);
   }

   @Override
   public UnwrappedType createFlexibleType(SimpleTypeMarker lower, SimpleTypeMarker upper) {
      return TypeOperations.createFlexibleType(this, lower, upper);
   }

   @Override
   public Object poll() {
      // The head node is a consumed marker; the element lives in the node after it. Head moves by
      // lazySet, not compare-and-set, so poll and clear must not run at the same time as each
      // other.
      QueueNode current = (QueueNode)((AtomicReference)this.secondary).get();
      QueueNode next = (QueueNode)current.get();
      if (next != null) {
         Object value = next.value;
         // The value is cleared so the node that becomes the new head no longer holds the element.
         next.value = null;
         ((AtomicReference)this.secondary).lazySet(next);
         return value;
      } else if (current == (QueueNode)((AtomicReference)this.primary).get()) {
         return null;
      } else {
         // A producer has swapped the tail but not linked the node yet.
         do {
            // Spins until the producer's lazySet in offer makes the link visible.
            next = (QueueNode)current.get();
         } while(next == null);

         Object value = next.value;
         next.value = null;
         ((AtomicReference)this.secondary).lazySet(next);
         return value;
      }
   }

   public String lookupStyleValue(String name) {
      String value;
      DebugLog style = (DebugLog)this.primary;
      if (style != null) {
         // primary is null when the element had no style attribute, and then only the attribute
         // lookup is used.
         value = (String)style.properties.get(name);
      } else {
         value = null;
      }

      if (value == null) {
         // Example: style "fill:#f00" with attribute fill="#0f0" gives "#f00"; without that style
         // entry it gives "#0f0".
         return AttributeReader.getValue(name, (Attributes)this.secondary);
      }

      return value;
   }

   @Override
   public TypeMarker makeDefinitelyNotNull(TypeMarker type) {
      return TypeOperations.makeDefinitelyNotNull(this, type);
   }

   @Override
   public boolean hasFlexibleNullability(UnwrappedType type) {
      GbkDecoder.requireParameter(type, "<this>");
      boolean result;
      // True when lower and upper bounds differ in marked nullability; a non-flexible type is its
      // own lower and upper bound, so it gives false.
      if (TypeOperations.isMarkedNullable(this.lowerBoundIfFlexible(type)) != TypeOperations.isMarkedNullable(this.upperBoundIfFlexible(type))) {
         result = true;
      } else {
         result = false;
      }

      return result;
   }

   @Override
   public DefinitelyNotNullType asDefinitelyNotNullType(SimpleTypeMarker type) {
      return TypeOperations.asDefinitelyNotNullType(type);
   }

   @Override
   public SimpleType upperBound(FlexibleType type) {
      return TypeOperations.upperBound(type);
   }

   public void clearSparseCache() {
      ((SparseIntArray)this.primary).clear();
   }

   @Override
   public SimpleType lowerBoundIfFlexible(TypeMarker type) {
      GbkDecoder.requireParameter(type, "<this>");
      // Mirrors upperBoundIfFlexible, taking the lower bound instead.
      FlexibleType flexibleType = TypeOperations.asFlexibleType(type);
      SimpleType bound;
      if (flexibleType != null) {
         bound = TypeOperations.lowerBound(flexibleType);
      } else {
         bound = null;
      }

      if (bound != null) {
         return bound;
      } else {
         bound = TypeOperations.asSimpleType(type);
         GbkDecoder.requireValue(bound);
         return bound;
      }
   }

   public void updateBookPath(BookInfo book, String path, boolean skipUpdate, boolean flag) {
      String resultPath = path;
      // With skipUpdate true, nothing is checked and the given path goes to the listener
      // unchanged.
      if (!skipUpdate) {
         CloudSyncManager syncManager = (CloudSyncManager)this.secondary;
         ReaderBookManager manager = syncManager.appConfig;
         boolean empty = StringUtils.isNullOrEmpty(path);
         boolean updated = false;
         if (!empty) {
            File file = new File(path);
            // The path must name an existing, readable, regular file; otherwise nothing is updated
            // and the listener gets null.
            if (file.exists() && file.canRead() && file.isFile()) {
               BookDao dao = manager.bookDatabase;
               String filePath = file.getPath();
               long bookId = book.id;
               boolean relocated;
               relocate: {
                  if (dao.open()) {
                     try {
                        BookRecord record = dao.findBook(bookId);
                        FileRecord fileRecord = BookDao.toFileRecord(new File(filePath));
                        if (record != null) {
                           // The new location is written to the file record linked to the book,
                           // matched by that record's id.
                           UpdateQuery query = ((ORMLiteHelper)dao.helper).getFileRecords().newUpdate();
                           if (record.getFile() == null) {
                              relocated = false;
                              // Leaving the labelled block from inside try still runs finally, so
                              // the DAO is closed on this path too.
                              break relocate;
                           }

                           query.set(fileRecord.getLocation(), "location");
                           query.builder.where().idEq(record.getFile().getId());
                           // Exactly one changed row counts as relocated; zero or several rows
                           // count as failure.
                           if (query.execute() == 1) {
                              relocated = true;
                           } else {
                              relocated = false;
                           }
                        } else {
                           relocated = false;
                        }
                     } catch (SQLException e) {
                        relocated = false;
                     } finally {
                        dao.close();
                     }
                  } else {
                     relocated = false;
                     dao.close();
                  }
               }

               if (relocated) {
                  ReaderSession session = manager.activeSession;
                  if (session != null) {
                     BookInfo current = session.book;
                     // The open session's book is a separate object, so it is updated too when its
                     // id matches.
                     if (current.id == book.id) {
                        current.filePath = filePath;
                     }
                  }

                  book.filePath = filePath;
               }

               // Runs both when the book was just relocated to this path and when it already
               // pointed there.
               if (path.equals(book.filePath)) {
                  updated = dao.markDetailsParsed(book.id, true);
                  if (updated) {
                     // The in-memory flag follows the database only when markDetailsParsed reports
                     // success.
                     book.detailsParsed = true;
                  }

                  if (updated) {
                     if (book.cover != null) {
                        manager.removeCover(book, false);
                     }

                     ComponentHolder holder = manager.coverRenderer;
                     PageRenderer renderer = manager.getEngine().getRenderer();
                     boolean added;
                     // Locking the renderer holder keeps this scan from overlapping other code
                     // that synchronizes on the same holder.
                     synchronized(holder) {
                        added = holder.scanAndAdd(renderer, book, (String)null, false);
                     }

                     if (added) {
                        // StatusEvent(2) is posted only when the scan added the book; a failure is
                        // only logged and the path is still passed on.
                        syncManager.statusBus.events.post(new StatusEvent(2));
                     } else {
                        RuntimeException error = new RuntimeException("Update book unparsed details failed. Book name: " + book.getTitle());
                        Log.e("MultiRoleHolder", error.getMessage(), error);
                     }
                  }
               }
            }
         }

         // The listener gets a path only when the details were marked parsed; every other outcome
         // sends null.
         if (!updated) {
            resultPath = null;
         }
      }

      ((BookPathListener)((LinkDestination)this.primary).target).onPathResolved(book, resultPath, skipUpdate, flag);
   }

   @Override
   public String toString() {
      String result;
      switch (this.kind) {
         case 20:
            // Kind 20 layout: primary and secondary are the lower and upper insets.
            result = "Bounds{lower=" + (Insets2)this.primary + " upper=" + (Insets2)this.secondary + "}";
            break;
         default:
            result = super.toString();
      }

      return result;
   }

   @Override
   public UnwrappedType lowerType(CapturedTypeMarker type) {
      return TypeOperations.lowerType(type);
   }

   public void forwardAnalyticsEvent(Bundle event) {
      Objects.toString(event);
      Log.isLoggable("FirebaseCrashlytics", 3);
      // Events without a name are dropped.
      String name = event.getString("name");
      if (name != null) {
         Bundle params = event.getBundle("params");
         if (params == null) {
            params = new Bundle();
         }

         AnalyticsEventReceiver receiver;
         // Params with "_o" equal to "clx" go to the receiver in primary; every other event,
         // including one without params, goes to secondary. A null receiver drops the event.
         if ("clx".equals(params.getString("_o"))) {
            receiver = (CharSink)this.primary;
         } else {
            receiver = (DelegatingHandler)this.secondary;
         }

         if (receiver != null) {
            receiver.onEvent(name, params);
         }

      }
   }

   @Override
   public Collection supertypes(TypeConstructorMarker constructor) {
      return TypeOperations.supertypes(constructor);
   }

   public void postBookList(List books) {
      ((BookPathListener)((LinkDestination)this.primary).target).events.post(new BookListEvent(books));
   }

   @Override
   public boolean isLocalConstructor(TypeConstructorMarker constructor) {
      return TypeOperations.isLocalConstructor(constructor);
   }

   public int resolveResourceId(Context context, ApiRequest request) {
      SparseIntArray cache = (SparseIntArray)this.primary;
      Big5Decoder2.checkNotNull(context);
      Big5Decoder2.checkNotNull(request);
      int version = request.getMinVersion();
      // -1 is the missing marker of the lookup, so a stored version answers at once.
      int cached = cache.get(version, -1);
      if (cached != -1) {
         return cached;
      } else {
         int result = 0;
         int index = 0;

         // A higher cached version that resolved to 0 also satisfies this one.
         while(true) {
            if (index >= cache.size()) {
               result = -1;
               break;
            }

            int key = cache.keyAt(index);
            if (key > version && cache.get(key) == 0) {
               break;
            }

            ++index;
         }

         if (result == -1) {
            result = ((AvailabilityChecker)this.secondary).getAvailability(context, version);
         }

         // Every result, from the scan or the checker, is stored under the requested version for
         // the next call.
         cache.put(version, result);
         return result;
      }
   }

   @Override
   public SimpleType lowerBound(FlexibleType type) {
      return TypeOperations.lowerBound(type);
   }

   @Override
   public Set possibleIntegerTypes(SimpleTypeMarker type) {
      return TypeOperations.possibleIntegerTypes(this, type);
   }

   @Override
   public boolean isStubType(SimpleTypeMarker type) {
      return TypeOperations.isStubType(type);
   }

   public MultiRoleHolder(int kind, boolean unused) {
      // Both slots stay null; only methods that do not read them suit this instance.
      this.kind = kind;
   }

   /**
    * Argument order differs from the four-argument constructor: secondary comes first here.
    */
   public MultiRoleHolder(Object secondary, int kind, Object primary) {
      this.kind = kind;
      this.secondary = secondary;
      this.primary = primary;
   }

   public MultiRoleHolder(Attributes attributes) {
      this.kind = 17;
      this.primary = null;
      this.secondary = attributes;
      // Inline style text such as "fill:#f00;stroke:#0f0" is split into a name-to-value map kept
      // in primary for lookupStyleValue.
      String style = AttributeReader.getValue("style", attributes);
      if (style != null) {
         DebugLog parsed = new DebugLog();
         parsed.properties = new HashMap();
         String[] declarations = style.split(";");
         int index = 0;

         for(int length = declarations.length; index < length; ++index) {
            String declaration = declarations[index];
            String[] parts = declaration.split(":");
            // Only entries with exactly one colon are kept, so "font:a:b" is dropped. Nothing is
            // trimmed: "a:1; b:2" stores keys "a" and " b", and a repeated name keeps its last
            // value.
            if (parts.length == 2) {
               parsed.properties.put(parts[0], parts[1]);
            }
         }

         this.primary = parsed;
      }

   }

   public MultiRoleHolder(Context context, int kind) {
      this.kind = kind;
      switch (kind) {
         case 5:
            // Kind 5 reads the MaterialCalendar style attributes; resolveAttributeOrThrow supplies
            // the style resource id.
            TypedArray attributes = context.obtainStyledAttributes(TypeOperations.resolveAttributeOrThrow(context, MaterialCalendar.class.getCanonicalName(), R.attr.materialCalendarStyle).data, ResourceAttrIds.ATTRS_GROUP_B);
            BaseInterpolator.fromStyle(context, attributes.getResourceId(4, 0));
            BaseInterpolator.fromStyle(context, attributes.getResourceId(2, 0));
            BaseInterpolator.fromStyle(context, attributes.getResourceId(3, 0));
            BaseInterpolator.fromStyle(context, attributes.getResourceId(5, 0));
            ColorStateList colors = Big5Decoder.getColorStateList(context, attributes, 7);
            // Styles at indexes 9 and 10 are kept in primary and secondary.
            this.primary = BaseInterpolator.fromStyle(context, attributes.getResourceId(9, 0));
            BaseInterpolator.fromStyle(context, attributes.getResourceId(8, 0));
            this.secondary = BaseInterpolator.fromStyle(context, attributes.getResourceId(10, 0));
            (new Paint()).setColor(colors.getDefaultColor());
            // The TypedArray is recycled only after every index has been read.
            attributes.recycle();
            break;
         default:
            ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
            this.secondary = Executors.newSingleThreadExecutor();
            this.primary = context;
            // A new single-thread scheduler runs DailyTask(this, 7) at once and then every 86400
            // seconds, that is once a day.
            scheduler.scheduleAtFixedRate(new DailyTask(this, 7), 0L, 86400L, TimeUnit.SECONDS);
      }

   }

   public MultiRoleHolder(AvailabilityChecker checker) {
      this.kind = 21;
      // Kind 21 starts with an empty cache for resolveResourceId; the checker must be non-null.
      this.primary = new SparseIntArray();
      Big5Decoder2.checkNotNull(checker);
      this.secondary = checker;
   }

   public MultiRoleHolder(String name, String first, String second, String third, String fourth) {
      this.kind = 2;
      // Kind 2 keeps the name in primary and the four strings in a fixed array, in argument order
      // at indexes 0 to 3.
      String[] values = new String[]{null, null, null, null};
      this.secondary = values;
      this.primary = name;
      values[0] = first;
      values[1] = second;
      values[2] = third;
      values[3] = fourth;
   }

   public MultiRoleHolder(HashMap substitutions, TypeEqualityAxioms equalityAxioms) {
      this.kind = 15;
      // The substitution map may be null, as areEqualTypeConstructors allows; the axioms may not.
      GbkDecoder.requireParameter(equalityAxioms, "equalityAxioms");
      this.primary = substitutions;
      this.secondary = equalityAxioms;
   }

   public MultiRoleHolder(Object value) {
      this.kind = 18;
      this.primary = value;
      // Records the thread that built the holder alongside the value.
      this.secondary = Thread.currentThread();
   }

   public MultiRoleHolder(com.zalratec.books.gui.fragments.RenderErrorHandler handler) {
      this.kind = 16;
      // Kind 16 leaves primary null.
      this.secondary = handler;
   }

   public MultiRoleHolder(SettingsStore settings, Context context, ReaderBookManager manager, EventBus eventBus) {
      this.kind = 8;
      // Kind 8 layout that rebuildBookIndex expects: a new BookCleanupDao in primary and the book
      // manager in secondary.
      this.primary = new BookCleanupDao(settings, context, eventBus);
      this.secondary = manager;
   }

   public MultiRoleHolder(WindowInsetsAnimation.Bounds bounds) {
      this.kind = 20;
      // The platform bounds are converted to Insets2 values, printed by toString for kind 20.
      this.primary = Insets2.of(bounds.getLowerBound());
      this.secondary = Insets2.of(bounds.getUpperBound());
   }

   public MultiRoleHolder(int kind) {
      this.kind = kind;
      switch (kind) {
         case 11:
            // Kind 11 holds two empty SparseIntArrays.
            this.primary = new SparseIntArray();
            this.secondary = new SparseIntArray();
            break;
         case 14:
            // Queue with a shared empty node as both head and tail.
            AtomicReference tail = new AtomicReference();
            this.primary = tail;
            AtomicReference head = new AtomicReference();
            this.secondary = head;
            QueueNode node = new QueueNode();
            // Head and tail start at the same empty node, so isEmpty is true and poll returns null
            // until the first offer.
            head.lazySet(node);
            tail.getAndSet(node);
            break;
         default:
            // Every other kind gets two empty Rects.
            this.primary = new Rect();
            this.secondary = new Rect();
      }

   }
}
