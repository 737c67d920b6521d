/*
 * Static helpers with no shared state. They apply a removal or visibility kind to a view,
 * translate View visibility constants into state numbers, build strings, and assert nulls. They
 * also map sync-event codes to names and back. Each method reads only its arguments, so calls may
 * come in any order. syncEventName and syncEventTypeOf are inverses over codes 1 to 14 and must be
 * edited together.
 */
package unnamed;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.util.Objects;

public abstract class FragmentHelper {
    /**
     * Creates a model through the given factory; the extras are only checked for null.
     */
    public static Gn0 createViewModel(Jn0 factory,
                                      Class modelClass, jo extras) {
        HJ.l(modelClass, "modelClass");
        HJ.l(extras, "extras");
        // Only modelClass reaches the factory; the result is whatever create returns for it.
        return factory.create(modelClass);
    }

    /**
     * Dispatches on the kind StringUtils.toKind derives from alphaValue: 0 detaches the view from
     * its parent, 1 to 3 set VISIBLE, GONE and INVISIBLE, and any other kind leaves the view
     * untouched.
     */
    public static final void applyVisibility(View view, int alphaValue) {
        switch (StringUtils.toKind(alphaValue)) {
            case 0: {
                // A view with no parent is skipped silently; a parent that is not a ViewGroup
                // fails the cast with ClassCastException.
                ViewGroup parent = (ViewGroup) view.getParent();
                if (parent != null) {
                    // Level 2 is Log.VERBOSE, so this guarded block runs only when verbose logging
                    // is enabled for the FragmentManager tag.
                    if (Log.isLoggable("FragmentManager", 2)) {
                        view.toString();
                        parent.toString();
                    }
                    parent.removeView(view);
                }
                break;
            }
            case 1: {
                if (Log.isLoggable("FragmentManager", 2)) {
                    Objects.toString(view);
                }
                view.setVisibility(View.VISIBLE);
                break;
            }
            case 2: {
                if (Log.isLoggable("FragmentManager", 2)) {
                    Objects.toString(view);
                }
                view.setVisibility(View.GONE);
                break;
            }
            case 3: {
                if (Log.isLoggable("FragmentManager", 2)) {
                    Objects.toString(view);
                }
                view.setVisibility(View.INVISIBLE);
                break;
            }
        }
    }

    /**
     * Maps Android visibility constants to state numbers: VISIBLE (0) to 2, GONE (8) to 3,
     * INVISIBLE (4) to 4.
     */
    public static int visibilityToState(int visibility) {
        if (visibility == 0) {
            return 2;
        } else {
            if (visibility == 4) {
                return 4;
            } else if (visibility == 8) {
                return 3;
            } else {
                // Any other visibility, say 5, throws with the value attached through
                // ZoomHelper.appendInt.
                throw new IllegalArgumentException(ZoomHelper.appendInt(visibility, "Unknown visibility "));
            }
        }
    }

    /**
     * A fully transparent view that is still VISIBLE reports 4, the same state as INVISIBLE;
     * otherwise visibility decides, so alpha 0.0 with GONE still gives 3.
     */
    public static int getViewState(View view) {
        if (view.getAlpha() == 0.0F
                && view.getVisibility() == 0) {
            return 4;
        } else {
            return visibilityToState(view.getVisibility());
        }
    }

    /**
     * Shifts states 0 to 4 up by one, so 3 becomes 4 and 4 becomes 5; anything else, including
     * negatives, yields 0.
     */
    public static int finalStateOf(int state) {
        switch (state) {
            case 0: return 1;
            case 1: return 2;
            case 2: return 3;
            case 3: return 4;
            case 4: return 5;
            default: return 0;
        }
    }

    /**
     * Adds windowVisibility and visible to IntUtils.normalize(flag); int addition wraps on
     * overflow.
     */
    public static int sumOfThree(int flag, int windowVisibility, int visible) {
        return IntUtils.normalize(flag) + windowVisibility + visible;
    }

    /**
     * Like sumOfThree, but normalizes through IntUtils2 and also adds empty.
     */
    public static int sumOfFour(int flag, int windowVisibility, int visible, int empty) {
        return IntUtils2.normalize(flag) + windowVisibility + visible + empty;
    }

    /**
     * A null string counts as "null", length 4, so lengthPlus(3, null) returns 7.
     */
    public static int lengthPlus(int base, String string) {
        return String.valueOf(string).length() + base;
    }

