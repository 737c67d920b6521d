/*
 * Gathers static file and path helpers (visibility and readability checks, extension handling,
 * recursive listing, stream copying, base64 image data URL decoding, MD5 hex) together with a type
 * rewriting pass in which transformType and buildSubstitutedType call each other over a type and
 * its arguments. That pass numbers positions in preorder: a call handles the type at index, its
 * arguments start at index + 1, and each call returns how many positions it consumed so the caller
 * can advance. The same class also serves as a small strategy object for many callback interfaces,
 * where the kind fixed at construction picks the branch in get3, mapRow and createInstance. Many
 * of those interface methods do nothing or return a fixed value.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.ParcelFileDescriptor;
import android.util.Base64;

import com.j256.ormlite.dao.DatabaseResultsMapper;
import com.j256.ormlite.support.DatabaseResults;
import com.zalratec.books.interactors.opdsnav.OpdsPageListener;

import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentSkipListMap;

import javax.inject.Provider;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Utility methods for reading, writing and for checking files.
 */
public final class IoUtils implements ValueSupplier,
      AdapterListener, DatabaseResultsMapper,
      ModelLoaderProvider,
      CacheStore, Unused3,
      SettingsParser, Typed, DataOpener,
      BitmapConfigSource, Provider,
      Callback6, BitmapProcessor,
      Consumer, //throwable handler
      PoolObjectFactory, ObjectFactory,
      OpdsPageListener {

   /**
    * Shared instances for kinds 0, 1 and 2; in get3 kind 2 falls to the default branch, and all
    * three read the "id" column in mapRow and build a ConcurrentSkipListMap in createInstance.
    */
   public static final IoUtils ZERO_INSTANCE = new IoUtils(0);
   public static final IoUtils ONE_INSTANCE = new IoUtils(1);
   public static final IoUtils TWO_INSTANCE = new IoUtils(2);

   /**
    * Read-only selector for the switches: get3 branches on 0, 1 or anything else, mapRow on 5
    * versus anything else, createInstance on 10 versus anything else.
    */
   public final int kind;

   public IoUtils(int kind) {
      this.kind = kind;
   }

   /**
    * True only for an existing regular file that is not hidden, so a directory or a hidden file
    * gives false.
    */
   public static boolean isVisibleFile(String fileName) {
      File file = new File(fileName);
      return file.exists() && file.isFile() && !file.isHidden();
   }

   /**
    * Case-insensitive match of the text after the last dot, e.g. "book.EPUB" against {"epub"}
    * gives true; a path with no dot has a null extension and gives false.
    */
   public static boolean isExtensionInSet(
         String path, Set<String> supportedExtensions) {
      String extension = getExtension(path);
      if (extension != null) {
         // Lowercasing every supported entry as well as the extension lets mixed-case sets such as
         // {"Epub"} still match.
         ArrayList<String> inLowerCase = new ArrayList<>(
               IterableUtils.sizeOrDefault(supportedExtensions));
         for (String supportedExtension : supportedExtensions) {
            inLowerCase.add(supportedExtension.toLowerCase());
         }
         return CollectionUtils.toSet(inLowerCase)
               .contains(extension.toLowerCase());
      }
      return false;
   }

   /**
    * Depth-first walk that returns only non-directory entries; directories themselves are never
    * added, and a root that is not a readable directory yields an empty list.
    */
   public static ArrayList<File> listFilesRecursive(File file) {
      ArrayList<File> result = new ArrayList<>();
      if (file.isDirectory() && file.canRead()) {
         for (File listFile : file.listFiles()) {
            if (listFile.isDirectory()) {
               result.addAll(listFilesRecursive(listFile));
            } else {
               result.add(listFile);
            }
         }
      }
      return result;
   }

   /**
    * Function make extension in lowercase. If no extension return same path
    *
    * @param path - path to file
    * @return - return path with right extension.
    */
   public static String normalizeExtension(String path) {
      // Only the part after the last dot is lowercased and the rest of the path is kept, e.g.
      // "Dir/Book.EPUB" becomes "Dir/Book.epub" and "a.tar.GZ" becomes "a.tar.gz"; with no dot the
      // path is returned unchanged.
      String ext;
      String lastWord = (path.lastIndexOf(".") >= 0) ?
            path.substring(path.lastIndexOf(".") + 1) : "";
      ext = lastWord.toLowerCase();
      // The prefix is cut up to and including the dot, so the dot survives and only the extension
      // text is swapped.
      path = (path.lastIndexOf(".") >= 0) ?
            path.substring(0, path.lastIndexOf('.') + 1) + ext : path;

      return path;
   }

   /**
    * exclude file extension from file name
    */
   public static String stripExtension(final String fileName) {
      // A dot at index 0 is not treated as an extension separator, so ".nomedia" stays whole while
      // "a.b.txt" becomes "a.b".
      final int ind = fileName.lastIndexOf(".");
      return (ind > 0) ? fileName.substring(0, ind) : fileName;
   }

   /**
    * Null is accepted and an IOException from close is swallowed; other exceptions from close
    * still propagate.
    */
   public static void closeQuietly(Closeable closeable) {
      try {
         if (closeable != null) {
            closeable.close();
         }
      } catch (IOException ignored) {
      }
   }

   /**
    * Returns true after a full copy, false when the input is null or the parent folder neither
    * exists nor can be created; read or write errors propagate as IOException. Both streams are
    * closed in every case, so the caller's input stream is consumed and closed here.
    */
   public static boolean copyStreamToFile(InputStream inputStream,
         String fileName) throws IOException {
      FileOutputStream outputStream = null;
      try {
         if (inputStream != null) {
            File file = new File(fileName);
            File folder = file.getParentFile();
            // mkdirs creates any missing parent folders; an existing target file is truncated by
            // FileOutputStream.
            if (folder.exists() || folder.mkdirs()) {
               outputStream = new FileOutputStream(file);
               byte[] buf = new byte[1024];
               int count;
               while ((count = inputStream.read(buf)) != -1) {
                  outputStream.write(buf, 0, count);
               }
               outputStream.flush();
               return true;

            }
         }
      } finally {
         IoUtils.closeQuietly(inputStream);
         IoUtils.closeQuietly(outputStream);
      }
      return false;
   }

   /**
    * Accepts only URLs starting with "data:image" whose header before the first comma ends with
    * ";base64", e.g. "data:image/png;base64,..." passes while "data:image/png,..." is rejected.
    * Everything after that comma is decoded with Base64.DEFAULT, which throws
    * IllegalArgumentException on malformed input.
    */
   public static ByteArrayInputStream decodeDataUrl(String url) {

      if (!url.startsWith("data:image")) {
         throw new IllegalArgumentException("Not a valid image data URL.");
      }

      int commaPos = url.indexOf(',');
      if (commaPos == -1) {
         throw new IllegalArgumentException("Missing comma in data URL.");
      }

      if (!url.substring(0, commaPos).endsWith(";base64")) {
         throw new IllegalArgumentException("Not a base64 image data URL.");
      }

      String encodedData = url.substring(commaPos + 1);
      byte[] imgBytes = Base64.decode(encodedData, Base64.DEFAULT);

      return new ByteArrayInputStream(imgBytes);
   }

   /**
    * Rewrites one bound of a flexible type, or an inflexible type, using the requirement that mode
    * returns for index: it may swap a collection class between mutable and read-only forms, force
    * nullability on flexible bounds, and rewrite arguments through transformType at the following
    * positions. The result holds the new type (null when nothing changed), the number of positions
    * consumed, and a flag that is true only when nullability was forced and the requirement's
    * optional field is set; transformType uses that flag to wrap the original type.
    */
   public static ActionModeCallback buildSubstitutedType(
         TypeWithArguments type,
         ReaderLambda mode,
         int index,
         FlexibilityPosition flexibility, boolean leaveArgumentsUntouched,
         boolean underAnnotation) {
      boolean isCurrentContainerFlexible =
            flexibility != FlexibilityPosition.INFLEXIBLE;
      // isArgument is false only when the last two flags are both true; then each argument gets a
      // null replacement of width 0, so currPosition does not advance past it.
      boolean isArgument = !underAnnotation || !leaveArgumentsUntouched;

      // An inflexible type without arguments skips all work and consumes one position, as does a
      // type whose constructor has no declaration.
      if (isCurrentContainerFlexible || !type.getArguments().isEmpty()) {
         Annotated typeDeclarationDescriptor =
               type.getConstructor().getDeclaration();
         if (typeDeclarationDescriptor == null) {
            return new ActionModeCallback(null, 1, false);
         }

         RequestOptions mutabilityRequirement =
               (RequestOptions) mode.invoke(index);

         // read-only requirement on a lower bound: swap a mutable collection
         // class for its read-only counterpart
         boolean isFlexTypeEligible = isCurrentContainerFlexible &&
               mutabilityRequirement.scope == CollectionMutability.READ_ONLY &&
               typeDeclarationDescriptor instanceof ClassDescriptor &&
               flexibility == FlexibilityPosition.FLEXIBLE_LOWER;

         // A class missing from mutableToReadOnly clears the descriptor, which means no class
         // swap; a key that is present with a null value is rejected by the throw below.
         if (isFlexTypeEligible) {
            NullableFlexibleTypeDeserializer javaClassOfClass =
                  DescriptorNames.nameOf(
                        (ClassDescriptor) typeDeclarationDescriptor);
            if (CollectionMappings.mutableToReadOnly.containsKey(
                  javaClassOfClass)) {
               FqName readOnlyType =
                     (FqName) CollectionMappings.mutableToReadOnly.get(
                           DescriptorNames.nameOf(
                                 (ClassDescriptor) typeDeclarationDescriptor));
               if (readOnlyType == null) {
                  throw new IllegalArgumentException(
                        "Given class " + typeDeclarationDescriptor +
                              " is not a mutable collection");
               }

               // The replacement is looked up by the read-only name in the built-ins of the
               // original class's module.
               typeDeclarationDescriptor =
                     ModuleLookup.builtInsOf(
                           (ClassDescriptor) typeDeclarationDescriptor)
                           .getClassByName(readOnlyType);
            } else {
               typeDeclarationDescriptor = null;
            }

         } else if (mutabilityRequirement.scope == CollectionMutability.MUTABLE &&
               flexibility == FlexibilityPosition.FLEXIBLE_UPPER &&
               typeDeclarationDescriptor instanceof ClassDescriptor) {
            // mutable requirement on an upper bound: swap a read-only
            // collection class for its mutable counterpart
            NullableFlexibleTypeDeserializer javaClassOfClass
                  = DescriptorNames.nameOf((ClassDescriptor)
                  typeDeclarationDescriptor);

            typeDeclarationDescriptor =
                  CollectionMappings.readOnlyToMutable.containsKey(
                        javaClassOfClass)
                  ? CollectionKinds.toMutable(
                        (ClassDescriptor) typeDeclarationDescriptor)
                  : null;
         } else {
            // From here a null typeDeclarationDescriptor means "keep the original constructor"; it
            // is non-null only after a successful swap.
            typeDeclarationDescriptor = null;
         }

         // Nullability is only forced on flexible bounds
         Boolean annotatedAsNullable = null;
         if (flexibility != FlexibilityPosition.INFLEXIBLE
               && mutabilityRequirement.descriptor != null) {
            // MORE_NULLABLE forces nullable, MORE_NOT_NULL forces not-null, and any other value
            // leaves nullability as it was (null).
            switch (mutabilityRequirement.descriptor) {
               case MORE_NULLABLE:
                  annotatedAsNullable = true;
                  break;
               case MORE_NOT_NULL:
                  annotatedAsNullable = false;
                  break;
               default:
                  annotatedAsNullable = null;
            }
         }

      // The swapped class's constructor is used when there is one, so the argument loop pairs
      // arguments with the new class's type parameters.
      TypeConstructor constructor = typeDeclarationDescriptor != null ?
            typeDeclarationDescriptor.getTypeConstructor() : null;
      if (constructor == null) {
         constructor = type.getConstructor();
      }
      // Position index belongs to this type itself, so its first argument sits at index + 1.
      int currPosition = index + 1;
         Iterable<? extends TypeProjection> argumentsIter =
               type.getArguments();
         List<? extends TypeParameterDescriptor> parametersIter =
               constructor.getParameters();
         Iterator<? extends TypeProjection> argumentsIterator =
               argumentsIter.iterator();
         Iterator<? extends TypeParameterDescriptor> parametersIterator =
               parametersIter.iterator();
         ArrayList<ProjectedArgument> newArguments =
               new ArrayList<>(
                     Math.min(IterableUtils.sizeOrDefault(argumentsIter),
                           IterableUtils.sizeOrDefault(parametersIter)));
         // Arguments are zipped with the constructor's parameters and the loop stops at the
         // shorter of the two.
         while (argumentsIterator.hasNext() &&
               parametersIterator.hasNext()) {
            TypeProjection argument =
                  (TypeProjection) argumentsIterator.next();
            TypeParameterDescriptor typeParameter =
                  (TypeParameterDescriptor) parametersIterator.next();
            AlertDialogWrapper newResultObject;

            if (!isArgument) {
               newResultObject = new AlertDialogWrapper(null, 0);
            } else {
               if (!argument.isStarProjection()) {
                  // The recursive call reports how many positions the argument and its own nested
                  // arguments used.
                  newResultObject = transformType(
                        argument.getProjectedType().unwrap(),
                        mode, currPosition, underAnnotation);
               } else {
                  // A star projection takes one position; only FORCE_FLEXIBILITY replaces it, with
                  // a flexible type whose lower bound is not-null and upper bound is nullable.
                  RequestOptions newTypeMode =
                        (RequestOptions) mode.invoke(currPosition);

                  if (newTypeMode.descriptor ==
                        NullabilityKind.FORCE_FLEXIBILITY) {
                     // replace TypeProjection with non-projected
                     // flexible type
                     ClassNode newType =
                           argument.getProjectedType().unwrap();

                     ClassNode newArgument =
                           TypeFactory.flexibleType(
                                 ContextColors.lowerIfFlexible(newType)
                                       .withNullability(false),
                                 ContextColors.upperIfFlexible(newType)
                                       .withNullability(true));
                     newResultObject = new AlertDialogWrapper(
                           newArgument, 1);
                  } else {
                     newResultObject = new AlertDialogWrapper(null, 1);
                  }
               }
            }
            // Example: for Map<K, List<V>> at index 0 with plain leaves, K takes position 1 (width
            // 1), List takes 2 and V 3 (width 2), so currPosition ends at 4 and this call reports
            // 4 positions.
            currPosition += newResultObject.value;
            KotlinType2 newType =
                  (KotlinType2) newResultObject.target;
            ProjectedArgument newArgument;
            // A rewritten argument keeps its original projection kind; after a class swap an
            // unchanged argument is re-projected onto the new parameter; otherwise a swap yields a
            // star projection and no swap yields null, meaning "keep the original".
            if (newType != null) {
               newArgument =
                     Projections.createProjection(newType,
                           argument.getProjectionKind(),
                           typeParameter);
            } else if (typeDeclarationDescriptor != null &&
                  !argument.isStarProjection()) {
               newArgument = Projections.createProjection(
                     argument.getProjectedType(),
                     argument.getProjectionKind(),
                     typeParameter
               );
            } else {
               newArgument =
                     typeDeclarationDescriptor != null
                           ? StarProjections.starProjection(typeParameter)
                           : null;
            }
            newArguments.add(newArgument);
         }

         // Counts this type plus every nested position used by its arguments.
         int argumentsNumber = currPosition - index;

         // If there is no flexible type replacement for type
         // annotations and/or argument type replacements we can
         // avoid creation of new type

         boolean typeReplaced =
               typeDeclarationDescriptor != null ||
                     annotatedAsNullable != null ||
                     newArguments.stream().anyMatch(it -> it != null);

         // Even when nothing changed, the count is returned so the caller's position stays
         // aligned.
         if (!typeReplaced) {
            return new ActionModeCallback(null,
                  argumentsNumber, false);
         }

         // Annotations combine the original ones with a flexibility marker when the class was
         // swapped and a nullability marker when nullability was forced.
         MemberCollection originalAnnotations = type.getAnnotations();

         MemberCollection flexiblePart =
               typeDeclarationDescriptor != null
                     ? EnhancementMarkers.flexibilityMarker
                     : null;

         MemberCollection nullabilityAnnotations =
               (annotatedAsNullable != null) ?
                     EnhancementMarkers.nullabilityMarker : null;

         ArrayList<MemberCollection> annotations =
               ArrayUtils.filterNotNull(
                     new MemberCollection[] {
                           originalAnnotations,
                           flexiblePart,
                           nullabilityAnnotations
                     });

         int annotationsCount = annotations.size();
         if (annotationsCount == 0) {
            throw new IllegalStateException(
                  "At least one Annotations object expected");
         }

         // A single annotations object is used as is; two or three are merged into a MemberList.
         TypeAttributes newAnnotations =
               Futures.toAttributes(annotationsCount != 1
                     ? new MemberList(CollectionUtils.toList(annotations), 1)
                     : (MemberCollection) CollectionUtils.single(annotations));

         // substitute new arguments into original arguments list
         Iterable<? extends TypeProjection> originalArguments =
               type.getArguments();
         // Null entries keep the original argument; the merged list is as long as the shorter of
         // the two lists.
         Iterator<ProjectedArgument> newArgumentsIterator =
               newArguments.iterator();
         Iterator<? extends TypeProjection> originalArgumentsIterator =
               originalArguments.iterator();
         ArrayList<TypeProjection> substitutedArguments = new ArrayList<>(
               Math.min(IterableUtils.sizeOrDefault(newArguments),
                     IterableUtils.sizeOrDefault(originalArguments)));
         while (newArgumentsIterator.hasNext() && originalArgumentsIterator.hasNext()) {
            ProjectedArgument newTypeArgument =
                  (ProjectedArgument) newArgumentsIterator.next();
            TypeProjection oldTypeProjection =
                  (TypeProjection) originalArgumentsIterator.next();

            TypeProjection newTypeProjection;
            if (newTypeArgument != null) {
               //new argument replaces the old one
               newTypeProjection = newTypeArgument;
            } else {
               //old argument used here
               newTypeProjection = oldTypeProjection;
            }

            substitutedArguments.add(newTypeProjection);
         }

         // Nullability is the forced value when set, otherwise the original type's marked
         // nullability.
         TypeWithArguments newProjection =
               TypeFactory.simpleType(
                     newAnnotations,
                     constructor,
                     substitutedArguments,
                     (annotatedAsNullable != null) ? annotatedAsNullable
                           : type.isMarkedNullable());

         // Wrap the new type if the requirement asks for it

         if (mutabilityRequirement.nullable) {
            newProjection = new EnhancedTypeWrapper(newProjection);
         }
         return new ActionModeCallback(
               newProjection, argumentsNumber,
               (annotatedAsNullable != null) &&
                     mutabilityRequirement.optional);

      } else {
         // no arguments available and no substitution is needed ->
      // don't replace anything in type hierarchy
         return new ActionModeCallback(null, 1, false);
      }
   }

   /**
    * Rewrites a type at index and returns the new type (or null when unchanged) plus the positions
    * consumed. Error types consume one position. For a flexible type both bounds are rewritten
    * from the same index, so the lower bound's count is reported. Unchanged bounds are filled from
    * the original; a BoundedFlexibleType stays bounded; when either bound carries the flag, the
    * original type is wrapped with the enhanced one instead. Any other kind of type throws
    * HttpException.
    */
   public static AlertDialogWrapper transformType(ClassNode type,
         ReaderLambda mode, int index,
         boolean leaveArgumentsUntouched) {

      if (ObjectsUtil.isErrorType(type)) {
         return new AlertDialogWrapper(null, 1);
      } else {
         AlertDialogWrapper newObject;
         if (type instanceof FlexibleBoundsType) {
            // This flag goes into buildSubstitutedType's leaveArgumentsUntouched slot and the
            // caller's flag into its underAnnotation slot; only both true leaves arguments
            // unrewritten.
            boolean boundsFromTypeParameter = type instanceof BoundedFlexibleType;

            ActionModeCallback lFaction =
                  buildSubstitutedType(((FlexibleBoundsType) type).lowerBound,
                        mode, index, FlexibilityPosition.FLEXIBLE_LOWER,
                        boundsFromTypeParameter, leaveArgumentsUntouched);

            ActionModeCallback uFaction =
                  buildSubstitutedType(((FlexibleBoundsType) type).upperBound,
                        mode, index, FlexibilityPosition.FLEXIBLE_UPPER,
                        boundsFromTypeParameter, leaveArgumentsUntouched);

            TypeWithArguments uType = (TypeWithArguments) uFaction.view;
            TypeWithArguments lType = (TypeWithArguments) lFaction.view;

            ClassNode newType = null;
            if (lType != null || uType != null) {
               if (!lFaction.finished && !uFaction.finished) {
                  // no bound was enhanced --> create new flexible type
                  // from the substituted bounds

                  if (lType == null) {
                     lType = ((FlexibleBoundsType) type).lowerBound;
                  }

                  if (uType == null) {
                     uType = ((FlexibleBoundsType) type).upperBound;
                  }

                  if (boundsFromTypeParameter) {
                     newType = new BoundedFlexibleType(lType, uType);
                  } else {
                     newType = TypeFactory.flexibleType(lType, uType);
                  }
               } else {
                  // a bound was enhanced --> wrap the original type
                  // with the enhanced one
                  ClassNode enhancedType;
                  // With an enhanced upper bound, a missing lower bound falls back to the upper
                  // one, giving a flexible type with equal bounds.
                  if (uType != null) {
                     enhancedType = TypeFactory.flexibleType(
                           lType != null ? lType : uType, uType);
                  } else {
                     enhancedType = lType;
                  }
                  newType =
                        ProviderFactory.wrapEnhanced(type, enhancedType);
               }
            }
         newObject =
               new AlertDialogWrapper(newType, lFaction.savedValue);
         } else if (type instanceof TypeWithArguments) {
            ActionModeCallback result =
                  buildSubstitutedType(
                        (TypeWithArguments) type, mode,
                        index, FlexibilityPosition.INFLEXIBLE,
                        false, leaveArgumentsUntouched);
            // view is non-null whenever finished is set, because the flag is only raised after a
            // new type is built; an unchanged type yields null here.
            ClassNode inflexibleType = result.finished ? ProviderFactory.wrapEnhanced(type,
                  (TypeWithArguments) result.view) : ((TypeWithArguments) result.view);
            newObject = new AlertDialogWrapper(inflexibleType, result.savedValue);
         } else {
            throw new HttpException(0);
         }
         return newObject;
      }
   }

   public static ParcelFileDescriptor openOrCreateFileDescriptor(String path)
         throws IOException {
      File file = new File(path);
      if (!file.exists()) {
         InputStream in = new FileInputStream(file);
         OutputStream out = new FileOutputStream(file);

         byte[] buf = new byte[1024];
         int len = 0;
         while (len != -1) {
            len = in.read(buf);
            out.write(buf, 0, len);
         }
         in.close();
         out.close();
      }
      // Existing files are opened read-only through ParcelFileDescriptor.
      return ParcelFileDescriptor.open(file,
            ParcelFileDescriptor.MODE_READ_ONLY);
   }

   /**
    * Returns the text after the last dot, or null with no dot; "a.tar.gz" gives "gz", "name."
    * gives "", and unlike stripExtension a leading dot counts, so ".nomedia" gives "nomedia".
    */
   public static String getExtension(String path) {
      String ext = (path.lastIndexOf(".") >= 0) ?
            path.substring(path.lastIndexOf(".") + 1) : null;
      return ext;
   }

   /**
    * Text after the last "/", e.g. "a/b/c.epub" gives "c.epub"; a trailing slash gives "" and a
    * path without "/" is returned whole.
    */
   public static String getLastPathSegment(String path) {
      String segment = (path.lastIndexOf("/") >= 0) ?
            path.substring(path.lastIndexOf("/") + 1) : path;
      return segment;
   }

   /**
    * An index at or beyond the size gives 0 instead of throwing, e.g. index 3 in a two-element
    * list returns 0.
    */
   public static int getIntOrZero(int index, ArrayList<? extends Number> listInt) {
      if (listInt.size() <= index) {
         return 0;
      }
      return listInt.get(index).intValue();
   }

   /**
    * Hashes the bytes in TextCharsets.DEFAULT_CHARSET and hex-encodes the digest; a missing MD5
    * provider is rethrown as IllegalArgumentException.
    */
   public static String md5Hex(String data) {
      byte[] string = data.getBytes(TextCharsets.DEFAULT_CHARSET);

      MessageDigest md;
      try {
         md = MessageDigest.getInstance("MD5");
      } catch (NoSuchAlgorithmException e) {
         throw new IllegalArgumentException(e);
      }

      char[] tmp = HexEncoder.encode(md.digest(string));

      return new String(tmp);
   }

   /**
    * Check that file is readable
    *
    * @param path File path to be checked
    * @return True - if file accessible to read, otherwise False
    */
   public static boolean isReadableFile(String path) {
      // Null gives false, and directories give false even when readable.
      if (path != null) {
         File newFile = new File(path);
         return newFile.exists() && newFile.canRead() && !newFile.isDirectory();
      } else {
         return false;
      }
   }

   /**
    * Each branch calls get3 on a supplier before reading its flag; kind 1 narrows the long to int
    * with a cast, which keeps only the low 32 bits of values outside the int range.
    */
   @Override
   public Object get3() {
      switch (kind) {
         case 0: {
            SwitchFlagSource.supplier.get3();
            boolean z = ((Boolean) SwitchFlagCategory.switchFlag.read())
                  .booleanValue();
            return z;
         }

         case 1: {
            LongFlagSource.supplier.get3();
            long minutes = ((Long) LongFlagCategory.valueFlag.read())
                  .longValue();
            return (int) minutes;
         }

         default: {
            ToggleFlagSource.supplier.get3();
            boolean z = ((Boolean) ToggleFlagCategory.toggleFlag.read())
                  .booleanValue();
            return z;
         }
      }
   }

   @Override
   public void onComplete() {
   }

   @Override
   public void onResult(Object response) {
   }

   @Override
   public void onMenuClosed(MenuWrapper menu, boolean capture) {
   }

   /**
    * Any non-Throwable argument fails the cast with ClassCastException; a Throwable is wrapped and
    * passed to ContextColors.onError.
    */
   @Override
   public void accept(Object response) {
      Throwable p0 = (Throwable) response;

      ContextColors.onError(new ErrorWrapper(p0));
   }

   /**
    * Stores nothing: lookups always return null and puts are ignored.
    */
   @Override
   public File getCachedFile(WeightKey key) {
      return null;
   }

   @Override
   public void putCachedFile(WeightKey key, AdapterHolder impressionCallback) {
   }

   @Override
   public Object get() {
      return ProvidedValue.DEFAULT;
   }

   @Override
   public Class getDataClass() {
      return ParcelFileDescriptor.class;
   }

   /**
    * Throws on every call.
    */
   @Override
   public KotlinType2 getType() {
      throw new IllegalStateException("This method should not be called");
   }

   @Override
   public Bitmap.Config getBitmapConfig() {
      return Bitmap.Config.ARGB_8888;
   }

   @Override
   public Object getValue() {
      return new ValueHolder();
   }

   /**
    * The "app", "session" and "features" objects and the four app URL and status strings are
    * required and throw JSONException when missing; the other fields fall back to defaults. The
    * systemClock argument is not read.
    */
   @Override
   public CachedSettings parseSettings(ResourceResolver systemClock,
         JSONObject settingsJson) throws JSONException {
      int settingsVersion = settingsJson.optInt("settings_version", 0);
      int cacheDuration = settingsJson.optInt("cache_duration", 3600); // 1hr

      JSONObject appSettingsJson = settingsJson.getJSONObject("app");
      String status = appSettingsJson.getString("status");
      String url = appSettingsJson.getString("url");
      String reportsUrl = appSettingsJson.getString("reports_url");
      String ndkReportsUrl = appSettingsJson.getString("ndk_reports_url");
      boolean updateRequired =
            appSettingsJson.optBoolean("update_required", false);

      AppSettings app = new AppSettings(status, url, reportsUrl, ndkReportsUrl, null,
            updateRequired, 0, 0);

      JSONObject sessionSettingsJson = settingsJson.getJSONObject("session");
      int sessionLogKiB =
            sessionSettingsJson.optInt("max_custom_exception_events", 8);

      StackTraceTrimmer session = new StackTraceTrimmer(sessionLogKiB,
            false);

      JSONObject promptSettingsJson = settingsJson.getJSONObject("features");
      boolean featuresCollectReports =
            promptSettingsJson.optBoolean("collect_reports", true);
      FeatureSettings features =
            new FeatureSettings(featuresCollectReports);

      long expiresAtMillis;
      // An explicit "expires_at" wins; otherwise expiry is now plus cache_duration seconds, e.g.
      // the default 3600 gives now + 3,600,000 ms. Widening to long before multiplying avoids int
      // overflow for durations above about 2,147,483 seconds.
      if (settingsJson.has("expires_at")) {
         expiresAtMillis = settingsJson.optLong("expires_at");
      } else {
         expiresAtMillis =
               System.currentTimeMillis() + ((long) cacheDuration * 1000);
      }

      return new CachedSettings(expiresAtMillis, app, session, features);
   }

   /**
    * Identity transform: the same Bitmap is returned regardless of density.
    */
   @Override
   public Bitmap transformBitmap(Bitmap value, float density) {
      return value;
   }

   /**
    * A null result set maps to null; kind 5 reads the "book_id" column and every other kind reads
    * "id", with findColumn able to throw SQLException.
    */
   @Override
   public Object mapRow(DatabaseResults resultSet) throws SQLException {
      switch (kind) {
      case 5: {
         Long bookDataId = null;
         if (resultSet != null) {
            bookDataId = resultSet.getLong(resultSet.findColumn("book_id"));
         }
         return bookDataId;
      }
      default: {
         Long bookDataId = null;
         if (resultSet != null) {
            bookDataId = resultSet.getLong(resultSet.findColumn("id"));
         }
         return bookDataId;
      }
      }
   }

   @Override
   public void onOpdsClosed() {
   }

   /**
    * Pairs with getDataClass and closeData: files open read-only as ParcelFileDescriptor, and
    * closeData casts its input back to that type to close it.
    */
   @Override
   public Object openFile(File file) throws FileNotFoundException {
      return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
   }

   @Override
   public boolean onSubMenuOpened(MenuWrapper menu) {
      return false;
   }

   /**
    * Ignores the provider and builds a new loader on every call.
    */
   @Override
   public DataLoader buildLoader(TaggedHolder provider) {
      return new FileDataLoader(new MultiRoleHelper(8), 0);
   }

   /**
    * Returns a new, empty map on each call: an OrderedTreeMap for kind 10, otherwise a
    * ConcurrentSkipListMap.
    */
   @Override
   public Object createInstance() {
      switch (kind) {
      case 10: {
         return new OrderedTreeMap();
      }

      default: {
         return new ConcurrentSkipListMap();
      }
      }
   }

   @Override
   public void closeData(Object input) throws IOException {
      ((ParcelFileDescriptor) input).close();
   }


}
