/*
 * Groups unrelated static helpers. One group queries and rebuilds type structures: it searches
 * type arguments recursively, collects type parameters, picks upper bounds and rebuilds types.
 * Another builds a translation animator for a view transition. A third group finds font files on
 * disk or inside nested archives and reads family and style from a font's name table, falling back
 * to parsing the file name. The last helper escapes a byte string into printable text. No state is
 * shared between the groups; the font readers only share the OffsetTable they fill in and the
 * big-endian readers readUInt16 and readInt32.
 */
package unnamed;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.TimeInterpolator;
import android.util.Log;
import android.view.View;

import androidx.transition.Transition;

import com.zalratec.books.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public abstract class TypeUtilities {
    public static final int NONE = 0;

    public static final TypeProjectionImpl toTypeProjection(KotlinType2 kotlinType2) {
        Preconditions.checkNotNullParameter(kotlinType2, "<this>");
        return new TypeProjectionImpl(kotlinType2);
    }

    /**
     * Returns true when the type, or any type nested in its arguments at any depth, has the given
     * constructor. An argument is not searched when it is a star projection, or when the type
     * parameter at the same index is in the exclusion set. A null set excludes nothing.
     */
    public static final boolean containsClassifier(KotlinType2 kotlinType2, TypeConstructor typeConstructor, Set<? extends TypeParameterDescriptor> set) {
        if (Preconditions.areEqual(kotlinType2.getConstructor(), typeConstructor)) {
            return true;
        }
        Annotated declarationDescriptor = kotlinType2.getConstructor().getDeclarationDescriptor();
        TypeParametersHolder typeParametersHolder = declarationDescriptor instanceof TypeParametersHolder ? (TypeParametersHolder) declarationDescriptor : null;
        List<TypeParameterDescriptor> typeParameters = typeParametersHolder != null ? typeParametersHolder.getTypeParameters() : null;
        IndexedIterable indexedIterable = CollectionUtils.withIndex((Iterable) kotlinType2.getArguments());
        // A type with no arguments skips the loop and falls through to false, unless its own
        // constructor already matched above.
        if (!((Object) indexedIterable instanceof Collection) || !((Collection) (Object) indexedIterable).isEmpty()) {
            Iterator it = indexedIterable.iterator();
            while (true) {
                FlexibleIterator flexibleIterator = (FlexibleIterator) it;
                if (!flexibleIterator.iterator.hasNext()) {
                    break;
                }
                IndexedValue indexedValue = (IndexedValue) flexibleIterator.next();
                int i = indexedValue.index;
                TypeProjection typeProjection = (TypeProjection) indexedValue.value;
                TypeParameterDescriptor typeParameter;
                // When the declaration does not hold type parameters, no parameter can be looked
                // up, so the exclusion set has no effect for this type's arguments.
                if (typeParameters != null) {
                    typeParameter = (TypeParameterDescriptor) CollectionUtils.getOrNull(i, typeParameters);
                } else {
                    typeParameter = null;
                }
                // Recursion happens only for an argument whose parameter is unknown or not
                // excluded, and which is not a star projection. The first argument that contains
                // the constructor ends the search with true.
                boolean found = (typeParameter == null || set == null || !set.contains(typeParameter)) && !typeProjection.isStarProjection() ? containsClassifier(typeProjection.getType(), typeConstructor, set) : false;
                if (found) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Sets the view to its starting translation at once and returns an animator that moves it to
     * toX/toY, or null when there is no distance to cover. x and y are the view's base position,
     * and the listener is given them together with the translation the view had on entry.
     */
    public static ObjectAnimator createTranslationAnimator(View view, TransitionValues transitionValues, int x, int y, float fromX, float fromY, float toX, float toY, TimeInterpolator interpolator, Transition transition) {
        float translationX = view.getTranslationX();
        float translationY = view.getTranslationY();
        int[] position = (int[]) transitionValues.view.getTag(R.id.transition_position);
        // A position stored in the tag overrides the passed start. For example, a tag of [120, 40]
        // with x=100, y=30 and a current translation of (5, 0) gives fromX = 20 + 5 = 25 and fromY
        // = 10 + 0 = 10.
        if (position != null) {
            fromX = (position[0] - x) + translationX;
            fromY = (position[1] - y) + translationY;
        }
        // Start position in the same coordinates as x and y: the start translation without the
        // entry translation, rounded, plus the base position. With the numbers above, startX =
        // round(25 - 5) + 100 = 120.
        int startX = Math.round(fromX - translationX) + x;
        int startY = Math.round(fromY - translationY) + y;
        // The view is moved before the equality check, so it jumps to the start translation even
        // when null is returned and nothing animates.
        view.setTranslationX(fromX);
        view.setTranslationY(fromY);
        if (fromX == toX && fromY == toY) {
            return null;
        }
        PropertyValuesHolder holderX = PropertyValuesHolder.ofFloat(View.TRANSLATION_X, fromX, toX);
        PropertyValuesHolder holderY = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, fromY, toY);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, holderX, holderY);
        // One listener object is registered with the transition, the animator's end and cancel
        // events, and its pause events, so every one of these lifecycle events reaches the same
        // state.
        TranslationAnimatorListener translationAnimatorListener = new TranslationAnimatorListener(view, transitionValues.view, startX, startY, translationX, translationY);
        transition.addListener(translationAnimatorListener);
        animator.addListener(translationAnimatorListener);
        animator.addPauseListener(translationAnimatorListener);
        animator.setInterpolator(interpolator);
        return animator;
    }

    /**
     * Builds a projection of the type. If the descriptor's getSupertype() value is the same
     * instance as kotlinTypeRef, INVARIANT is used instead. With a null descriptor the left side
     * is null, so a null kotlinTypeRef also becomes INVARIANT, while any non-null ref is kept.
     */
    public static final TypeProjectionImpl createProjection(KotlinType2 kotlinType2, KotlinTypeRef kotlinTypeRef, TypeParameterDescriptor typeParameterDescriptor) {
        Preconditions.checkNotNullParameter(kotlinType2, "type");
        if ((typeParameterDescriptor != null ? typeParameterDescriptor.getSupertype() : null) == kotlinTypeRef) {
            kotlinTypeRef = KotlinTypeRef.INVARIANT;
        }
        return new TypeProjectionImpl(kotlinType2, kotlinTypeRef);
    }

    /**
     * Builds multi-line diagnostic text: the constructor's string form, hash code and runtime
     * class, then one fqName line and one class line per level of its declaration chain.
     */
    public static final String describeClassifier(TypeConstructor typeConstructor) {
        StringBuilder sb = new StringBuilder();
        appendLine(sb, "type: " + typeConstructor);
        appendLine(sb, "hashCode: " + typeConstructor.hashCode());
        appendLine(sb, "javaClass: " + typeConstructor.getClass().getCanonicalName());
        // Walks from the declaration descriptor up through getParent() until it reaches null. A
        // constructor with no declaration adds only the first three lines.
        for (MessageLite2 declarationDescriptor = typeConstructor.getDeclarationDescriptor(); declarationDescriptor != null; declarationDescriptor = declarationDescriptor.getParent()) {
            appendLine(sb, "fqName: ".concat(DescriptorRenderer.DEFAULT.renderFqName(declarationDescriptor)));
            appendLine(sb, "javaClass: " + declarationDescriptor.getClass().getCanonicalName());
        }
        String result = sb.toString();
        Preconditions.checkNotNullExpressionValue(result, "toString(...)");
        return result;
    }

    public static final void appendLine(StringBuilder sb, String str) {
        Preconditions.checkNotNullParameter(str, "<this>");
        sb.append(str);
        sb.append('\n');
    }

    /**
     * Guesses family and style from a font file name when the name table is not used. Bold adds 1
     * to styleFlags, italic adds 2 and both together add 3; regular, normal and unrecognised
     * suffixes leave it at its initial value.
     */
    public static OffsetTable fontInfoFromName(String fileName) {
        OffsetTable info = new OffsetTable();
        // Suffixes are matched in lower case so "-Bold.TTF" matches too, but the original fileName
        // is passed on, so the family keeps its own letter case.
        String lower = fileName.toLowerCase();
        if (lower.endsWith("_b.ttf")) {
            // The first argument to trimSubstring is always the length of the suffix just matched:
            // 6 for "_b.ttf", 9 for "-bold.ttf", 11 for "-italic.ttf", 15 for "-bolditalic.ttf",
            // and so on.
            info.family = ZoomHelper.trimSubstring(6, 0, fileName);
            info.styleFlags++;
        } else if (lower.endsWith("-b.ttf")) {
            info.family = ZoomHelper.trimSubstring(6, 0, fileName);
            info.styleFlags++;
        } else if (lower.endsWith("-bold.ttf")) {
            info.family = ZoomHelper.trimSubstring(9, 0, fileName);
            info.styleFlags++;
        } else if (lower.endsWith("_i.ttf")) {
            info.family = ZoomHelper.trimSubstring(6, 0, fileName);
            info.styleFlags += 2;
        } else if (lower.endsWith("-i.ttf")) {
            info.family = ZoomHelper.trimSubstring(6, 0, fileName);
            info.styleFlags += 2;
        } else if (lower.endsWith("-italic.ttf")) {
            info.family = ZoomHelper.trimSubstring(11, 0, fileName);
            info.styleFlags += 2;
        } else if (lower.endsWith("_bi.ttf") || lower.endsWith("_ib.ttf")) {
            info.family = ZoomHelper.trimSubstring(7, 0, fileName);
            info.styleFlags += 3;
        } else if (lower.endsWith("-bi.ttf") || lower.endsWith("-ib.ttf")) {
            info.family = ZoomHelper.trimSubstring(7, 0, fileName);
            info.styleFlags += 3;
        } else if (lower.endsWith("-bolditalic.ttf") || lower.endsWith("-italicbold.ttf")) {
            info.family = ZoomHelper.trimSubstring(15, 0, fileName);
            info.styleFlags += 3;
        } else if (lower.endsWith("-regular.ttf")) {
            info.family = ZoomHelper.trimSubstring(12, 0, fileName);
        } else if (lower.endsWith("-normal.ttf")) {
            info.family = ZoomHelper.trimSubstring(11, 0, fileName);
        } else {
            // Any other name is passed 4, the length of ".ttf". This happens even when the name
            // does not end in that extension.
            info.family = ZoomHelper.trimSubstring(4, 0, fileName);
        }
        String family = (String) info.family;
        // A missing or empty family makes the whole result null, so callers never get an
        // OffsetTable without a family name.
        if (family == null || family.length() <= 0) {
            return null;
        }
        return info;
    }

    /**
     * Parses a name table held in buf into info, using only records whose platform id equals
     * wantedPlatform, or every record when it is -1. It returns whether info ends up with a
     * family. info is changed in place, so state left by an earlier call on the same object
     * carries over.
     */
    public static boolean readNameTable(byte[] buf, OffsetTable info, int wantedPlatform) {
        // A buffer too short for the 6-byte header is not parsed; the result then reflects only
        // what info already held.
        if (buf.length < 6) {
            return (String) info.family != null;
        }
        // Header layout as read here: format at offset 0 (checked by the caller), record count at
        // 2, and start of string storage at 4, with 12-byte records following from offset 6.
        int recordCount = readUInt16(2, buf);
        int stringStorageOffset = readUInt16(4, buf);
        boolean needStyle = true;
        boolean needFamily = true;
        // Visits exactly recordCount records. For a count of 2, offsets 6 and 18 are read, and 30
        // fails 30 < 24. The second bound stops early when a record would run past the buffer.
        for (int recordOffset = 6; recordOffset < recordCount * 12 && recordOffset + 12 <= buf.length; recordOffset += 12) {
            int platformId = readUInt16(recordOffset, buf);
            // encoding and language ids are not used
            readUInt16(recordOffset + 2, buf);
            readUInt16(recordOffset + 4, buf);
            int nameId = readUInt16(recordOffset + 6, buf);
            int length = readUInt16(recordOffset + 8, buf);
            int nameOffset = readUInt16(recordOffset + 10, buf);
            if (wantedPlatform == -1 || platformId == wantedPlatform) {
                // A string whose stored bytes would end beyond the buffer is skipped, not
                // truncated.
                if (nameOffset + stringStorageOffset + length > buf.length) {
                    continue;
                }
                // Strings on platform 3 are decoded as UTF-16BE; any other platform is read as
                // US-ASCII.
                String charSet = platformId == 3 ? "UTF-16BE" : "US-ASCII";
                if (nameId == 1) {
                    // Name id 1 is taken as the family. It is filled when empty, and on platform 3
                    // it keeps being replaced until a record repeats the current value ignoring
                    // case. That repeat is the only way needFamily becomes false.
                    if ((String) info.family == null || (platformId == 3 && needFamily)) {
                        try {
                            String name = new String(buf, nameOffset + stringStorageOffset, length, charSet);
                            String family = (String) info.family;
                            if (family != null && needFamily && family.equalsIgnoreCase(name)) {
                                needFamily = false;
                            } else {
                                info.family = name;
                            }
                        } catch (UnsupportedEncodingException e) {
                            // An unsupported charset clears the family, so an earlier value is
                            // lost as well.
                            info.family = null;
                        }
                    }
                } else if (nameId == 2 && needStyle) {
                    try {
                        String style = new String(buf, nameOffset + stringStorageOffset, length, charSet);
                        // Name id 2 is parsed word by word into bit flags: bold sets 1, italic or
                        // oblique sets 2, and any other word except normal or regular sets 4 and
                        // is kept in aliases. "Bold Italic" gives 3; "Condensed Bold" gives 5 with
                        // alias "condensed".
                        info.styleFlags = 0;
                        String lowerStyle = style.toLowerCase();
                        for (String word : lowerStyle.split(" ")) {
                            if (word.indexOf("bold") >= 0) {
                                info.styleFlags |= 1;
                                if (word.indexOf("italic") >= 0 || word.indexOf("oblique") >= 0) {
                                    info.styleFlags |= 2;
                                }
                            } else if (word.indexOf("italic") >= 0 || word.indexOf("oblique") >= 0) {
                                info.styleFlags |= 2;
                            } else if (!(word.indexOf("normal") >= 0 || word.indexOf("regular") >= 0)) {
                                if ((ArrayList) info.aliases == null) {
                                    info.aliases = new ArrayList<>();
                                }
                                ((ArrayList) info.aliases).add(word);
                                info.styleFlags |= 4;
                            }
                        }
                        // Only the first style record that decodes is used.
                        needStyle = false;
                    } catch (UnsupportedEncodingException e) {
                    }
                }
                // Scanning stops once both a confirmed family and a style have been found.
                // Otherwise it continues to the last record.
                if (!needFamily && !needStyle) {
                    break;
                }
            }
        }
        return (String) info.family != null;
    }

    /**
     * Adds to linkedHashSet, in discovery order, the type parameters reachable from kotlinType2
     * whose constructor is not the constructor of typeWithArguments. Parameters in set, star
     * projections, already collected declarations and the target constructor itself are not
     * entered.
     */
    public static final void collectTypeVariables(KotlinType2 kotlinType2, TypeWithArguments typeWithArguments, LinkedHashSet linkedHashSet, Set<? extends TypeParameterDescriptor> set) {
        Annotated declarationDescriptor = kotlinType2.getConstructor().getDeclarationDescriptor();
        if (declarationDescriptor instanceof TypeParameterDescriptor) {
            // A type parameter other than the target is recorded and not expanded further.
            if (!Preconditions.areEqual(kotlinType2.getConstructor(), typeWithArguments.getConstructor())) {
                linkedHashSet.add(declarationDescriptor);
                return;
            }
            // When the parameter is the target itself, its upper bounds are searched instead, so
            // parameters mentioned in its own bounds are collected.
            for (KotlinType2 upperBound : (List<KotlinType2>) ((TypeParameterDescriptor) declarationDescriptor).getUpperBounds()) {
                Preconditions.checkNotNull(upperBound);
                collectTypeVariables(upperBound, typeWithArguments, linkedHashSet, set);
            }
            return;
        }
        Annotated declarationDescriptor2 = kotlinType2.getConstructor().getDeclarationDescriptor();
        TypeParametersHolder typeParametersHolder = declarationDescriptor2 instanceof TypeParametersHolder ? (TypeParametersHolder) declarationDescriptor2 : null;
        List<TypeParameterDescriptor> typeParameters = typeParametersHolder != null ? typeParametersHolder.getTypeParameters() : null;
        Iterator it = kotlinType2.getArguments().iterator();
        int i = 0;
        while (it.hasNext()) {
            int nextIndex = i + 1;
            TypeProjection typeProjection = (TypeProjection) it.next();
            TypeParameterDescriptor typeParameterDescriptor = typeParameters != null ? (TypeParameterDescriptor) CollectionUtils.getOrNull(i, typeParameters) : null;
            // Checking the collected set before recursing means each declaration is expanded only
            // once. This also stops self-referring arguments from recursing again through the same
            // declaration.
            if ((typeParameterDescriptor == null || set == null || !set.contains(typeParameterDescriptor)) && !typeProjection.isStarProjection() && !CollectionUtils.contains(linkedHashSet, typeProjection.getType().getConstructor().getDeclarationDescriptor()) && !Preconditions.areEqual(typeProjection.getType().getConstructor(), typeWithArguments.getConstructor())) {
                KotlinType2 type = typeProjection.getType();
                Preconditions.checkNotNullExpressionValue(type, "getType(...)");
                collectTypeVariables(type, typeWithArguments, linkedHashSet, set);
            }
            i = nextIndex;
        }
    }

    public static final KotlinBuiltIns getBuiltIns(KotlinType2 kotlinType2) {
        Preconditions.checkNotNullParameter(kotlinType2, "<this>");
        KotlinBuiltIns builtIns = kotlinType2.getConstructor().getBuiltIns();
        Preconditions.checkNotNullExpressionValue(builtIns, "getBuiltIns(...)");
        return builtIns;
    }

    /**
     * Picks the first upper bound whose declaration is a class that is neither an interface nor an
     * annotation class. If no bound qualifies, the first bound in the list is returned.
     */
    public static final KotlinType2 getPrimaryUpperBound(TypeParameterDescriptor typeParameterDescriptor) {
        Object candidate;
        KotlinType2 kotlinType2;
        List upperBounds = typeParameterDescriptor.getUpperBounds();
        Preconditions.checkNotNullExpressionValue(upperBounds, "getUpperBounds(...)");
        if (!upperBounds.isEmpty()) {
            List upperBounds2 = typeParameterDescriptor.getUpperBounds();
            Preconditions.checkNotNullExpressionValue(upperBounds2, "getUpperBounds(...)");
            Iterator it = ((Iterable) upperBounds2).iterator();
            while (true) {
                if (!it.hasNext()) {
                    candidate = null;
                    break;
                }
                candidate = it.next();
                Annotated declarationDescriptor = ((KotlinType2) candidate).getConstructor().getDeclarationDescriptor();
                ClassDescriptor classDescriptor;
                if (declarationDescriptor instanceof ClassDescriptor) {
                    classDescriptor = (ClassDescriptor) declarationDescriptor;
                } else {
                    classDescriptor = null;
                }
                if (classDescriptor != null && classDescriptor.getKind() != ClassKind.INTERFACE && classDescriptor.getKind() != ClassKind.ANNOTATION_CLASS) {
                    break;
                }
            }
            kotlinType2 = (KotlinType2) candidate;
        } else {
            kotlinType2 = null;
        }
        // Reached both when the list is empty and when every bound is an interface, an annotation
        // class or not a class at all.
        if (kotlinType2 == null) {
            List upperBounds3 = typeParameterDescriptor.getUpperBounds();
            Preconditions.checkNotNullExpressionValue(upperBounds3, "getUpperBounds(...)");
            Object first = CollectionUtils.first(upperBounds3);
            Preconditions.checkNotNullExpressionValue(first, "first(...)");
            return (KotlinType2) first;
        }
        return kotlinType2;
    }

    /**
     * Reads the 12-byte header and the table directory that follows it, finds the name table, and
     * reads it into memory. It then either derives info from the file name or parses the table,
     * trying platforms 3, 1 and then any. Each failed check returns null, and the stream is closed
     * in every case.
     */
    public static OffsetTable readFontInfo(File file, boolean useFileName) {
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(file);
            int length = (int) file.length();
            byte[] header = new byte[12];
            fileInputStream.read(header);
            int version = readInt32(0, header);
            // TrueType (0x00010000) or OpenType ("OTTO")
            if (version != 65536 && version != 1330926671) {
                return null;
            }
            // Number of tables times 16, the size of one directory entry. For example, 10 tables
            // give 160 bytes and a directory ending at byte 172.
            int directoryLength = readUInt16(4, header) << 4;
            byte[] tableDirectory = new byte[directoryLength];
            int directoryEnd = directoryLength + 12;
            // A directory that reaches or passes the end of the file means there is no table data,
            // so the file is rejected.
            if (directoryEnd >= length) {
                return null;
            }
            fileInputStream.read(tableDirectory);
            // Each entry holds the tag at +0, the table offset at +8 and the length at +12.
            for (int i = 0; i < directoryLength; i += 16) {
                // "name" table tag
                if (readInt32(i, tableDirectory) == 1851878757) {
                    int tableOffset = readInt32(i + 8, tableDirectory);
                    int tableLength = readInt32(12 + i, tableDirectory);
                    // The name table must start after the directory, hold at least its 6-byte
                    // header, and end before the file does.
                    if (tableOffset < directoryEnd || tableLength < 6 || (long) tableOffset + tableLength >= length) {
                        return null;
                    }
                    // The stream is already positioned at directoryEnd, so only the gap up to the
                    // table is skipped. For example, offset 300 with the directory ending at 172
                    // skips 128 bytes.
                    long skip = tableOffset - directoryEnd;
                    if (fileInputStream.skip(skip) != skip) {
                        return null;
                    }
                    byte[] nameTable = new byte[tableLength];
                    if (fileInputStream.read(nameTable) != tableLength) {
                        return null;
                    }
                    // With useFileName the table has been read and checked but is not parsed; only
                    // the file name is used.
                    if (useFileName) {
                        return fontInfoFromName(file.getName());
                    } else if (readUInt16(0, nameTable) != 0) {
                        return null;
                    } else {
                        OffsetTable offsetTable = null;
                        OffsetTable candidate = new OffsetTable();
                        // The same candidate is shared by all three attempts, so flags or aliases
                        // set by a failed attempt remain when a later one fills in the family.
                        boolean found = readNameTable(nameTable, candidate, 3);
                        if (!found) {
                            found = readNameTable(nameTable, candidate, 1);
                        }
                        if (!found) {
                            found = readNameTable(nameTable, candidate, -1);
                        }
                        if (found) {
                            offsetTable = candidate;
                        }
                        return offsetTable;
                    }
                }
            }
            return null;
        } catch (IOException e) {
            Log.e("error font", file.getPath());
            return null;
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Big-endian unsigned 16-bit read, always in 0..65535. For example, bytes 0x01 0x02 give 258.
     */
    public static int readUInt16(int offset, byte[] buf) {
        return (buf[(offset + 1) + 0] & 255) | ((buf[offset + 0] & 255) << 8);
    }

    /**
     * Big-endian 32-bit read. A set high bit in the first byte gives a negative int, which matters
     * for the offset and length checks made on the result.
     */
    public static int readInt32(int offset, byte[] buf) {
        return ((buf[(offset + 3) + 0] & 255) << 0) | ((buf[offset + 0] & 255) << 24) | ((buf[(offset + 1) + 0] & 255) << 16) | ((buf[(offset + 2) + 0] & 255) << 8);
    }

    /**
     * True when some upper bound of the parameter refers to the parameter itself, as T does in a
     * bound of Comparable<T>. When typeConstructor is non-null, that bound's own constructor must
     * also equal it; a null typeConstructor accepts any such bound.
     */
    public static final boolean hasUpperBoundMatching(TypeParameterDescriptor typeParameterDescriptor, TypeConstructor typeConstructor, Set<? extends TypeParameterDescriptor> set) {
        Preconditions.checkNotNullParameter(typeParameterDescriptor, "typeParameter");
        List upperBounds = typeParameterDescriptor.getUpperBounds();
        Preconditions.checkNotNullExpressionValue(upperBounds, "getUpperBounds(...)");
        Iterable iterable = (Iterable) upperBounds;
        boolean isCollection = iterable instanceof Collection;
        boolean found = false;
        if (!isCollection || !((Collection) iterable).isEmpty()) {
            Iterator it = iterable.iterator();
            while (it.hasNext()) {
                KotlinType2 upperBound = (KotlinType2) it.next();
                Preconditions.checkNotNull(upperBound);
                if (containsClassifier(upperBound, typeParameterDescriptor.getDefaultType().getConstructor(), set)
                        && (typeConstructor == null || Preconditions.areEqual(upperBound.getConstructor(), typeConstructor))) {
                    found = true;
                    break;
                }
            }
        }
        return found;
    }

    public static final boolean areEqualTypes(KotlinType2 kotlinType2, KotlinType2 other) {
        return KotlinTypeChecker.INSTANCE.equalTypes(kotlinType2, other);
    }

    public static final KotlinType2 substituteArguments(KotlinType2 kotlinType2, MemberCollection typeSubstitution) {
        // Returns the same instance when there are no annotations and nothing to substitute.
        // Otherwise the unwrapped type is given new attributes built from its current attributes
        // and the substitution.
        if (kotlinType2.getAnnotations().isEmpty() && typeSubstitution.isEmpty()) {
            return kotlinType2;
        }
        return kotlinType2.unwrap().replaceAttributes(Futures.substitute(kotlinType2.getAttributes(), typeSubstitution));
    }

    /**
     * Replaces each generic type's arguments with projections of its own declared parameters, so
     * that it becomes its parameterised form. A flexible type has this done to its lower and upper
     * bounds separately before it is rebuilt from them. Types with no parameters or no declaration
     * are left as they are.
     */
    public static final ClassNode makeExpandedFlexible(KotlinType2 type) {
        Preconditions.checkNotNullParameter(type, "<this>");
        ClassNode unwrapped = type.unwrap();
        ClassNode expanded;
        if (unwrapped instanceof FlexibleType) {
            FlexibleType flexibleType = (FlexibleType) unwrapped;
            TypeWithArguments lowerBound = flexibleType.lowerBound;
            if (!lowerBound.getConstructor().getParameters().isEmpty() && lowerBound.getConstructor().getDeclarationDescriptor() != null) {
                List parameters = lowerBound.getConstructor().getParameters();
                Preconditions.checkNotNullExpressionValue(parameters, "getParameters(...)");
                Iterable iterable = (Iterable) parameters;
                ArrayList arrayList = new ArrayList(IterableUtils.collectionSizeOrDefault(iterable));
                Iterator it = iterable.iterator();
                while (it.hasNext()) {
                    arrayList.add(new TypeProjectionImpl((TypeParameterDescriptor) it.next()));
                }
                lowerBound = TypeSubstitutions.replaceArguments(lowerBound, arrayList, null, 2);
            }
            TypeWithArguments upperBound = flexibleType.upperBound;
            if (!upperBound.getConstructor().getParameters().isEmpty() && upperBound.getConstructor().getDeclarationDescriptor() != null) {
                List parameters2 = upperBound.getConstructor().getParameters();
                Preconditions.checkNotNullExpressionValue(parameters2, "getParameters(...)");
                Iterable iterable2 = (Iterable) parameters2;
                ArrayList arrayList2 = new ArrayList(IterableUtils.collectionSizeOrDefault(iterable2));
                Iterator it2 = iterable2.iterator();
                while (it2.hasNext()) {
                    arrayList2.add(new TypeProjectionImpl((TypeParameterDescriptor) it2.next()));
                }
                upperBound = TypeSubstitutions.replaceArguments(upperBound, arrayList2, null, 2);
            }
            expanded = KotlinTypeFactory.flexibleType(lowerBound, upperBound);
        } else if (unwrapped instanceof TypeWithArguments) {
            TypeWithArguments typeWithArguments = (TypeWithArguments) unwrapped;
            expanded = typeWithArguments;
            if (!expanded.getConstructor().getParameters().isEmpty() && expanded.getConstructor().getDeclarationDescriptor() != null) {
                List parameters3 = expanded.getConstructor().getParameters();
                Preconditions.checkNotNullExpressionValue(parameters3, "getParameters(...)");
                Iterable iterable3 = (Iterable) parameters3;
                ArrayList arrayList3 = new ArrayList(IterableUtils.collectionSizeOrDefault(iterable3));
                Iterator it3 = iterable3.iterator();
                while (it3.hasNext()) {
                    arrayList3.add(new TypeProjectionImpl((TypeParameterDescriptor) it3.next()));
                }
                expanded = TypeSubstitutions.replaceArguments(typeWithArguments, arrayList3, null, 2);
            }
        } else {
            // Any other kind of unwrapped type is rejected with an exception.
            throw new HttpException(0);
        }
        // The result is linked to the unwrapped input through keepOriginal.
        return ProviderFactory.keepOriginal(expanded, unwrapped);
    }

    /**
     * Collects paths of readable files under the start directories whose extension is in
     * validExtensions, descending into subdirectories only when recursive is true. Results go into
     * a HashSet, so a file reached from overlapping start paths appears once.
     */
    public static HashSet findFontFiles(Set startDirArray, Set validExtensions, boolean recursive) {
        HashSet hashSet = new HashSet();
        Iterator it = startDirArray.iterator();
        while (it.hasNext()) {
            File file = new File((String) it.next());
            if (file.exists()) {
                File[] children = file.listFiles();
                // listFiles gives null when the path cannot be listed as a directory. That start
                // path is then skipped and later start paths are still scanned.
                if (children == null) {
                    continue;
                }
                for (File child : children) {
                    String pathName = child.getPath();
                    Preconditions.checkNotNullExpressionValue(pathName, "getPath(...)");
                    if (child.exists() && child.canRead()) {
                        // The extension is tested on the absolute path, but getPath() is what gets
                        // stored, so entries keep the form of the start path given.
                        if (child.isFile() && IoUtils.isExtensionInSet(child.getAbsolutePath(), validExtensions)) {
                            hashSet.add(pathName);
                        } else if (child.isDirectory() && recursive) {
                            // Each subdirectory is scanned by a nested call and its results are
                            // merged into this set.
                            hashSet.addAll(findFontFiles(Collections.singleton(pathName), validExtensions, true));
                        }
                    }
                }
            }
        }
        return hashSet;
    }

    /**
     * Extracts an archive and returns the files found in it together with records of skipped
     * entries, opening archives found inside it recursively. folderDepth counts nesting from 1;
     * calls at depth 1 to 3 extract, and a call at depth 4 returns empty, so at most three levels
     * of archives are opened.
     */
    public static ScanResult extractFonts(String filePath, String archivePath, String scanDir, String outputDir, Set validExtensions, int folderDepth) {
        HashSet hashSet = new HashSet();
        ArrayList arrayList = new ArrayList();
        if (folderDepth > 3) {
            return new ScanResult(hashSet, EmptyList.INSTANCE);
        }
        try {
            // The two depth flags are always opposite: the top-level call passes false then true,
            // and nested calls pass true then false.
            ExtractionResult extractionResult = ZipUtils.extractZip(filePath, scanDir, validExtensions, true, folderDepth > 1, folderDepth <= 1, true);
            // Each entry name reported as unsupported becomes an UNSUPPORTED_EXTENSION record.
            Iterator it = extractionResult.unsupported.iterator();
            while (it.hasNext()) {
                arrayList.add(new EntryRecord(EntryStatus.UNSUPPORTED_EXTENSION, (String) it.next()));
            }
            String directory = extractionResult.directory;
            Iterator it2 = IoUtils.listFilesRecursive(new File(directory)).iterator();
            while (it2.hasNext()) {
                File file = (File) it2.next();
                String extension = IoUtils.getExtension(file.getAbsolutePath());
                // Extracted files with no extension are ignored.
                if (extension != null) {
                    if (ReaderUtils.isZipFile(extension)) {
                        String absolutePath = file.getAbsolutePath();
                        Preconditions.checkNotNullExpressionValue(absolutePath, "getAbsolutePath(...)");
                        // A nested archive is extracted next to itself at depth + 1. Its files
                        // keep the outermost output directory, because a null outputDir is
                        // replaced by this call's directory before being passed down.
                        ScanResult nestedResult = extractFonts(absolutePath, archivePath, file.getParent(), outputDir == null ? directory : outputDir, validExtensions, folderDepth + 1);
                        hashSet.addAll(nestedResult.files);
                        arrayList.addAll((Collection) nestedResult.unsupported);
                        // The inner archive file is deleted once its contents have been merged.
                        file.delete();
                    } else {
                        String absolutePath2 = file.getAbsolutePath();
                        Preconditions.checkNotNullExpressionValue(absolutePath2, "getAbsolutePath(...)");
                        String target = outputDir == null ? directory : outputDir;
                        // Every other file is recorded with its absolute path, the original
                        // archive path and the output directory.
                        hashSet.add(new FileInfo(absolutePath2, archivePath, target, true));
                    }
                }
            }
        } catch (IOException e) {
        }
        return new ScanResult(hashSet, arrayList);
    }

    /**
     * Escapes a byte string into printable text. Double quote, single quote and backslash are each
     * given a backslash, the usual control characters get their letter escapes, other bytes
     * outside printable ASCII become a backslash and three octal digits, and printable bytes are
     * copied unchanged.
     */
    public static String escapeBytes(ByteString input) {
        StringBuilder sb = new StringBuilder(input.size());
        int size = input.size();
        for (int i = 0; i < size; i++) {
            byte b = input.byteAt(i);
            if (b != 34) {
                if (b != 39) {
                    if (b != 92) {
                        switch (b) {
                            case 7:
                                sb.append("\\a");
                                break;
                            case 8:
                                sb.append("\\b");
                                break;
                            case 9:
                                sb.append("\\t");
                                break;
                            case 10:
                                sb.append("\\n");
                                break;
                            case 11:
                                sb.append("\\v");
                                break;
                            case 12:
                                sb.append("\\f");
                                break;
                            case 13:
                                sb.append("\\r");
                                break;
                            default:
                                if (b < 32 || b > 126) {
                                    // octal escape
                                    sb.append('\\');
                                    // The three digits come from bits 7-6, 5-3 and 2-0 of the
                                    // byte, each offset from the digit '0'. For example, a byte of
                                    // -1 gives "\377" and 0 gives "\000", so negative bytes map to
                                    // their unsigned value.
                                    sb.append((char) (((b >>> 6) & 3) + 48));
                                    sb.append((char) (((b >>> 3) & 7) + 48));
                                    sb.append((char) ((b & 7) + 48));
                                } else {
                                    sb.append((char) b);
                                }
                                break;
                        }
                    } else {
                        sb.append("\\\\");
                    }
                } else {
                    sb.append("\\'");
                }
            } else {
                sb.append("\\\"");
            }
        }
        return sb.toString();
    }
}