    public static String appendLong(long value, String prefix) {
        return new StringBuilder(prefix).append(value).toString();
    }

    public static String appendClass(Class clazz, String prefix) {
        return new StringBuilder(prefix).append(clazz).toString();
    }

    /**
     * Appends to the caller's builder, so the builder keeps the prefix and character after the
     * call returns.
     */
    public static String appendChar(StringBuilder builder, String prefix, char ch) {
        builder.append(prefix);
        builder.append(ch);
        return builder.toString();
    }

    public static StringBuilder concatStrings(String str1, String str2) {
        return new StringBuilder().append(str1).append(str2);
    }

    /**
     * This check and the two below it pass only for null and throw ClassCastException for any
     * non-null argument.
     */
    public static void assertNullObject(Object value) {
        if (value != null) {
            throw new ClassCastException();
        }
    }

    public static void assertNullHolder(Holder holder) {
        if (holder != null) {
            throw new ClassCastException();
        }
    }

    public static void assertNullWrapper(Wrapper wrapper) {
        if (wrapper != null) {
            throw new ClassCastException();
        }
    }

    /**
     * Codes 1 to 3 name an orientation; any other code reaches throw null, which raises
     * NullPointerException.
     */
    public static String orientationName(int orientation) {
        switch (orientation) {
            case 1: return "AUTOROTATE";
            case 2: return "PORTRAIT";
            case 3: return "LANDSCAPE";
            default: throw null;
        }
    }

    /**
     * Codes outside 1 to 14 end in throw null, which raises NullPointerException.
     */
    public static String syncEventName(int type) {
        switch (type) {
            case 1: return "READ_PROGRESS_STARTED";
            case 2: return "READ_PROGRESS_FINISHED";
            case 3: return "AUTO_DOWNLOAD_STARTED";
            case 4: return "AUTO_DOWNLOAD_BOOK_DOWNLOADED";
            case 5: return "AUTO_DOWNLOAD_FINISHED";
            case 6: return "STARTED";
            case 7: return "ENABLED";
            case 8: return "DISABLED";
            case 9: return "SUCCESS";
            case 10: return "ERROR";
            case 11: return "NETWORK_ERROR";
            case 12: return "DRIVE_SPACE_EXCEED_ERROR";
            case 13: return "UNKNOWN";
            case 14: return "FILE_UPLOAD_OR_DOWNLOAD_ERROR";
            default: throw null;
        }
    }

    /**
     * Compares case-sensitively against each name in turn, so "error" or "ERROR " with a trailing
     * space is rejected, while "ERROR" returns 10.
     */
    public static int syncEventTypeOf(String name) {
        if (name == null) {
            throw new NullPointerException("Name is null");
        }

        if (name.equals("READ_PROGRESS_STARTED")) {
            return 1;
        } else {
            if (name.equals("READ_PROGRESS_FINISHED")) {
                return 2;
            } else {
                if (name.equals("AUTO_DOWNLOAD_STARTED")) {
                    return 3;
                } else {
                    if (name.equals("AUTO_DOWNLOAD_BOOK_DOWNLOADED")) {
                        return 4;
                    } else {
                        if (name.equals("AUTO_DOWNLOAD_FINISHED")) {
                            return 5;
                        } else {
                            if (name.equals("STARTED")) {
                                return 6;
                            } else {
                                if (name.equals("ENABLED")) {
                                    return 7;
                                } else {
                                    if (name.equals("DISABLED")) {
                                        return 8;
                                    } else {
                                        if (name.equals("SUCCESS")) {
                                            return 9;
                                        } else {
                                            if (name.equals("ERROR")) {
                                                return 10;
                                            } else {
                                                if (name.equals("NETWORK_ERROR")) {
                                                    return 11;
                                                } else {
                                                    if (name.equals("DRIVE_SPACE_EXCEED_ERROR")) {
                                                        return 12;
                                                    } else {
                                                        if (name.equals("UNKNOWN")) {
                                                            return 13;
                                                        } else {
                                                            if (name.equals("FILE_UPLOAD_OR_DOWNLOAD_ERROR")) {
                                                                return 14;
                                                            } else {
                                                                // An unknown name throws IllegalArgumentException
                                                                // whose message ends with the name given.
                                                                throw new IllegalArgumentException("No enum constant com.zalratec.books.cloud.SyncEventType.".concat(name));
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
