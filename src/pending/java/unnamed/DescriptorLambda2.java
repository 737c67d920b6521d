/*
 * Packs thirty one-argument callbacks into a single class, told apart by an integer kind fixed at
 * construction. The static block creates one shared instance for each kind from 0 to 29, all with
 * arity 1. invoke dispatches on kind through a switch and casts the untyped argument to whatever
 * that case expects. Most cases first pass the argument to a NullChecks method, then convert, test
 * or wrap it, while a few ignore it. This class adds only the final kind field as per-instance
 * state.
 */
package unnamed;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public final class DescriptorLambda2 extends LambdaBase implements Callback5 {

    public static final DescriptorLambda2 ARRAY_ELEMENT_LIST;
    public static final DescriptorLambda2 BOOLEAN_VALUE_CHECK;
    public static final DescriptorLambda2 MAP_ENTRY_TO_STRING;
    public static final DescriptorLambda2 SCRIPT_TYPE_CHECK;
    public static final DescriptorLambda2 CONSTANT_BOOLEAN_RESULT;
    public static final DescriptorLambda2 REFERENCE_MODULE_NAME;
    public static final DescriptorLambda2 MEMBER_NAME_FILTER;
    public static final DescriptorLambda2 CLASS_WRAPPER;
    public static final DescriptorLambda2 CLASS_HANDLE;
    public static final DescriptorLambda2 NULLABLE_CLASS_CHECK;
    public static final DescriptorLambda2 ANNOTATION_NULL_A;
    public static final DescriptorLambda2 ANNOTATION_NULL_B;
    public static final DescriptorLambda2 ANNOTATION_NULL_C;
    public static final DescriptorLambda2 ANNOTATION_PACKAGE_FILTER;
    public static final DescriptorLambda2 TYPE_FROM_DECLARATION;
    public static final DescriptorLambda2 EMPTY_STRING_SUPPLIER;
    public static final DescriptorLambda2 IDENTITY_DESCRIPTOR;
    public static final DescriptorLambda2 ELLIPSIS_SUPPLIER;
    public static final DescriptorLambda2 IDENTITY_DESCRIPTOR_2;
    public static final DescriptorLambda2 QUALIFIER_NAME;
    public static final DescriptorLambda2 TYPE_OF_ANNOTATED;
    public static final DescriptorLambda2 ZERO_SUPPLIER;
    public static final DescriptorLambda2 TRUE_SUPPLIER;
    public static final DescriptorLambda2 DESCRIPTOR_TO_STRING;
    public static final DescriptorLambda2 DESCRIPTOR_TO_STRING_2;
    public static final DescriptorLambda2 UNMAPPED_TARGET_TYPE;
    public static final DescriptorLambda2 REPEATABLE_CONTAINER;
    public static final DescriptorLambda2 RETURN_TYPE_CLASS;
    public static final DescriptorLambda2 CLASS_DESCRIPTOR;
    public static final DescriptorLambda2 DEFAULT_DESCRIPTOR_STRING;

    static {
        // Every instance gets arity 1, matching the single argument invoke takes; the second
        // constructor argument is the switch case the instance will run, and only that case
        // defines its behaviour.
        int i = 1;
        ARRAY_ELEMENT_LIST = new DescriptorLambda2(i, 0);
        BOOLEAN_VALUE_CHECK = new DescriptorLambda2(i, 1);
        MAP_ENTRY_TO_STRING = new DescriptorLambda2(i, 2);
        SCRIPT_TYPE_CHECK = new DescriptorLambda2(i, 3);
        CONSTANT_BOOLEAN_RESULT = new DescriptorLambda2(i, 4);
        REFERENCE_MODULE_NAME = new DescriptorLambda2(i, 5);
        MEMBER_NAME_FILTER = new DescriptorLambda2(i, 6);
        CLASS_WRAPPER = new DescriptorLambda2(i, 7);
        CLASS_HANDLE = new DescriptorLambda2(i, 8);
        NULLABLE_CLASS_CHECK = new DescriptorLambda2(i, 9);
        ANNOTATION_NULL_A = new DescriptorLambda2(i, 10);
        ANNOTATION_NULL_B = new DescriptorLambda2(i, 11);
        ANNOTATION_NULL_C = new DescriptorLambda2(i, 12);
        ANNOTATION_PACKAGE_FILTER = new DescriptorLambda2(i, 13);
        TYPE_FROM_DECLARATION = new DescriptorLambda2(i, 14);
        EMPTY_STRING_SUPPLIER = new DescriptorLambda2(i, 15);
        IDENTITY_DESCRIPTOR = new DescriptorLambda2(i, 16);
        ELLIPSIS_SUPPLIER = new DescriptorLambda2(i, 17);
        IDENTITY_DESCRIPTOR_2 = new DescriptorLambda2(i, 18);
        QUALIFIER_NAME = new DescriptorLambda2(i, 19);
        TYPE_OF_ANNOTATED = new DescriptorLambda2(i, 20);
        ZERO_SUPPLIER = new DescriptorLambda2(i, 21);
        TRUE_SUPPLIER = new DescriptorLambda2(i, 22);
        DESCRIPTOR_TO_STRING = new DescriptorLambda2(i, 23);
        DESCRIPTOR_TO_STRING_2 = new DescriptorLambda2(i, 24);
        UNMAPPED_TARGET_TYPE = new DescriptorLambda2(i, 25);
        REPEATABLE_CONTAINER = new DescriptorLambda2(i, 26);
        RETURN_TYPE_CLASS = new DescriptorLambda2(i, 27);
        CLASS_DESCRIPTOR = new DescriptorLambda2(i, 28);
        DEFAULT_DESCRIPTOR_STRING = new DescriptorLambda2(i, 29);
    }

    /**
     * Selects the switch case in invoke: 0 to 28 have their own cases, and every other value,
     * including 29, runs the default rendering case.
     */
    public final int kind;

    /**
     * arity goes unchanged to LambdaBase; kind is not range-checked, so an out-of-range kind runs
     * the default case.
     */
    public DescriptorLambda2(int arity, int kind) {
        super(arity);
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object arg) {
        // In most cases a wrong argument type for the chosen kind fails with ClassCastException at
        // the cast, before any null check runs.
        switch (this.kind) {
        case 0: {
                // Ignores arg; each call builds a new wrapper around the collection fetched for
                // BuiltInNames.COLLECTION.
                CollectionWrapper wrapper = new CollectionWrapper((Collection) BundleUtils.getCollection(BuiltInNames.COLLECTION));
                return wrapper;
            }
        case 1: {
                ByteBufferView view = (ByteBufferView) arg;
                NullChecks.checkParameter(view, "it");
                // Only encoding 1 is converted; any other encoding leaves the buffer untouched,
                // and both paths return the shared EmptyResult.
                if (view.encoding == 1) {
                    // Decode cp1252 bytes in place into little-endian two-byte code units.
                    char[] codePage = CodePageTables.forCodePage(1252);
                    int offset = view.offset;
                    int count = view.length;
                    // Output starts count bytes before the input and each input byte becomes two
                    // output bytes, so after step i the writes reach at most offset + i, the byte
                    // just read, and unread input is never overwritten. Example: offset 10 and
                    // count 3 give target 7; byte 10 goes to 7 and 8, byte 11 to 9 and 10, byte 12
                    // to 11 and 12. The caller must leave at least count bytes before offset, or
                    // target goes negative.
                    int target = offset - count;
                    for (int index = 0; index < count; index++) {
                        byte[] bytes = view.bytes;
                        int value = ByteReader.byteAt(offset, bytes);
                        offset++;
                        // Values below 128 are stored as they are; higher ones are replaced by the
                        // table entry at value minus 128.
                        if (value >= 128) {
                            value = codePage[value - 128];
                        }
                        // The low byte is stored at target and the high byte after it.
                        int high = target + 1;
                        bytes[target] = (byte) (value & 255);
                        target += 2;
                        bytes[high] = (byte) (value >> 8);
                    }
                }
                return EmptyResult.INSTANCE;
            }
        case 2: {
                ByteBufferView view = (ByteBufferView) arg;
                NullChecks.checkParameter(view, "it");
                // Only rejects a null argument; nothing is read from it.
                EmptyResult result = EmptyResult.INSTANCE;
                return result;
            }
        case 3: {
                // Builds "key=value"; the key must be a String or the cast fails.
                Map.Entry entry = (Map.Entry) arg;
                NullChecks.checkParameter(entry, "entry");
                String key = (String) entry.getKey();
                Object value = entry.getValue();
                String label = "toString(...)";
                String text;
                // Each primitive array type needs its own Arrays.toString overload, because an
                // array's own toString prints only its type and identity hash; Object[] uses the
                // shallow form, so arrays nested inside it still print that way.
                if (value instanceof boolean[]) {
                    text = Arrays.toString((boolean[]) value);
                    NullChecks.checkValue(text, label);
                } else if (value instanceof char[]) {
                    text = Arrays.toString((char[]) value);
                    NullChecks.checkValue(text, label);
                } else if (value instanceof byte[]) {
                    text = Arrays.toString((byte[]) value);
                    NullChecks.checkValue(text, label);
                } else if (value instanceof short[]) {
                    text = Arrays.toString((short[]) value);
                    NullChecks.checkValue(text, label);
                } else if (value instanceof int[]) {
                    text = Arrays.toString((int[]) value);
                    NullChecks.checkValue(text, label);
                } else if (value instanceof float[]) {
                    text = Arrays.toString((float[]) value);
                    NullChecks.checkValue(text, label);
                } else if (value instanceof long[]) {
                    text = Arrays.toString((long[]) value);
                    NullChecks.checkValue(text, label);
                } else if (value instanceof double[]) {
                    text = Arrays.toString((double[]) value);
                    NullChecks.checkValue(text, label);
                } else if (value instanceof Object[]) {
                    text = Arrays.toString((Object[]) value);
                    NullChecks.checkValue(text, label);
                } else {
                    // Values that are not arrays use their own toString.
                    text = value.toString();
                }
                // Adding the char '=' to a String joins it as text; for example, key "size" with
                // int[]{1, 2} gives "size=[1, 2]".
                return key + '=' + text;
            }
        case 4: {
                Boolean flag = (Boolean) arg;
                // The flag's value is ignored; only its non-null check matters, and the result is
                // always the shared UnitValue.
                NullChecks.checkParameter(flag, "it");
                UnitValue unitValue = UnitValue.INSTANCE;
                return unitValue;
            }
        case 5: {
                DeclarationBase descriptor = (DeclarationBase) arg;
                NullChecks.checkParameter(descriptor, "it");
                String fqName = NullChecks.fqNameOf(descriptor);
                // True when the declaration's fully qualified name matches any entry of
                // NameFilterSet.FILTER, whatever kind of declaration it is.
                return Boolean.valueOf(CollectionHelpers.matchesAny(NameFilterSet.FILTER, fqName));
            }
        case 6: {
                DeclarationBase descriptor = (DeclarationBase) arg;
                NullChecks.checkParameter(descriptor, "it");
                boolean z = false;
                // Same name test as kind 5, but a declaration that is not a ClassLikeDescriptor
                // yields false without its name being computed.
                if (descriptor instanceof ClassLikeDescriptor) {
                    String fqName = NullChecks.fqNameOf(descriptor);
                    if (CollectionHelpers.matchesAny(NameFilterSet.FILTER, fqName)) {
                        z = true;
                    }
                }
                return Boolean.valueOf(z);
            }
        case 7: {
                Class clazz = (Class) arg;
                NullChecks.checkParameter(clazz, "it");
                // Kinds 7 and 8 differ only in the wrapper type built around the non-null class.
                ClassWrapper classWrapper = new ClassWrapper(clazz);
                return classWrapper;
            }
        case 8: {
                Class clazz = (Class) arg;
                NullChecks.checkParameter(clazz, "it");
                ClassHandle classHandle = new ClassHandle(clazz);
                return classHandle;
            }
        case 9: {
                KotlinType2 type = (ClassTypeNode) arg;
                // Uses checkNotNull rather than checkParameter, then reports whether the type's
                // descriptor is a ConcreteClassDescriptor; a null descriptor gives false.
                NullChecks.checkNotNull(type);
                Object descriptor = type.getDescriptor();
                return Boolean.valueOf(descriptor instanceof ConcreteClassDescriptor);
            }
        case 10: {
                ClassLikeDescriptor descriptor = (ClassLikeDescriptor) arg;
                // Kinds 10, 11 and 12 behave the same way: they reject a null argument and always
                // return null.
                NullChecks.checkParameter(descriptor, "$this$null");
                return null;
            }
        case 11: {
                ClassLikeDescriptor descriptor = (ClassLikeDescriptor) arg;
                NullChecks.checkParameter(descriptor, "$this$null");
                return null;
            }
        case 12: {
                ClassLikeDescriptor descriptor = (ClassLikeDescriptor) arg;
                NullChecks.checkParameter(descriptor, "$this$null");
                return null;
            }
        case 13: {
                DeclarationBase descriptor = (DeclarationBase) arg;
                NullChecks.checkParameter(descriptor, "it");
                return ByteReader.findOwner(descriptor);
            }
        case 14: {
                MemberCollection memberCollection = (MemberCollection) arg;
                NullChecks.checkParameter(memberCollection, "it");
                List copyOf = CollectionHelpers.copyOf(memberCollection);
                return copyOf;
            }
        case 15: {
                AnnotationBase annotation = (AnnotationBase) arg;
                // The argument is neither checked nor used, so null is accepted here.
                String empty = "";
                return empty;
            }
        case 16: {
                // Kinds 16 and 18 return their non-null argument unchanged.
                KotlinType2 type = (KotlinType2) arg;
                NullChecks.checkParameter(type, "it");
                return type;
            }
        case 17: {
                AnnotationBase annotation = (AnnotationBase) arg;
                NullChecks.checkParameter(annotation, "it");
                return "...";
            }
        case 18: {
                KotlinType2 type = (KotlinType2) arg;
                NullChecks.checkParameter(type, "it");
                return type;
            }
        case 19: {
                MessageLite2 message = (MessageLite2) arg;
                NullChecks.checkParameter(message, "it");
                return message.getName();
            }
        case 20: {
                // No null check here; the argument must be an AnnotationBase that is also a
                // TypedDescriptor, or the cast throws.
                KotlinType2 type = ((TypedDescriptor) ((AnnotationBase) arg)).getType();
                return type;
            }
        case 21: {
                AnnotationOwner annotationOwner = (AnnotationOwner) arg;
                NullChecks.checkParameter(annotationOwner, "it");
                // Returns a boxed Integer 0, whatever the owner.
                return 0;
            }
        case 22: {
                // Accepts any argument, including null, with no cast.
                return Boolean.TRUE;
            }
        case 23: {
                KotlinType2 type = (KotlinType2) arg;
                NullChecks.checkParameter(type, "it");
                // Kinds 23 and 24 both return the type's own toString.
                return type.toString();
            }
        case 24: {
                KotlinType2 type = (KotlinType2) arg;
                NullChecks.checkParameter(type, "it");
                return type.toString();
            }
        case 25: {
                ModuleNode module = (ModuleNode) arg;
                NullChecks.checkParameter(module, "module");
                KotlinType2 type = null;
                // When getOrNull yields null, type stays null and the error type below is used
                // instead.
                AnnotationBase annotation = NullChecks.getOrNull(TargetConstants.KEY, module.getBuiltIns().findAnnotation(TargetNames.ANNOTATION_TARGET));
                if (annotation != null) {
                    type = ((TypedDescriptor) annotation).getType();
                }
                if (type == null) {
                    // The fallback type is tagged with the UNMAPPED_ANNOTATION_TARGET_TYPE
                    // diagnostic.
                    type = BuiltInNames.createErrorType(DiagnosticKind.UNMAPPED_ANNOTATION_TARGET_TYPE);
                }
                return type;
            }
        case 26: {
                ModuleNode module = (ModuleNode) arg;
                NullChecks.checkParameter(module, "module");
                // Reads the module's dependency list from its DEPENDENCIES capability, using the
                // first entry of ModuleDependencies.PROPERTIES.
                Iterable iterable = (Iterable) (List) NullChecks.getValue(((ModuleDependencies) module.getCapability(ModuleKeys.DEPENDENCIES)).dependencies, ModuleDependencies.PROPERTIES[0]);
                ArrayList arrayList = new ArrayList();
                // Keeps only the ExpressionNode dependencies, in list order, so the result is the
                // first such dependency.
                for (Object obj : iterable) {
                    if (obj instanceof ExpressionNode) {
                        arrayList.add(obj);
                    }
                }
                return (ExpressionNode) CollectionHelpers.first(arrayList);
            }
        case 27: {
                Method method = (Method) arg;
                // Kind 27 resolves a reflected method's return type to a ClassIdentifier; kind 28
                // does the same for a class passed in directly.
                Class returnType = method.getReturnType();
                NullChecks.checkValue(returnType, "getReturnType(...)");
                ClassIdentifier classId = ClassIdResolver.toClassId(returnType);
                return classId;
            }
        case 28: {
                Class clazz = (Class) arg;
                NullChecks.checkNotNull(clazz);
                ClassIdentifier classId = ClassIdResolver.toClassId(clazz);
                return classId;
            }
        default: {
                ClassLikeDescriptor descriptor = (ClassLikeDescriptor) arg;
                NullChecks.checkParameter(descriptor, "descriptor");
                // Reached by kind 29 and any other unmatched kind: renders the class descriptor
                // and appends the resolved type's description after " | ".
                DescriptorPrinter printer = DescriptorPrinter.RENDERER;
                String render = printer.render(descriptor);
                TypeWrapper typeWrapper = TypeLookup.resolve(descriptor);
                return render + " | " + typeWrapper.describe();
            }
        }
    }
}
