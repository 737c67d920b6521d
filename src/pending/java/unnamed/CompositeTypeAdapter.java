/*
 * A single Gson TypeAdapter whose kind field picks one of five behaviours, each set by its own
 * constructor. Kind 0 reads and writes Java arrays, kind 1 handles collections made by an
 * ObjectConstructor, and kind 2 handles Date, Timestamp or java.sql.Date values through a list of
 * DateFormats. Kind 3 passes a delegate's values through a class check, and kind 4 maps enum
 * constants by name. The target and delegate fields change meaning with kind, so read, write and
 * toString each cast them inside the same switch.
 */
package unnamed;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

public final class CompositeTypeAdapter extends TypeAdapter {
    /**
     * Kind 0 holds the array component class, kind 1 the ObjectConstructor, kinds 2 and 3 the
     * expected class, and kind 4 a map from JSON name to constant.
     */
    public final Object target;
    /**
     * Kinds 0 and 1 hold the element wrapper, kind 2 the ArrayList of formats, kind 3 the
     * DelegateWrapper, and kind 4 a map from constant to JSON name.
     */
    public final Object delegate;

    // Selects which of the adapter behaviours this instance provides
    public final int kind;

    public static final AdapterFactory FACTORY = new AdapterFactory(0);


    @Override
    public String toString() {
        switch (this.kind) {
            case 0:
                return super.toString();
            case 1:
                return super.toString();
            case 2: {
                // Only the first format is named, which is the Locale.US one added first by the
                // constructor.
                DateFormat dateFormat = (DateFormat) ((ArrayList<DateFormat>) this.delegate).get(0);
                if (dateFormat instanceof SimpleDateFormat) {
                    return "DefaultDateTypeAdapter(" + ((SimpleDateFormat) dateFormat).toPattern() + ")";
                }
                return "DefaultDateTypeAdapter(" + dateFormat.getClass().getSimpleName() + ")";
            }

            case 3:
                return super.toString();
            case 4:
                return super.toString();
        }
        return super.toString();
    }


    public CompositeTypeAdapter(Gson context, TypeAdapter type, Class clazz) {
        this.kind = 0;
        this.delegate = new TypeAdapterRuntimeTypeWrapper(context, type, clazz);
        this.target = clazz;
    }

    public CompositeTypeAdapter(DelegateWrapper wrapper, Class valueType) {
        this.kind = 3;
        this.delegate = wrapper;
        this.target = valueType;
    }

    public CompositeTypeAdapter(Gson ctx, Type elementType, TypeAdapter elementTypeAdapter, ObjectConstructor ctor) {
        this.kind = 1;
        this.delegate = new TypeAdapterRuntimeTypeWrapper(ctx, elementTypeAdapter, elementType);
        this.target = ctor;
    }

    public CompositeTypeAdapter(Class valueType) {

        this.kind = 4;
        this.target = new HashMap();
        this.delegate = new HashMap();

        try {
            // valueType must be an enum class, and each constant's public field may carry a
            // SerializedName annotation.
            for (Object obj : valueType.getEnumConstants()) {
                Enum constant = (Enum) obj;
                String name = constant.name();
                Field field = valueType.getField(name);

                SerializedName serializedName = (SerializedName) field.getAnnotation(SerializedName.class);

                if (serializedName != null) {
                    // With SerializedName, the annotated value replaces the constant name for both
                    // reading and writing, while alternates are accepted only when reading.
                    name = serializedName.value();
                    String[] alternates = serializedName.alternate();

                    // When names repeat, the later put wins, and a constant's primary name is put
                    // after its alternates, so it overrides an equal alternate.
                    for (String alternate : alternates) {
                        ((HashMap) this.target).put(alternate, constant);
                    }
                }

                ((HashMap) this.target).put(name, constant);
                ((HashMap) this.delegate).put(constant, name);
            }
        } catch (NoSuchFieldException e) {

            // A constant without a matching public field ends construction with an AssertionError.
            throw new AssertionError(e);
        }
    }

    public CompositeTypeAdapter(int dateStyle, int timeStyle, Class clazz) {

        this.kind = 2;
        this.delegate = new ArrayList();


        // Only these three classes are accepted, matching the three branches that read builds its
        // result from.
        if (clazz != Date.class && clazz != java.sql.Date.class && clazz != Timestamp.class) {

            throw new IllegalArgumentException("Date type must be one of " + Date.class + ", " + Timestamp.class + ", or " + java.sql.Date.class + " but was " + clazz);
        } else {
            this.target = clazz;
            ((ArrayList<DateFormat>) this.delegate).add(DateFormat.getDateTimeInstance(dateStyle, timeStyle, Locale.US));
            // The default-locale format is added only when the default locale differs from
            // Locale.US, so a US default leaves a single locale format.
            if (!Locale.getDefault().equals(Locale.US)) {
                ((ArrayList<DateFormat>) this.delegate).add(DateFormat.getDateTimeInstance(dateStyle, timeStyle));
            }

            // A third format from DateFormats is appended when majorVersion is at least 9.
            if (JavaVersionInfo.majorVersion >= 9) {
                ((ArrayList<DateFormat>) this.delegate).add(DateFormats.getDateTimeInstance(dateStyle, timeStyle));
            }

        }
    }

