/*
 * Groups many small single-method implementations in one class; the int code on each shared
 * instance picks which flag get() reads. Static helpers convert between JVM type descriptor
 * strings and JavaType values: parseDescriptor turns a descriptor into nested types, and
 * toDescriptor writes one back. Other members pass arguments through, decide log levels, find the
 * first strong text direction, and read a key/value JSON object into a CustomAttribute. reportNull
 * reports a null argument by always throwing.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.util.JsonReader;
import android.util.Log;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import okhttp3.ResponseBody;

public class ValueKind implements Mapper, Stringifier, Encoder, ReadableValue, Flattener, EntryFilter, Transformer, Resolver, ValueSupplier {
      public static final Noop INSTANCE = new Noop();
      /**
       * Each constant carries only its code. In get(), codes 16 to 28 pick a specific flag, and
       * every other code, such as 2 or 10, falls to the default branch.
       */
      public static final ValueKind TYPE_2 = new ValueKind(2);
      public static final ValueKind TYPE_3 = new ValueKind(3);
      public static final ValueKind TYPE_4 = new ValueKind(4);
      public static final ValueKind TYPE_5 = new ValueKind(5);
      public static final ValueKind TYPE_6 = new ValueKind(6);
      public static final ValueKind TYPE_7 = new ValueKind(7);
      public static final ValueKind TYPE_8 = new ValueKind(8);
      public static final ValueKind TYPE_10 = new ValueKind(10);
      public static final ValueKind TYPE_11 = new ValueKind(11);
      public static final ValueKind TYPE_12 = new ValueKind(12);
      public static final ValueKind TYPE_13 = new ValueKind(13);
      public static final ValueKind TYPE_14 = new ValueKind(14);
      public static final ValueKind TYPE_15 = new ValueKind(15);
      public static final ValueKind TYPE_16 = new ValueKind(16);
      public static final ValueKind TYPE_17 = new ValueKind(17);
      public static final ValueKind TYPE_18 = new ValueKind(18);
      public static final ValueKind TYPE_19 = new ValueKind(19);
      public static final ValueKind TYPE_20 = new ValueKind(20);
      public static final ValueKind TYPE_21 = new ValueKind(21);
      public static final ValueKind TYPE_22 = new ValueKind(22);
      public static final ValueKind TYPE_23 = new ValueKind(23);
      public static final ValueKind TYPE_24 = new ValueKind(24);
      public static final ValueKind TYPE_25 = new ValueKind(25);
      public static final ValueKind TYPE_26 = new ValueKind(26);
      public static final ValueKind TYPE_27 = new ValueKind(27);
      public static final ValueKind TYPE_28 = new ValueKind(28);
      public static final ValueKind TYPE_29 = new ValueKind(29);

      /**
       * Read only by get(); the other methods behave the same for every code.
       */
      public final int code;

      public ValueKind(int i) {
          this.code = i;
      }

      /**
       * Always throws IllegalArgumentException. i picks the parameter name, with 0, negatives and
       * values above 6 giving "method". Codes 5 and 6 name reportSignatureErrors as the method and
       * all others resolvePropagatedSignature, so 2 reports parameter 'returnType' of
       * resolvePropagatedSignature.
       */
      public static void reportNull(int i) {
          String str;
          Object[] objArr = new Object[3];
          switch (i) {
              case 1:
                  str = "owner";
                  break;
              case 2:
                  str = "returnType";
                  break;
              case 3:
                  str = "valueParameters";
                  break;
              case 4:
                  str = "typeParameters";
                  break;
              case 5:
                  str = "descriptor";
                  break;
              case 6:
                  str = "signatureErrors";
                  break;
              default:
                  str = "method";
                  break;
          }
          objArr[0] = str;
          objArr[1] = "kotlin/reflect/jvm/internal/impl/load/java/components/SignaturePropagator$1";
          if (i == 5 || i == 6) {
              objArr[2] = "reportSignatureErrors";
          } else {
              objArr[2] = "resolvePropagatedSignature";
          }
          String consider = String.format("Argument for @NotNull parameter '%s' of %s.%s must not be null", objArr);
          throw new IllegalArgumentException(consider);
      }

      /**
       * Only the first character chooses the kind; an empty string throws
       * StringIndexOutOfBoundsException at charAt(0).
       */
      public static JavaType parseDescriptor(String representation) {
          Intrinsics.checkParameterIsNotNull(representation, "representation");
          char c = representation.charAt(0);
          PrimitiveKind obj = null;
          PrimitiveKind[] values = PrimitiveKind.values();
          int length = values.length;
          int i = 0;
          // Linear scan comparing against the first character of each PrimitiveKind's descriptor;
          // the first match wins, and this check runs before 'V', '[' and 'L' are tested.
          while (true) {
              if (i >= length) {
                  break;
              }
              PrimitiveKind obj2 = values[i];
              if (obj2.getDescriptor().charAt(0) == c) {
                  obj = obj2;
                  break;
              }
              i++;
          }
          PrimitiveKind primitiveType = obj;
          if (primitiveType != null) {
              return new PrimitiveType(primitiveType);
          }
          // A 'V' that matched no primitive kind reaches the last line and becomes a PrimitiveType
          // holding null, which toDescriptor writes back as "V".
          if (c != 'V') {
              if (c == '[') {
                  String substring = representation.substring(1);
                  Intrinsics.checkExpressionValueIsNotNull(substring, "substring(...)");
                  // Recurses on the rest of the string, adding one ArrayType per leading '[';
                  // "[[Ljava/lang/String;" gives
                  // ArrayType(ArrayType(ClassType("java/lang/String"))).
                  return new ArrayType(parseDescriptor(substring));
              }
              if (c == 'L') {
                  StringUtils2.requireChar(representation, ';');
              }
              // Drops the first and last characters, so "Ljava/lang/String;" yields the internal
              // name "java/lang/String"; the ';' check above applies only after a leading 'L'.
              String substring2 = representation.substring(1, representation.length() - 1);
              Intrinsics.checkExpressionValueIsNotNull(substring2, "substring(...)");
              return new ClassType(substring2);
          }
          return new PrimitiveType((PrimitiveKind) null);
      }

      public static ClassType fromInternalName(String internalName) {
          Intrinsics.checkParameterIsNotNull(internalName, "internalName");
          return new ClassType(internalName);
      }

      /**
       * Inverse of parseDescriptor: each array level adds one '[' by recursion in front of its
       * element's descriptor.
       */
      public static String toDescriptor(JavaType type) {
          String str;
          Intrinsics.checkParameterIsNotNull(type, "type");
          if (type instanceof ArrayType) {
              StringBuilder sb = new StringBuilder();
              sb.append("[");
              sb.append(toDescriptor(((ArrayType) type).elementType));
              return sb.toString();
          }
          if (type instanceof PrimitiveType) {
              PrimitiveKind primitive = ((PrimitiveType) type).primitive;
              // A PrimitiveType with a null kind, or with a kind whose descriptor is null, is
              // written as "V", matching how parseDescriptor stores void.
              if (primitive != null) {
                  str = primitive.getDescriptor();
                  if (str != null) {
                      return str;
                  }
              }
              str = "V";
          } else if (type instanceof ClassType) {
              StringBuilder sb2 = new StringBuilder();
              sb2.append("L");
              // Prefixes 'L' and passes the internal name and ';' to Joiner.appendChar, whose
              // return value becomes the result.
              str = Joiner.appendChar(sb2, ((ClassType) type).internalName, ';');
          } else {
              // Any JavaType other than the three handled subtypes throws HttpException with code
              // 0.
              throw new HttpException(0);
          }
          return str;
      }

      /**
       * Ignores both arguments and returns null, even when a defaultValue is given.
       */
      @Override
      public String resolveName(String name, String defaultValue) {
          return null;
      }

      /**
       * Each case reads one flag through its category's shared supplier; the getClass() call
       * throws NullPointerException if that supplier returns null. Codes 16, 20, 21 and 22 narrow
       * the Long to int with a plain cast, so a flag of 3000000000 would come back as -1294967296.
       * Codes 17 to 19 return the Long, and 23 to 28 return a Boolean.
       */
      @Override
      public Object get() {
          switch (this.code) {
              case 16: {
                  List flags = FlagRegistry.flags;
                  ((LongFlagCategory) LongFlagSource.INSTANCE.get()).getClass();
                  return Integer.valueOf((int) ((Long) LongFlagCategory.LONG_B.get()).longValue());
              }
              case 17: {
                  List flags = FlagRegistry.flags;
                  ((LongFlagCategory) LongFlagSource.INSTANCE.get()).getClass();
                  return (Long) LongFlagCategory.LONG_G.get();
              }
              case 18: {
                  List flags = FlagRegistry.flags;
                  ((LongFlagCategory) LongFlagSource.INSTANCE.get()).getClass();
                  return (Long) LongFlagCategory.LONG_BASE.get();
              }
              case 19: {
                  List flags = FlagRegistry.flags;
                  ((LongFlagCategory) LongFlagSource.INSTANCE.get()).getClass();
                  return (Long) LongFlagCategory.LONG_E.get();
              }
              case 20: {
                  List flags = FlagRegistry.flags;
                  ((LongFlagCategory) LongFlagSource.INSTANCE.get()).getClass();
                  return Integer.valueOf((int) ((Long) LongFlagCategory.LONG_F.get()).longValue());
              }
              case 21: {
                  List flags = FlagRegistry.flags;
                  ((FlagCategory21) FlagSource21.INSTANCE.get()).getClass();
                  return Integer.valueOf((int) ((Long) FlagCategory21.VALUE.get()).longValue());
              }
              case 22: {
                  List flags = FlagRegistry.flags;
                  ((FlagCategory22) FlagSource22.INSTANCE.get()).getClass();
                  return Integer.valueOf((int) ((Long) FlagCategory22.VALUE.get()).longValue());
              }
              case 23: {
                  List flags = FlagRegistry.flags;
                  ((LogEventFlags) FlagSource23.INSTANCE.get()).getClass();
                  return (Boolean) LogEventFlags.logEventAndBundleV2.get();
              }
              case 24: {
                  List flags = FlagRegistry.flags;
                  ((AudienceFilterFlags) SharedSupplier.INSTANCE.get()).getClass();
                  return (Boolean) AudienceFilterFlags.useBundleEndTimestampForNonSequence.get();
              }
              case 25: {
                  List flags = FlagRegistry.flags;
                  ((FlagCategory25) FlagSource25.INSTANCE.get()).getClass();
                  return (Boolean) FlagCategory25.FLAG.get();
              }
              case 26: {
                  List flags = FlagRegistry.flags;
                  ((FlagCategory26) FlagSource26.INSTANCE.get()).getClass();
                  return (Boolean) FlagCategory26.VALUE.get();
              }
              case 27: {
                  List flags = FlagRegistry.flags;
                  ((FlagCategory27) FlagSource27.INSTANCE.get()).getClass();
                  return (Boolean) FlagCategory27.VALUE.get();
              }
              case 28: {
                  List flags = FlagRegistry.flags;
                  ((FlagCategory28) FlagSource28.INSTANCE.get()).getClass();
                  return (Boolean) FlagCategory28.VALUE.get();
              }
              // Every code outside 16 to 28, including each TYPE_ constant below 16, lands here.
              default: {
                  List flags = FlagRegistry.flags;
                  ((ServiceLimitsFlags) FlagSource.INSTANCE.get()).getClass();
                  return (Boolean) ServiceLimitsFlags.clientConfigurableServiceLimits.get();
              }
          }
      }

      /**
       * Only the function's annotations decide: false when marked PLATFORM_DEPENDENT, true
       * otherwise; classDescriptor is only checked for null.
       */
      @Override
      public boolean isFunctionAvailable(DeclaredClass classDescriptor, DeclaredFunction function) {
          Intrinsics.checkParameterIsNotNull(classDescriptor, "classDescriptor");
          return !function.getAnnotations().hasAnnotation(PlatformAnnotations.PLATFORM_DEPENDENT);
      }

      @Override
      public Object encode(Object obj) {
          // Casts obj to Charsets, serializes it through Serializers.INSTANCE and returns that
          // string's UTF-8 bytes; an object of another type throws ClassCastException.
          Charsets data = (Charsets) obj;
          Guards.INSTANCE.getClass();
          return Serializers.INSTANCE.serialize(data).getBytes(Charset.forName("UTF-8"));
      }

      public boolean isLoggableLevel(int logLevel) {
          // Levels 4 and above (INFO, WARN, ERROR and ASSERT in android.util.Log) pass without
          // asking Log; lower ones, such as DEBUG at 3, depend on the tag's configured level.
          return 4 <= logLevel || Log.isLoggable("FirebaseCrashlytics", logLevel);
      }

      /**
       * Returns a list presized to the argument count, holding each argument's getOriginal() in
       * iteration order.
       */
      @Override
      public Iterable flatten(Object obj) {
          AnnotationBase annotation = (AnnotationBase) obj;
          int i = Platform.version;
          Collection arguments2 = annotation.getArguments();
          ArrayList arrayList = new ArrayList(IterableUtils.sizeOf(arguments2));
          for (AnnotationBase annotation2 : (ArrayList<AnnotationBase>) arguments2) {
              arrayList.add(annotation2.getOriginal());
          }
          return arrayList;
      }

      // 1 for left-to-right, 0 for right-to-left, 2 if no strong character is found
      public int firstStrongDirection(CharSequence charSequence, int i) {
          byte b = 2;
          // Scans only the first i characters and stops at the first strong one; weak or neutral
          // characters keep 2. For example, "12ab" returns 1 at 'a', because digits have
          // directionality 3 and do not stop the scan. i must not exceed the sequence length, or
          // charAt throws.
          for (int i2 = 0; i2 < i && b == 2; i2++) {
              byte directionality = Character.getDirectionality(charSequence.charAt(i2));
              FlexibleCallback flexibleCallback = NullabilityDefaults.DEFAULT_NOT_NULL;
              // Directionality 0 and the embedding and override codes 14 and 15 reach b = 1 below;
              // 1, 2, 16 and 17 set 0, and continue skips that assignment.
              if (directionality != 0) {
                  if (directionality != 1 && directionality != 2) {
                      switch (directionality) {
                          case 14:
                          case 15:
                              break;
                          case 16:
                          case 17:
                              b = 0;
                              continue;
                          default:
                              b = 2;
                              continue;
                      }
                  } else {
                      b = 0;
                      continue;
                  }
              }
              b = 1;
          }
          return b;
      }

      public boolean isEligible() {
          // True only when this object's runtime class implements Eligible.
          return this instanceof Eligible;
      }

      public void moveTo(float x, float y, float z, PathSink p) {
          // Drops z and forwards only x and y to the path.
          p.moveTo(x, y);
      }

      @Override
      public SizedValue transform(SizedValue permissions, OptionsMap callbackArgs) {
          // Returns permissions unchanged; callbackArgs is ignored.
          return permissions;
      }

      public void logUncaught(final Throwable th) {
          // Logs at ERROR level 6 under the GlideExecutor tag only when that tag is loggable at
          // that level; otherwise the throwable is dropped.
          if (Log.isLoggable("GlideExecutor", 6)) {
              Log.e("GlideExecutor", "Request threw uncaught throwable", th);
          }
      }

      @Override
      public Object read(JsonReader reader) throws IOException {
          DelegatingFunction serializer = Serializers.INSTANCE;
          reader.beginObject();
          String key = null;
          String value = null;
          while (reader.hasNext()) {
              String name = reader.nextName();
              if (name.equals("key")) {
                  key = reader.nextString();
                  if (key == null) {
                      throw new NullPointerException("Null key");
                  }
              } else if (name.equals("value")) {
                  value = reader.nextString();
                  if (value == null) {
                      throw new NullPointerException("Null value");
                  }
              } else {
                  reader.skipValue();
              }
          }
          reader.endObject();
          String missing;
          // Collects every missing name so one message reports both; with only value absent the
          // text is "Missing required properties: value", and with both absent "Missing required
          // properties: key value".
          if (key == null) {
              missing = " key";
          } else {
              missing = "";
          }
          if (value == null) {
              missing = missing.concat(" value");
          }
          if (!missing.isEmpty()) {
              throw new IllegalStateException("Missing required properties:".concat(missing));
          }
          return new CustomAttribute(key, value);
      }

      @Override
      public Object apply(Object obj) {
          return (ResponseBody) obj;
      }

      @Override
      public String getMinSdkVersion(Context ctx) {
          ApplicationInfo applicationInfo = ctx.getApplicationInfo();
          return applicationInfo != null && Build.VERSION.SDK_INT >= 24 ? String.valueOf(applicationInfo.minSdkVersion)
                  : "";
      }
  }
