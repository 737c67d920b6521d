/*
 * Combines an abstract object allocator with unrelated static helpers. These helpers check whether
 * a class can be instantiated, resolve type arguments and type parameters across nested
 * declarations, clip canvases, and measure the screen. They also format elapsed times and adjust
 * views, windows, toasts and a floating action button. getPageMarginTop ties several of them
 * together: it reads percentage resources with getFloatDimension, converts them with
 * percentOfScreenHeight (via getScreenHeight), and compares the results with getUsableHeight.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Region;
import android.os.Build;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.zalratec.books.R;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public abstract class Density {

    /**
     * Returned by getScreenHeight and getScreenWidth when no WindowManager is available.
     */
    public static final int DEFAULT_VALUE = 0;

    @NonNull
    public abstract Object newInstance(@NonNull Class cls) throws IllegalAccessException, InvocationTargetException;

    /**
     * Interfaces also carry the abstract modifier, so the interface test must come first for
     * interfaces to get their own message.
     */
    public static void checkInstantiable(Class cls) {
        int modifiers = cls.getModifiers();
        if (Modifier.isInterface(modifiers)) {
            throw new UnsupportedOperationException("Interface can't be instantiated! Interface name: " + cls.getName());
        }
        if (Modifier.isAbstract(modifiers)) {
            throw new UnsupportedOperationException("Abstract class can't be instantiated! Class name: " + cls.getName());
        }
    }

    /**
     * Slices a flat argument list between a classifier and its outer classes, innermost first; i
     * is the index where this classifier's arguments start. For example, an inner class with 1
     * parameter inside an outer class with 2, given [A,B,C] and i=0, takes [A] and recurses with
     * i=1. The outer class then has size 2+1=3, matching the 3 arguments, and takes [B,C]. Returns
     * null for a null or built-in classifier, which also ends the recursion when the outer
     * declaration is not a DeclaredClassifier.
     */
    public static final KeyUtils resolveTypeArguments(TypeWithArguments typeWithArguments, DeclaredClassifier declaredClassifier, int i) {
        if (declaredClassifier == null || BuiltInNames.isBuiltIn(declaredClassifier)) {
            return null;
        }
        int size = declaredClassifier.getDeclaredTypeParameters().size() + i;
        if (!declaredClassifier.isInner()) {
            // For the outermost classifier, the end index must equal the total argument count; a
            // mismatch is reported, but the remaining arguments are still used.
            if (size != typeWithArguments.getArguments().size()) {
                DescriptorUtils.reportMismatch(declaredClassifier);
            }
            return new KeyUtils(declaredClassifier, typeWithArguments.getArguments().subList(i, typeWithArguments.getArguments().size()), null);
        }
        List subList = typeWithArguments.getArguments().subList(i, size);
        MessageLite2 outer = declaredClassifier.getOuter();
        return new KeyUtils(declaredClassifier, subList, resolveTypeArguments(typeWithArguments, outer instanceof DeclaredClassifier ? (DeclaredClassifier) outer : null, size));
    }

    /**
     * Clipping with Region.Op.REPLACE throws IllegalArgumentException on newer Android targets. In
     * that case the view is switched to a software layer and clipped again with a plain intersect.
     * If that also fails, the error is ignored and the canvas is left unclipped by this call.
     */
    public static void clipCanvasToPath(@NonNull View view, @NonNull Canvas canvas, @NonNull Path path) {
        try {
            canvas.clipPath(path, Region.Op.REPLACE);
            canvas.clipPath(path);
        } catch (UnsupportedOperationException | IllegalArgumentException error) {
            view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            try {
                canvas.clipPath(path);
            } catch (UnsupportedOperationException | IllegalArgumentException unsupportedOperationException) {
                 unsupportedOperationException.getMessage();
            }
        }
    }

    /**
     * Lists the type parameters visible in a classifier. If it is neither inner nor nested in a
     * ContainingDeclaration, only its declared parameters are returned. Otherwise, parameters from
     * enclosing classifiers and from the nearest enclosing ClassDescriptor are collected and each
     * is wrapped as an IndexedTypeParameter. The wrappers are offset by the number of declared
     * parameters and merged with the declared list.
     */
    public static final List getTypeParameters(DeclaredClassifier classifier) {
        Preconditions.requireNonNullParameter(classifier, "<this>");
        List declaredParameters = classifier.getDeclaredTypeParameters();
        Preconditions.requireNonNullResult(declaredParameters, "getDeclaredTypeParameters(...)");
        if (!classifier.isInner() && !(classifier.getOuter() instanceof ContainingDeclaration)) {
            return declaredParameters;
        }
        Sequence parentsWithSelf = SequenceUtils.generateSequence(DescriptorLambda2.QUALIFIER_NAME, classifier);
        // The chain starts with the classifier itself, so the first element is dropped and only
        // enclosing declarations are walked.
        Sequence parents = parentsWithSelf instanceof SkippableSequence ? ((SkippableSequence) parentsWithSelf).skipFirst() : new SkipSequence(parentsWithSelf, 1, 0);
        FilteringSequence filtered = SequenceUtils.filter(new ChainedSequence(parents), ClassifierPredicates.IS_CLASSIFIER);
        ClassifierPredicates classifierPredicates = ClassifierPredicates.INSTANCE;
        List outerParameters = SequenceUtils.toList(new FlatteningSequence(filtered, classifierPredicates, SequenceIterators.ITERATOR));
        Sequence searchChain = SequenceUtils.generateSequence(DescriptorLambda2.QUALIFIER_NAME, classifier);
        // A fresh chain is built and walked only until its first ClassDescriptor, which is the
        // nearest enclosing class.
        Iterator iterator = (searchChain instanceof SkippableSequence ? ((SkippableSequence) searchChain).skipFirst() : new SkipSequence(searchChain, 1, 0)).iterator();
        ClassDescriptor classDescriptor = null;
        while (true) {
            if (!iterator.hasNext()) {
                break;
            }
            Object next = iterator.next();
            if (next instanceof ClassDescriptor) {
                classDescriptor = (ClassDescriptor) next;
                break;
            }
        }
        ClassDescriptor enclosingClass = classDescriptor;
        List classParameters = null;
        if (enclosingClass != null) {
            TypeConstructor typeConstructor = enclosingClass.getTypeConstructor();
            if (typeConstructor != null) {
                classParameters = typeConstructor.getParameters();
            }
        }
        // With no enclosing class, or no type constructor, the class parameter list counts as
        // empty.
        if (classParameters == null) {
            classParameters = EmptyList.INSTANCE;
        }
        // If nothing encloses the classifier with parameters, the declared list is returned as is,
        // with no wrappers.
        if (outerParameters.isEmpty() && classParameters.isEmpty()) {
            List ownParameters = classifier.getDeclaredTypeParameters();
            Preconditions.requireNonNullResult(ownParameters, "getDeclaredTypeParameters(...)");
            return ownParameters;
        }
        List combined = CollectionUtils.merge((Iterable) classParameters, (Collection) outerParameters);
        ArrayList indexed = new ArrayList(IterableUtils.sizeOf(combined));
        Iterator combinedIterator = combined.iterator();
        while (combinedIterator.hasNext()) {
            TypeParameterDescriptor parameter = (TypeParameterDescriptor) combinedIterator.next();
            Preconditions.requireNonNull(parameter);
            // Every wrapper gets the same offset, the count of the classifier's own declared
            // parameters.
            indexed.add(new IndexedTypeParameter(parameter, classifier, declaredParameters.size()));
        }
        return CollectionUtils.merge(indexed, (Collection) declaredParameters);
    }


    /**
     * Uses the system display density and truncates, so 10 dp at density 2.75 gives 27.5 and
     * returns 27.
     */
    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Reads the resource's raw value, following references, as a float, so the resource must hold
     * a plain float rather than a dimension; callers treat it as a percentage.
     */
    public static float getFloatDimension(@NonNull Resources res, @DimenRes int id) {
        TypedValue value = new TypedValue();
        res.getValue(id, value, true);
        return value.getFloat();
    }

    /**
     * Converts the min and max percentages to pixels and keeps the usable height only when it lies
     * strictly between them; otherwise it returns the minimum. For a 2000 px screen with 3% and
     * 8%, the bounds are 60 and 160, so a usable height of 100 returns 100, while 0 or 200 returns
     * 60.
     */
    public static int getPageMarginTop(@NonNull Context context) {
        float minMargin = getFloatDimension(context.getResources(), R.dimen.page_margin_top_min);
        float maxMargin = getFloatDimension(context.getResources(), R.dimen.page_margin_top_max);
        int minMarginPx = percentOfScreenHeight(context, minMargin);
        int maxMarginPx = percentOfScreenHeight(context, maxMargin);
        int marginTop = getUsableHeight(context);
        if (marginTop <= minMarginPx || marginTop >= maxMarginPx) {
            return minMarginPx;
        }
        return marginTop;
    }

    /**
     * Returns the gap between the real display height and the app's display height, minus the
     * navigation bar height. It returns 0 if there is no bar resource or the gap does not exceed
     * the bar. For example, real 2400, display 2200 and bar 126 give a gap of 200, so it returns
     * 74.
     */
    public static int getUsableHeight(@NonNull Context context) {
        Point realSize = ErrorLogger.getRealDisplaySize(context);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point dirtySize;
        if (windowManager != null) {
            Display display = windowManager.getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);
            dirtySize = new Point(metrics.widthPixels, metrics.heightPixels);
        } else {
            dirtySize = null;
        }
        // Without a WindowManager, the display height is 0, so the gap becomes the full real
        // height.
        int displayHeight = dirtySize == null ? 0 : dirtySize.y;
        // 2. Tìm xem thanh điều hướng có chiếm chỗ không, nếu có thì lấy chiều cao thanh đó
        int navigationBarHeight = 0;

        Resources resources = context.getResources();
        // Looks up the platform's navigation_bar_height dimension by name; an identifier of 0
        // means it was not found.
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            navigationBarHeight = resources.getDimensionPixelSize(resourceId);
        }

        // 4. Nếu thanh Navigation Bar tồn tại, chúng ta phải trừ nó ra khỏi chiều cao usable
        if (navigationBarHeight > 0) {
            if (realSize.y - displayHeight > navigationBarHeight) {
                return (realSize.y - displayHeight) - navigationBarHeight;
            }
        }

        return 0;
    }

    /**
     * Height in pixels from the default display's metrics, or DEFAULT_VALUE (0) when no
     * WindowManager is available.
     */
    public static int getScreenHeight(@NonNull Context context) {
        int height = DEFAULT_VALUE;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        if (windowManager != null) {
            Display display = windowManager.getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);
            height = metrics.heightPixels;
        }
        return height;
    }

    /**
     * Rounds to the nearest pixel, so 2.5% of a 1920 px screen gives 48.
     */
    public static int percentOfScreenHeight(@NonNull Context context, float percent) {
        return Math.round((percent * getScreenHeight(context)) / 100f);
    }

    /**
     * Width counterpart of getScreenHeight, with the same 0 fallback.
     */
    public static int getScreenWidth(@NonNull Context context) {
        int width = DEFAULT_VALUE;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        if (windowManager != null) {
            Display display = windowManager.getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);
            width = metrics.widthPixels;
        }
        return width;
    }

    /**
     * Appends whole days, then hours, then minutes, each followed by its plural label, and trims
     * the trailing space. The tests are strict, so exactly one day is shown as 24 hours, and
     * exactly 60000 ms falls through to the less-than-a-minute text. For example, 90061000 ms
     * gives 1 day, leaving 3661000 ms, which gives 1 hour, leaving 61000 ms, which gives 1 minute;
     * the leftover second is dropped.
     */
    @NonNull
    public static String formatElapsedTime(@NonNull Resources resources, @NonNull Long elapsedTime) {
        StringBuilder builder = new StringBuilder();

        if (elapsedTime > DateUtils.DAY_IN_MILLIS) {
            Long days = elapsedTime / DateUtils.DAY_IN_MILLIS;
            elapsedTime -= days * DateUtils.DAY_IN_MILLIS;
            builder.append(days);
            builder.append(" ");
            builder.append(resources.getQuantityString(R.plurals.days_passed, days.intValue(), days.intValue()));
            builder.append(" ");
        }

        if (elapsedTime > DateUtils.HOUR_IN_MILLIS) {
            Long hours = elapsedTime / DateUtils.HOUR_IN_MILLIS;
            elapsedTime -= DateUtils.HOUR_IN_MILLIS * hours;
            if (hours > 0) {
                builder.append(hours);
                builder.append(" ");
                builder.append(resources.getQuantityString(R.plurals.hours_passed, hours.intValue(), hours.intValue()));
                builder.append(" ");
            }
        }

        // Minutes are the last unit, so the remainder is not subtracted and any seconds are
        // dropped.
        if (elapsedTime > DateUtils.MINUTE_IN_MILLIS) {
            Long minute = elapsedTime / DateUtils.MINUTE_IN_MILLIS;

            if (minute > 0) {
                builder.append(minute);
                builder.append(" ");
                builder.append(resources.getQuantityString(R.plurals.minutes_passed, minute.intValue(), minute.intValue()));
                builder.append(" ");
            }
        }

        String formattedTime = builder.toString().trim();

        // An empty result means the time was a minute or less, so a fixed message is used instead.
        if (formattedTime.length() == 0) {
            formattedTime = resources.getString(R.string.msg_time_passed_less_than_minute);
        }

        return formattedTime;
    }

    public static boolean isDarkMode(@NonNull Resources res) {
        // On API 28 and lower, only the app's stored default night mode is checked, so a
        // follow-the-system setting counts as not dark there.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            return AppDelegate2.defaultNightMode == AppCompatDelegate.MODE_NIGHT_YES;
        }
        // On newer versions, the night bits of the current configuration's uiMode decide the
        // result.
        int currentNightMode = res.getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return currentNightMode == Configuration.UI_MODE_NIGHT_YES;
    }

    public static void installTouchListeners(@NonNull View view) {
        // Replaces any touch and hover listeners already set on the view.
        view.setOnTouchListener(new SwipeTouchListener(2));
        view.setOnHoverListener(new HoverTracker());
    }

    public static void setScreenBrightness(@Nullable Window window, float brightness) {
        // Values above 1.0 are ignored; negative values are passed through, which the platform
        // treats as no brightness override.
        if (window == null || brightness > 1.0f) return;

        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.screenBrightness = brightness;
        window.setAttributes(layoutParams);
    }

    public static void hideView(@Nullable View view) {
        // Skips setVisibility when the view is already GONE.
        if (view != null && view.getVisibility() != View.GONE) {
            view.setVisibility(View.GONE);
        }
    }

    // Hàm hiển thị Toast với nền đen
    public static void showDarkToast(@NonNull Activity activity, @NonNull String message, boolean isShort) {
        // 1. Tạo Toast mặc định
        Toast toast = Toast.makeText(activity, message, isShort ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);

        // 2. Nạp giao diện nền đen tuyền
        LayoutInflater inflater = activity.getLayoutInflater();
        // The layout must contain a TextView with id tvMessage, or the setText call below fails
        // with a NullPointerException.
        View layout = inflater.inflate(R.layout.layout_custom_dark_toast, null, false);

        // 3. Gán text vào view vừa nạp
        TextView textView = layout.findViewById(R.id.tvMessage);
        textView.setText(message);

        // 4. Gán layout đã custom vào Toast object
        toast.setView(layout);
        toast.show();
    }

    /**
     * Writes the private maxImageSize field by reflection. getDeclaredField looks only at the
     * exact runtime class, so on a subclass of FloatingActionButton the lookup fails and neither
     * the size nor the scale type is changed.
     */
    @SuppressLint("RestrictedApi")
    public static void setMaxImageSize(@NonNull FloatingActionButton fab, int size) {
        try {
            Class<?> fabClass = fab.getClass();
            Field field = fabClass.getDeclaredField("maxImageSize");
            field.setAccessible(true);
            field.set(fab, size);
            fab.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } catch (NoSuchFieldException | IllegalAccessException ignored) {
        }
    }
}