    @Override
    public final Object read(JsonReader jsonReader) {
        Object obj;
        switch (this.kind) {
            case 0: {
                // When peek returns 9, the token is consumed with nextNull and null is returned;
                // kinds 1, 2 and 4 do the same.
                if (jsonReader.peek() == 9) {
                    jsonReader.nextNull();
                    obj = null;
                } else {
                    // Elements are buffered first because the array length is unknown until
                    // endArray; three elements, for example, yield an array of length 3 of the
                    // target component type, filled in order.
                    ArrayList arrayList = new ArrayList();
                    jsonReader.beginArray();
                    while (jsonReader.hasNext()) {
                        arrayList.add(((TypeAdapterRuntimeTypeWrapper) this.delegate).delegate.read(jsonReader));
                    }
                    jsonReader.endArray();
                    int size = arrayList.size();
                    Object newInstance = Array.newInstance((Class) this.target, size);
                    for (int i = 0; i < size; i++) {
                        Array.set(newInstance, i, arrayList.get(i));
                    }
                    obj = newInstance;
                }
                return obj;

            }

            case 1: {
                if (jsonReader.peek() == 9) {
                    jsonReader.nextNull();
                    obj = null;
                } else {

                    ObjectConstructor objectConstructor = (ObjectConstructor) this.target;

                    // The concrete collection class comes from the ObjectConstructor, not from
                    // this adapter.
                    Collection construct = (Collection) objectConstructor.construct();
                    jsonReader.beginArray();
                    while (jsonReader.hasNext()) {
                        construct.add(((TypeAdapterRuntimeTypeWrapper) this.delegate).delegate.read(jsonReader));
                    }
                    jsonReader.endArray();
                    obj = construct;
                }
                return obj;

            }
            case 2: {
                if (jsonReader.peek() == 9) {
                    jsonReader.nextNull();

                    obj = null;

                } else {
                    String nextString = jsonReader.nextString();
                    Date parse = null;
                    // The lock guards the shared DateFormat instances, which are not thread-safe,
                    // and write takes the same lock.
                    synchronized (this.delegate) {

                        // Try each configured format, then fall back to ISO 8601
                        for (DateFormat dateFormat : (ArrayList<DateFormat>) this.delegate) {
                            try {
                                parse = dateFormat.parse(nextString);
                                // The first format that parses wins, so the Locale.US format is
                                // tried before the default-locale and DateFormats ones.
                                break;
                            } catch (ParseException ignored) {
                            }
                        }
                        if (parse == null) {
                            try {
                                // ISO8601Utils is tried last, and its failure becomes a
                                // JsonSyntaxException carrying the raw string.
                                parse = ISO8601Utils.parse(nextString, new ParsePosition(0));

                            } catch (ParseException e) {

                                throw new JsonSyntaxException(nextString, e);
                            }
                        }

                    }
                    Class cls = (Class) this.target;
                    if (cls == Date.class) {

                        obj = parse;
                    } else if (cls == Timestamp.class) {
                        obj = new Timestamp(parse.getTime());

                    } else if (cls == java.sql.Date.class) {
                        obj = new java.sql.Date(parse.getTime());

                    } else {

                        throw new AssertionError();
                    }
                }
                return obj;
            }
            case 3: {
                Class cls = (Class) this.target;
                Object obj2 = ((DelegateWrapper) this.delegate).delegate.read(jsonReader);

                // A null value passes through, while any non-null value of another class is
                // rejected.
                if (obj2 != null && !cls.isInstance(obj2)) {
                    throw new JsonSyntaxException("Expected a " + cls.getName() + " but was " + obj2.getClass().getName());
                }
                obj = obj2;


                return obj;

            }

            default: {
                if (jsonReader.peek() == 9) {
                    jsonReader.nextNull();
                    obj = null;
                } else {
                    // A name absent from the map yields null rather than an error.
                    obj = ((HashMap) this.target).get(jsonReader.nextString());
                }
                return obj;

            }
        }
    }

    @Override
    public final void write(JsonWriter jsonWriter, Object obj) {
        Object obj2;
        switch (this.kind) {
            case 0: {
                if (obj == null) {
                    jsonWriter.nullValue();
                } else {
                    jsonWriter.beginArray();
                    // Array.getLength and Array.get let one path handle primitive and object
                    // arrays alike, boxing primitive elements.
                    int length = Array.getLength(obj);
                    for (int i = 0; i < length; i++) {
                        obj2 = Array.get(obj, i);
                        ((TypeAdapterRuntimeTypeWrapper) this.delegate).write(jsonWriter, obj2);
                    }
                    jsonWriter.endArray();
                }

                return;


            }
            case 1: {
                Collection collection = (Collection) obj;
                if (collection == null) {
                    jsonWriter.nullValue();
                } else {
                    jsonWriter.beginArray();
                    Iterator it = collection.iterator();
                    while (it.hasNext()) {
                        Object next = it.next();
                        ((TypeAdapterRuntimeTypeWrapper) this.delegate).write(jsonWriter, next);
                    }
                    jsonWriter.endArray();
                }
                return;


            }
            case 2: {
                Date date = (Date) obj;
                if (date == null) {
                    jsonWriter.nullValue();
                } else {
                    synchronized ((ArrayList<DateFormat>) this.delegate) {
                        // Writing always uses the first format, the Locale.US one, whichever
                        // format parsed the value.
                        jsonWriter.value(((DateFormat) ((ArrayList<DateFormat>) this.delegate).get(0)).format(date));

                    }

                }
                return;

            }
            case 3: {
                ((DelegateWrapper) this.delegate).delegate.write(jsonWriter, obj);
                return;

            }

            default: {

                Enum constant = (Enum) obj;
                // A null constant writes a JSON null, and any other constant writes the name
                // stored for it by the constructor.
                jsonWriter.value(constant == null ? null : (String) ((HashMap) this.delegate).get(constant));
                return;

            }
        }
    }
}
