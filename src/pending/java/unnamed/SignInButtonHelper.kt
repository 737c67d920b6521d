/*
 * Bundles many unrelated jobs behind two untyped slots, first and second, whose contents depend on
 * which constructor built the instance. Every member casts those slots to the types it expects, so
 * a member only works on an instance built for its use. The jobs are: lazily loading a sign-in
 * button creator from the Google Play services package, reading style values from XML attributes,
 * tracking per-holder layout records in a map, rebuilding progress bar drawables into tiled
 * rounded shapes, and replacing ORMLite rows. It also updates book file paths in the database and
 * relays billing, crash report, task and error callbacks. Most interface overrides forward
 * straight to static kJ calls, passing this where the call takes it.
 */
package unnamed

import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Shader
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ClipDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.text.Spannable
import android.text.SpannableString
import android.util.AttributeSet
import android.util.Log
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ProgressBar

import com.google.android.gms.common.internal.zax
import com.j256.ormlite.dao.Dao
import com.j256.ormlite.stmt.UpdateBuilder
import com.obrovex.engbook.level1.rar.EnumerateCallback
import com.obrovex.engbook.level1.rar.RarEntry
import com.zalratec.books.data.db.BookRecord
import com.zalratec.books.data.db.DatabaseManager
import com.zalratec.books.data.db.DbRecord
import com.zalratec.books.data.db.FileRecord
import com.zalratec.books.data.db.ORMLiteHelper
import com.zalratec.books.data.db.ORMLiteHelperCommon

import java.io.File
import java.io.IOException
import java.sql.SQLException
import java.util.Arrays
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicReference

import org.xml.sax.Attributes

/**
 * One object can be handed out as any of the implemented callback types, but only the members
 * matching how first and second were filled will run without a ClassCastException.
 */
class SignInButtonHelper : EnumerateCallback, y1, nd, BookFileListener, co, Hg0, Cj0, Vt, qC, rf0, Xj, M40, Rd0, jZ {

    /**
     * Primary slot, depending on the constructor: a holder map, an AtomicReference, a creator
     * class name, a style, a ProgressBar, a substitution map or a delegate.
     */
    @JvmField
    var first: Any? = null

    /**
     * Secondary slot; getRemoteCreator and tintDrawableRecursively fill it lazily when it is still
     * null.
     */
    @JvmField
    var second: Any? = null

    /**
     * Only 28 and 20 select a preset pair; every other value, including the 2 used by
     * DEFAULT_INSTANCE, stores the creator class name and leaves second null.
     */
    constructor(variant: Int) {
        when (variant) {
            // Variant 28 sets up the map and mS used by addToPostLayout, popFromLayoutStep,
            // clearDisappearedFlag and removeViewHolder.
            28 -> {
                first = qd0<Any?, Any?>()
                second = mS<Any?>()
            }
            // Variant 20 sets up the L9 that cacheCreatorList locks on and writes into.
            20 -> {
                first = AtomicReference<Any?>()
                second = L9<Any?, Any?>()
            }
            else -> {
                first = "com.google.android.gms.common.ui.SignInButtonCreatorImpl"
            }
        }
    }

    /**
     * Stores both slots as given, so the pairing must match the members that will later be called
     * on this instance.
     */
    constructor(firstValue: Any?, secondValue: Any?) {
        first = firstValue
        second = secondValue
    }

    /**
     * Same slots as the two-argument constructor, with the parameters taken in the opposite order.
     */
    constructor(secondValue: Any?, firstValue: Any?, reversed: Boolean) {
        second = secondValue
        first = firstValue
    }

    /**
     * Keeps the raw attributes in second and, when a style attribute exists, the value fy builds
     * from it in first; getStyleValue checks first before second.
     */
    constructor(
        attributes: Attributes,
    ) {
        first = null
        second = attributes
        val style = ct0.y("style", attributes)
        if (style != null) {
            first = fy(style)
        }
    }

    /**
     * H later reads the map from first and the tO from second.
     */
    constructor(substitutionMap: HashMap<*, *>?, equalityAxioms: tO, kotlinTypeRefiner: xO) {
        first = substitutionMap
        second = equalityAxioms
    }

    /**
     * applyProgressDrawables reads the bar back from first.
     */
    constructor(progressBar: ProgressBar) {
        first = progressBar
    }

    /**
     * Leaves both slots null, which s0 and tintDrawableRecursively rely on to fill them lazily.
     */
    constructor()

    override fun A(receiver: wk0): Nk0 {
        val variance = receiver.i0()
        return qh0.a(variance)
    }

    override fun A0(type: yd0, otherType: yd0): Fl0 {
        return kJ.H(this, type, otherType)
    }

    /**
     * B and D0 reduce the type with kJ.Z0 before testing it, unlike L and Z, which test the type
     * directly.
     */
    override fun B(type: yd0): Boolean {
        return kJ.a0(kJ.Z0(type))
    }

    override fun B0(type: wO): wO {
        return kJ.d1(this, type)
    }

    override fun C(type: wO): wd0? {
        return kJ.j(type)
    }

    override fun C0(type: yd0): uq? {
        return kJ.h(type)
    }

    override fun D(constructor: dk0, index: Int): wk0 {
        return kJ.Q(constructor, index)
    }

    override fun D0(type: yd0): Boolean {
        return kJ.i0(kJ.Z0(type))
    }

    override fun E(type: Qh): Bk0 {
        return kJ.G0(type)
    }

    /**
     * Gets or creates the holder's record, stores info in its c field and ORs in bit 8;
     * popFromLayoutStep with flag 8 later returns this same info.
     */
    fun addToPostLayout(holder: androidx.recyclerview.widget.n, info: K40) {
        val records = first as qd0<Any?, Any?>
        var record = records.getOrDefault(holder, null) as Fn0?
        if (record == null) {
            record = Fn0.a()
            records.put(holder, record)
        }
        record!!.c = info
        // Existing bits are kept, so a record with a = 4 ends up with a = 12.
        record.a = record.a or 8
    }

    /**
     * The subdecor step runs before the delegate is asked, whatever the delegate then returns.
     */
    override fun F(mode: z1, menu: Menu): Boolean {
        val subDecor = (second as u8).A
        xn0.a
        jn0.c(subDecor)
        return (first as y1).F(mode, menu)
    }

    /**
     * The style value wins over a raw attribute of the same name, and null comes back only when
     * neither has it; second must hold Attributes.
     */
    fun getStyleValue(name: String): String? {
        val style = first as fy?
        val value: String? = if (style != null) {
            style.a.get(name) as String?
        } else {
            null
        }
        return value ?: ct0.y(name, second as Attributes)
    }

    override fun G(constructor: dk0): Boolean {
        return kJ.a0(constructor)
    }

    /**
     * A malformed number such as "12px" gives null instead of throwing.
     */
    fun getStyleFloat(name: String): Float? {
        val value = getStyleValue(name) ?: return null
        return try {
            value.toFloat()
        } catch (e: NumberFormatException) {
            null
        }
    }

    /**
     * Two constructors count as equal when kJ.d says so, or the tO in second accepts the pair, or
     * the map in first sends either one to the other. require throws IllegalArgumentException if
     * either is not a ck0.
     */
    override fun H(c1: dk0, c2: dk0): Boolean {
        require(c1 is ck0)
        require(c2 is ck0)
        if (!kJ.d(c1, c2)) {
            if (!(second as tO).a(c1, c2)) {
                val substitutions = first as Map<*, *>?
                if (substitutions != null) {
                    val c1Substitution = substitutions[c1] as ck0?
                    val c2Substitution = substitutions[c2] as ck0?
                    if (c1Substitution != null && c1Substitution == c2 || c2Substitution != null && c2Substitution == c1) {
                        return true
                    }
                }
                return false
            }
        }
        return true
    }

    /**
     * Only values starting with # are parsed, and the rest is read as hexadecimal: "#ff0000" gives
     * 16711680. A bare "#", or eight digits above Int range such as "#80ff0000", raises
     * NumberFormatException and gives null.
     */
    fun getStyleColor(name: String): Int? {
        val value = getStyleValue(name)
        if (value == null || !value.startsWith("#")) {
            return null
        }
        return try {
            Integer.parseInt(value.substring(1), 16)
        } catch (e: NumberFormatException) {
            null
        }
    }

    override fun I(type: yd0, otherType: yd0): Boolean {
        return kJ.Y(type, otherType)
    }

    /**
     * @param binder The binder object corresponding to the dynamite module.
     *
     * @return The ISignInButtonCreator, or null if the binder is null.
     */
    fun asSignInButtonCreator(binder: IBinder?): Ir0? {
        if (binder == null) {
            return null
        }
        // A binder living in this process hands back its own Ir0; any other binder is wrapped in a
        // new Ir0 built with the same descriptor string.
        val iInterface = binder
            .queryLocalInterface("com.google.android.gms.common.internal.ISignInButtonCreator")
        return if (iInterface is Ir0) {
            iInterface
        } else Ir0(
            binder,
            "com.google.android.gms.common.internal.ISignInButtonCreator",
            0
        )
    }

    /**
     * True when kJ.k0 answers differently for S(type) and k(type).
     */
    override fun J(type: Fl0): Boolean {
        return kJ.k0(S(type)) != kJ.k0(k(type))
    }

    /**
     * @param context A context in your application.
     *
     * @return The ISignInButtonCreator.
     *
     * @throws U70 If the remote context or the creator class could not be loaded or created.
     */
    @Throws(U70::class)
    fun getRemoteCreator(context: Context): Any? {
        // The creator is loaded at most once after success: second then holds it, and later calls
        // return it without touching the remote package. first must hold a class name.
        if (second == null) {
            Dn.o(context)
            dE.e
            var remoteContext: Context? = null
            try {
                // A missing package is caught and ends in U70 below rather than surfacing as
                // NameNotFoundException.
                remoteContext = context.createPackageContext(
                    "com.google.android.gms",
                    Context.CONTEXT_INCLUDE_CODE or Context.CONTEXT_IGNORE_SECURITY
                )
            } catch (e: PackageManager.NameNotFoundException) {
                // a missing package leaves the remote context null
            }
            if (remoteContext == null) {
                throw U70("Could not get remote context.")
            }
            // The class is loaded through the remote package's class loader, so the remote package
            // supplies the creator's code.
            val classLoader = remoteContext.classLoader
            try {
                val remoteCreatorClass =
                    classLoader.loadClass(first as String)
                second = asSignInButtonCreator(remoteCreatorClass.newInstance() as IBinder)
            } catch (e: ClassNotFoundException) {
                throw U70("Could not load creator class.", e)
            } catch (e: InstantiationException) {
                throw U70("Could not instantiate creator.", e)
            } catch (e: IllegalAccessException) {
                throw U70("Could not access creator.", e)
            }
        }
        return second
    }

    override fun K(receiver: wO): Boolean {
        return receiver is dX
    }

    /**
     * Reads both progressAttrs entries from the bar's theme and attributes and replaces whichever
     * of the two drawables is present.
     */
    fun applyProgressDrawables(
        attrs: AttributeSet?,
        defStyle: Int,
    ) {
        val toApply = first as ProgressBar
        val ta = ys.B(toApply.context, attrs, progressAttrs, defStyle, 0)

        val drawable = ta.t(0)
        if (drawable != null) {
            var newDrawable: Drawable = drawable
            // Each frame is rebuilt with clipping on and copied with its duration, and the
            // one-shot setting carries over, into a new AnimationDrawable.
            if (drawable is AnimationDrawable) {
                val originalAnim = drawable
                val numFrames = originalAnim.numberOfFrames
                val newAnim = AnimationDrawable()
                newAnim.setOneShot(originalAnim.isOneShot)
                for (i in 0 until numFrames) {
                    val frame: Drawable =
                        tintDrawableRecursively(originalAnim.getFrame(i), true)!!
                    // Frames that were bitmaps come back as ClipDrawables, whose level decides how
                    // much of each is drawn.
                    frame.level = 10000
                    newAnim.addFrame(frame, originalAnim.getDuration(i))
                }
                newAnim.level = 10000
                newDrawable = newAnim
            }

            toApply.indeterminateDrawable = newDrawable
        }

        val progressDrawable = ta.t(1)
        if (progressDrawable != null) {
            // The top-level call passes false, so clipping reaches only the progress and
            // secondaryProgress layers inside a layer list.
            toApply.progressDrawable = tintDrawableRecursively(progressDrawable, false)
        }

        ta.K()
    }

    override fun L(type: yd0): Boolean {
        return kJ.k0(type)
    }

    /**
     * Code 0 posts a u1 carrying the callback and result.a; any other code posts an oh with that
     * code. Either way the callback runs on the handler's thread, not the caller's.
     */
    fun postResult(result: YA) {
        val resultCode = result.b
        val handler = second as Handler
        val callback = first as pd0
        if (resultCode == 0) {
            handler.post(u1(4, callback, result.a, false))
        } else {
            handler.post(oh(resultCode, callback, 0))
        }
    }

    /**
     * A negative index, or one at or above kJ.e(type), gives null instead of reaching kJ.L.
     */
    override fun M(type: yd0, index: Int): Bk0? {
        if (index >= 0 && index < kJ.e(type)) {
            return kJ.L(type, index)
        }
        return null
    }

    /**
     * Returns null when the holder has no record or the requested bit is not set. Otherwise it
     * clears the bit and returns b for flag 4 or c for flag 8, and any other set flag throws
     * IllegalArgumentException. For a = 12 with flag 4, a becomes 8, b is returned and the record
     * stays; a later call with flag 8 leaves 0 and recycles it.
     */
    fun popFromLayoutStep(holder: androidx.recyclerview.widget.n, flag: Int): K40? {
        val records = first as qd0<Any?, Any?>
        val index = records.f(holder)
        if (index < 0) {
            return null
        }
        val record = records.m(index) as Fn0?
        if (record != null) {
            val flags = record.a
            if ((flags and flag) != 0) {
                val remainingFlags = flags and flag.inv()
                record.a = remainingFlags
                val info: K40?
                if (flag == 4) {
                    info = record.b
                } else {
                    if (flag != 8) {
                        throw IllegalArgumentException("Must provide flag PRE or POST")
                    }
                    info = record.c
                }
                // the record is recycled once neither PRE nor POST info remains
                if ((remainingFlags and 0xc) == 0) {
                    // The entry is removed from the map before the record is reset and passed to
                    // Fn0.d.b, so the map never keeps a reset record.
                    records.k(index)
                    record.a = 0
                    record.b = null
                    record.c = null
                    Fn0.d.b(record)
                }
                return info
            }
        }
        return null
    }

    override fun N(argument: Bk0): Boolean {
        return kJ.p0(argument)
    }

    /**
     * Caches the given list under the key built from the three classes.
     */
    fun cacheCreatorList(sourceClass: Class<*>?, resourceClass: Class<*>?,
                         resultClass: Class<*>?, list: List<*>?) {
        // Locks on the L9 itself so puts from several threads are serialised; second must be the
        // L9 from variant 20.
        synchronized(second as L9<Any?, Any?>) {
            (second as L9<Any?, Any?>).put(KV(sourceClass, resourceClass, resultClass), list)
        }
    }

    override fun O(type: mz): wd0 {
        return kJ.b1(type)
    }

    /**
     * Clears only bit 1 and keeps the record and its other bits; a holder without a record is
     * ignored.
     */
    fun clearDisappearedFlag(holder: androidx.recyclerview.widget.n) {
        val record = (first as qd0<Any?, Any?>).getOrDefault(holder, null) as Fn0? ?: return
        record.a = record.a and 1.inv()
    }

    /**
     * First removes this from the owner's c collection under the owner's b lock. When task.e() is
     * true, the p9 scope maps 1 to APP, 2 to DEVELOPER and anything else to UNKNOWN; otherwise
     * task.c() goes to the listener.
     */
    override fun P(task: sC0) {
        synchronized((first as jE).b) {
            val owner = first as jE
            (owner.c as MutableCollection<Any?>).remove(this)
        }
        if (task.e()) {
            val listener = second as cq0
            val id = (task.d() as p9).a
            val scope = (task.d() as p9).b
            listener.a(id, if (scope != 1) (if (scope != 2) gq0.UNKNOWN else gq0.DEVELOPER) else gq0.APP)
        } else {
            (second as cq0).a(task.c())
        }
    }

    /**
     * Scans mS from the last index down, comparing by identity rather than equals, and marks only
     * the first match found.
     */
    fun removeViewHolder(holder: androidx.recyclerview.widget.n) {
        val oldChangedHolders = second as mS<Any?>
        var i = oldChangedHolders.h() - 1
        while (i >= 0) {
            if (holder !== oldChangedHolders.i(i)) {
                i--
                continue
            }
            // The slot gets the shared mS.e marker instead of entries being shifted, and a is set
            // only when the slot was not already marked.
            val values = oldChangedHolders.c
            val value = values[i]
            val deleted = mS.e
            if (value !== deleted) {
                values[i] = deleted
                oldChangedHolders.a = true
            }
            break
        }
        // The record is detached from the map before its fields are cleared and it goes to
        // Fn0.d.b.
        val record = (first as qd0<Any?, Any?>).remove(holder) as Fn0?
        if (record != null) {
            record.a = 0
            record.b = null
            record.c = null
            Fn0.d.b(record)
        }
    }

    override fun Q(type: wO): mz? {
        return kJ.i(type)
    }

    /**
     * Replaces the tracked request with [request] when both share the same key and
     * [request] is done with a result; the previously tracked request is released.
     */
    fun replaceCurrentRequest(request: Ca0): Boolean {
        val current = second as Ca0?
        if (current != null) {
            val currentKey = current.b
            val requestKey = request.b
            // Keys must match on both b and i(). When nothing is tracked in second yet, nothing is
            // stored and false is returned.
            if (currentKey.b == requestKey.b && currentKey.i() == requestKey.i() && request.d && request.a != null) {
                val previous = second as Ca0?
                previous?.a()
                second = request
                return true
            }
        }
        return false
    }

    /**
     * Delegates first, then removes the pending w callback from the decor view. If v exists, it
     * cancels any running y, starts a new animation toward 0 from xn0.a(v) and keeps it in y so a
     * later call can cancel it. Finally it notifies the callback, clears u, refreshes the subdecor
     * and calls L.
     */
    override fun R(mode: z1) {
        (first as y1).R(mode)
        val delegate = second as u8
        if (delegate.w != null) {
            delegate.l.decorView.removeCallbacks(delegate.x)
        }
        if (delegate.v != null) {
            val runningAnimator = delegate.y
            runningAnimator?.b()
            val fadeOut = xn0.a(delegate.v)
            fadeOut.a(0.0f)
            delegate.y = fadeOut
            fadeOut.d(j8(this, 2))
        }
        val callback = delegate.n
        callback?.onSupportActionModeFinished(delegate.u)
        delegate.u = null
        val subDecor = delegate.A
        xn0.a
        jn0.c(subDecor)
        delegate.L()
    }

    /**
     * Empties the whole table for the class in second before inserting, so a null list just clears
     * it. Only elements whose create reports exactly one changed row enter the returned map.
     */
    fun replaceAllRecords(list: List<*>?): mS<Any?> {
        val listMap = mS<Any?>()
        try {
            val dao: Dao<Any?, *> = (first as ORMLiteHelperCommon).getDao(second as Class<Any?>)
            // clear all existing records first
            dao.deleteBuilder().delete()
            if (list != null) {
                for (t in list as List<DbRecord?>) {
                    if (t == null)
                        continue
                    // The id is read before create, since ORMLite's create can assign a generated
                    // id to the object.
                    val localId = t.recordId
                    val rowsChanged = dao.create(t)
                    if (rowsChanged == 1) {
                        listMap.a(t, localId)
                    }
                }
            }
        } catch (e: SQLException) {
            // records stored before the failure stay in the result
        }
        return listMap
    }

    /**
     * Uses kJ.v0 of the flexible form when that is non-null; otherwise kJ.j, whose result must be
     * non-null or the !! throws. k below follows the same path with kJ.b1.
     */
    override fun S(type: wO): wd0 {
        val flexibleType = kJ.i(type)
        if (flexibleType != null) {
            val bound = kJ.v0(flexibleType)
            if (bound != null) {
                return bound
            }
        }
        return kJ.j(type)!!
    }

    /**
     * Wrappers get their inner drawable replaced and are returned as is, layer lists are copied
     * layer by layer, and bitmaps become rounded ShapeDrawables tiled by a BitmapShader. Anything
     * else comes back unchanged.
     */
    fun tintDrawableRecursively(
        drawable: Drawable?,
        shouldMessWithClipping: Boolean,
    ): Drawable? {
        if (drawable is Hp0) {
            val wrapper = drawable as Ip0
            val wrapped = wrapper.f
            if (wrapped != null) {
                // Only a non-null inner drawable is swapped, and the wrapper itself falls through
                // to the final return.
                wrapper.h(tintDrawableRecursively(wrapped, shouldMessWithClipping))
            }
        } else if (drawable is LayerDrawable) {
            val background = drawable
            val original = background
            val N = original.numberOfLayers
            val drawables = arrayOfNulls<Drawable>(N)
            for (i in 0 until N) {
                val id = original.getId(i)
                // Layers ignore the incoming flag: only those with the progress or
                // secondaryProgress id are clipped, so a background layer never is.
                drawables[i] = tintDrawableRecursively(
                    original.getDrawable(i),
                    id == android.R.id.progress || id == android.R.id.secondaryProgress
                )
            }
            val newBg = LayerDrawable(drawables)
            for (i in 0 until N) {
                // Ids are copied so ProgressBar can still find its progress layers, and B8.a runs
                // only on API 23 and up.
                newBg.setId(i, original.getId(i))
                if (Build.VERSION.SDK_INT >= 23) {
                    B8.a(original, newBg, i)
                }
            }
            return newBg
        } else if (drawable is BitmapDrawable) {
            val tileBitmap: Bitmap = drawable.bitmap
            if (second == null) {
                second = tileBitmap // remember the first bitmap seen
            }
            // RoundRectShape takes eight radii, an x and y for each of four corners, so every
            // corner here is rounded by 5.
            val shapeDrawableWrapper = RoundRectShape(
                floatArrayOf(
                    5f,
                    5f,
                    5f,
                    5f,
                    5f,
                    5f,
                    5f,
                    5f
                ), null, null
            )
            val layer = ShapeDrawable(shapeDrawableWrapper)
            // Repeats across and clamps vertically, so the bitmap tiles along the bar's length
            // without stretching.
            val bitmapShader = BitmapShader(tileBitmap, Shader.TileMode.REPEAT, Shader.TileMode.CLAMP)
            layer.paint.shader = bitmapShader
            // The original bitmap's color filter is carried over to the new paint.
            layer.paint.colorFilter = drawable.paint.colorFilter
            return if (shouldMessWithClipping) {
                // Clipping from the left horizontally lets the drawable's level decide how much of
                // the bar is shown.
                ClipDrawable(layer, Gravity.LEFT, ClipDrawable.HORIZONTAL)
            } else layer
        }
        return drawable
    }

    override fun T(type: Th): Fl0 {
        return kJ.w0(type)
    }

    /**
     * Takes kJ.j's result when it is non-null, else S(type), and passes that to kJ.Z0.
     */
    override fun U(type: wO): ck0 {
        val lowerBound = kJ.j(type)
        return kJ.Z0(lowerBound ?: S(type))
    }

    override fun V(constructor: dk0): Collection<*> {
        return kJ.R0(constructor)
    }

    override fun W(constructor: dk0): Boolean {
        return kJ.c0(constructor)
    }

    override fun X(type: mz): wd0 {
        return kJ.v0(type)
    }

    override fun Y(type: yd0): Set<*> {
        return kJ.E0(this, type)
    }

    override fun Z(type: yd0): Boolean {
        return kJ.f0(type)
    }

    /**
     * Returns the spannable built by s0, or null while s0 has not wrapped any text.
     */
    override fun a(): Any? {
        return first as ul0?
    }

    override fun a0(type: Th): Nh {
        return kJ.p(type)
    }

    /**
     * first must be a one-element IntArray counter and second an ArrayList; each entry takes the
     * current counter value and bumps it, so entries are numbered in call order.
     */
    override fun addEntry(entry: RarEntry, position: Int) {
        Log.e("addEntry: ", entry.name)
        val item = e3()
        val counter = first as IntArray
        item.e = counter[0]++
        item.b = entry.size.toInt()
        item.c = entry.csize.toInt()
        entry.time
        item.d = position
        item.a = entry.name
        // Backslashes become slashes and a leading slash is added, so "dir\a.txt" becomes
        // "/dir/a.txt". An empty name throws at the index check.
        item.a = item.a.replace('\\', '/')
        if (item.a[0] != '/') {
            item.a = "/" + item.a
        }
        (second as ArrayList<Any?>).add(item)
    }

    /**
     * If the Gd0 handler itself throws, that error goes to Vk.i0 and is joined with the original
     * by Ql, and the Rd0 in first receives the joined error instead.
     */
    override fun b(e: Throwable) {
        var error = e
        try {
            (second as Gd0).c.e(e)
        } catch (e1: Throwable) {
            Vk.i0(e1)
            error = Ql(e, e1)
        }
        (first as Rd0).b(error)
    }

    override fun b0(type: uq): wd0 {
        return kJ.B0(type)
    }

    override fun c(disposable: fs) {
        (first as Rd0).c(disposable)
    }

    /**
     * True only when kJ.j gives a value and kJ.h of that value is non-null.
     */
    override fun c0(type: wO): Boolean {
        val lowerBound = kJ.j(type)
        return (if (lowerBound != null) kJ.h(lowerBound) else null) != null
    }

    override fun d(type: wO): Fl0 {
        return kJ.x0(type)
    }

    override fun d0(constructor: dk0): Boolean {
        return kJ.i0(constructor)
    }

    override fun e(type: yd0): wd0 {
        Nh.FOR_SUBTYPING
        return kJ.o(type)
    }

    override fun e0(type: yd0) {
        kJ.q0(type)
    }

    override fun f(argument: Bk0): Fl0 {
        return kJ.R(argument)
    }

    override fun f0(): androidx.activity.result.a {
        return first as androidx.activity.result.a
    }

    override fun g(constructor: dk0): Int {
        return kJ.D0(constructor)
    }

    override fun g0(type: yd0): Wj {
        return kJ.Q0(this, type)
    }

    override fun h(parameter: wk0, constructor: dk0): Boolean {
        return kJ.W(parameter, constructor)
    }

    override fun h0(type: wO): Boolean {
        return kJ.l0(U(type)) && !kJ.m0(type)
    }

    override fun i(type: wO): Int {
        return kJ.e(type)
    }

    override fun i0(constructor: dk0): Boolean {
        return kJ.Z(constructor)
    }

    override fun j(receiver: Th): Boolean {
        return receiver is Oh
    }

    override fun j0(type: Th): Boolean {
        return kJ.o0(type)
    }

    override fun k(type: wO): wd0 {
        val flexibleType = kJ.i(type)
        if (flexibleType != null) {
            val bound = kJ.b1(flexibleType)
            if (bound != null) {
                return bound
            }
        }
        return kJ.j(type)!!
    }

    override fun k0(constructor: dk0): Boolean {
        return kJ.l0(constructor)
    }

    override fun l(type: yd0): ck0 {
        return kJ.Z0(type)
    }

    /**
     * A non-null exception fails the Eh0 through c; null completes it through d with the Va from
     * second.
     */
    override fun l0(e: Exception?) {
        lp.b
        val result = first as Eh0
        if (e != null) {
            result.c(e)
        } else {
            result.d(second as Va)
        }
    }

    override fun m(type: yd0): Boolean {
        val lowerBound = kJ.j(type)
        return (if (lowerBound != null) kJ.g(this, lowerBound) else null) != null
    }

    override fun m0(mode: z1, menu: fU): Boolean {
        return (first as y1).m0(mode, menu)
    }

    override fun n(mode: z1, item: MenuItem): Boolean {
        return (first as y1).n(mode, item)
    }

    override fun n0(type: yd0, nullable: Boolean): wd0 {
        return kJ.e1(type, nullable)
    }

    @Throws(IOException::class)
    override fun o(input: L40, length: Int) {
        // second[0] is a shared write offset into the array in first. Each call reads at that
        // offset and moves it on by length, so successive calls fill the array back to back.
        val position = second as IntArray
        try {
            input.read(first as ByteArray, position[0], length)
            position[0] += length
        } finally {
            // The input is closed after every call, even when read throws.
            input.close()
        }
    }

    /**
     * A yd0 list is indexed through kJ.L and a B9 through get; any other list throws
     * IllegalStateException naming its class. q counts elements the same way.
     */
    override fun o0(arguments: Uj0, index: Int): Bk0 {
        val argument: Bk0
        if (arguments is yd0) {
            argument = kJ.L(arguments as wO, index)
        } else {
            if (arguments !is B9) {
                throw IllegalStateException(
                    "unknown type argument list type: " + arguments + ", " + D70.a.b(arguments.javaClass)
                )
            }
            argument = arguments.get(index) as Bk0
        }
        return argument
    }

    override fun onSuccess(value: Any?) {
        (first as Rd0).onSuccess(value)
    }

    override fun p(type: yd0): Th? {
        return kJ.g(this, type)
    }

    /**
     * Arrays of at most 1024 frames come back unchanged. Larger ones go through each rf0 in first
     * until the size is 1024 or below, and if still too large the G2 in second makes a final pass.
     */
    override fun p0(elements: Array<StackTraceElement>): Array<StackTraceElement> {
        if (elements.size <= 1024) {
            return elements
        }
        val strategies = first as Array<rf0>
        var trimmed = elements
        for (strategy in strategies) {
            if (trimmed.size <= 1024) {
                break
            }
            trimmed = strategy.p0(elements)
        }
        return if (trimmed.size > 1024) (second as G2).p0(trimmed) else trimmed
    }

    override fun q(arguments: Uj0): Int {
        val size: Int
        if (arguments is yd0) {
            size = kJ.e(arguments as wO)
        } else {
            if (arguments !is B9) {
                throw IllegalStateException(
                    "unknown type argument list type: " + arguments + ", " + D70.a.b(arguments.javaClass)
                )
            }
            size = arguments.size
        }
        return size
    }

    override fun q0(constructor: dk0): Boolean {
        return kJ.b0(constructor)
    }

    override fun r(type: yd0): Uj0 {
        return kJ.f(type)
    }

    override fun r0(argument: Bk0): Nk0 {
        return kJ.T(argument)
    }

    override fun s(type: wO) {
        kJ.i(type)
    }

    /**
     * Metadata with bit 4 of c set is skipped but still reports true. Otherwise the text is
     * wrapped once, reusing it when it is already Spannable, and every later call adds its Xk0
     * span to that same wrapper.
     */
    override fun s0(sequence: CharSequence, start: Int, end: Int, metadata: Wk0): Boolean {
        if ((metadata.c and 4) > 0) {
            return true
        }
        if (first == null) {
            first = ul0(if (sequence is Spannable) sequence else SpannableString(sequence))
        }
        val span = Xk0(metadata)
        (first as ul0).setSpan(span, start, end, 33)
        return true
    }

    override fun t(constructor: dk0): Boolean {
        return kJ.j0(constructor)
    }

    /**
     * Returns kJ.B0 of the kJ.h match when both are non-null, else the type unchanged.
     */
    override fun t0(type: yd0): yd0 {
        val definitelyNotNull = kJ.h(type)
        if (definitelyNotNull != null) {
            val original = kJ.B0(definitelyNotNull)
            if (original != null) {
                return original
            }
        }
        return type
    }

    override fun u(type: yd0) {
        kJ.r0(type)
    }

    override fun u0(type: wO, index: Int): Bk0 {
        return kJ.L(type, index)
    }

    override fun v(type: Th): IW {
        return kJ.Y0(type)
    }

    /**
     * Code 0 hands holder.d to the emitter and does nothing when it is null. Other codes clear
     * holder.d and fail the emitter with the code and message, unless its i() is already true.
     */
    override fun v0(billingResult: td) {
        val responseCode = billingResult.b
        val emitter = second as Hd0
        val holder = first as J90
        if (responseCode == 0) {
            val client = holder.d as ld?
            if (client != null) {
                (emitter as Dd0).a(client)
            }
        } else {
            val message = "Billing error. Code: " + billingResult.b + " Message: " + billingResult.c
            holder.d = null
            val single = emitter as Dd0
            if (!single.i()) {
                single.b(RuntimeException(message))
            }
        }
    }

    /**
     * An empty list throws, and a single-element list goes through Hk.L0. For more, any type Vk.V
     * flags makes an nv error type named by the list's text. Otherwise the lowerBounds are
     * intersected via tk0.a.b, and when an mz was seen, the al0.W results are intersected too and
     * both are combined by Wy.c.
     */
    override fun w(types: ArrayList<*>): Fl0 {
        val size = types.size
        if (size == 0) {
            throw IllegalStateException("Expected some types")
        }
        val result: Fl0
        if (size != 1) {
            val lowerBounds = ArrayList<wd0>(Jk.l0(types))
            var hasErrorType = false
            var hasFlexibleType = false
            for (item in types) {
                val type = item as Fl0
                hasErrorType = hasErrorType || Vk.V(type)
                val lowerBound: wd0
                if (type is wd0) {
                    lowerBound = type
                } else {
                    if (type !is mz) {
                        // Each element must be a wd0 or an mz; anything else throws uB(0).
                        throw uB(0)
                    }
                    lowerBound = type.b
                    hasFlexibleType = true
                }
                lowerBounds.add(lowerBound)
            }
            if (hasErrorType) {
                result = nv.c(mv.INTERSECTION_OF_ERROR_TYPES, types.toString())
            } else {
                val intersector = tk0.a
                if (!hasFlexibleType) {
                    result = intersector.b(lowerBounds)
                } else {
                    val upperBounds = ArrayList<wd0>(Jk.l0(types))
                    for (item in types) {
                        upperBounds.add(al0.W(item as Fl0))
                    }
                    result = Wy.c(intersector.b(lowerBounds), intersector.b(upperBounds))
                }
            }
        } else {
            result = Hk.L0(types) as Fl0
        }
        return result
    }

    /**
     * Calls that are already resolved pass path through unchanged. Otherwise the path survives
     * only when it names a readable regular file, ends up equal to book.filePath and the book can
     * be marked unparsed; in every other case the listener in first receives null.
     */
    override fun onBookFileResolved(item: Any?, path: String?, alreadyResolved: Boolean, option: Boolean) {
        var resultPath = path
        val book = item as BookInfo
        if (!alreadyResolved) {
            val presenter = second as BookFilePresenter
            val accepted: Boolean
            if (!StringUtil.isEmpty(path)) {
                val file = File(path)
                if (file.exists() && file.canRead() && file.isFile) {
                    val manager = presenter.bookManager
                    val newPath = file.path
                    val bookId = book.id
                    val database = manager.database
                    var updated = false
                    // The labelled run lets the branch without a file record close the database
                    // and leave early, skipping the close at the end.
                    run updateFile@{
                        if (database.openDatabase()) {
                            try {
                                val record: BookRecord? = database.findBook(bookId)
                                val fileRecord: FileRecord = DatabaseManager.createFileRecord(File(newPath))
                                if (record != null) {
                                    val update = (database.helper as ORMLiteHelper).getFileDao().newUpdateQuery()
                                    if (record.file == null) {
                                        // closes the database and leaves
                                        updated = false
                                        database.closeDatabase()
                                        return@updateFile
                                    }
                                    update.setValue(fileRecord.location, "location")
                                    (update.builder as UpdateBuilder<Any?, Any?>).where().idEq(record.file.id)
                                    updated = update.execute() == 1
                                } else {
                                    updated = false
                                }
                            } catch (e: SQLException) {
                                updated = false
                            }
                        } else {
                            updated = false
                        }
                        // Reached on every path except the early return, so the database is closed
                        // exactly once.
                        database.closeDatabase()
                    }
                    // The opened book and the passed book are both updated so they agree on the
                    // new path.
                    if (updated) {
                        val openedBook = manager.openedBook
                        if (openedBook != null) {
                            val current = openedBook.book
                            if (current.id == book.id) {
                                current.filePath = newPath
                            }
                        }
                        book.filePath = newPath
                    }
                    // When the update failed, book.filePath keeps its old value, so a path
                    // differing from it is rejected here.
                    if (path == book.filePath) {
                        accepted = database.setUnparsed(book.id, true)
                        if (accepted) {
                            book.unparsed = true
                        }
                        if (accepted) {
                            if (book.details != null) {
                                manager.resetDetails(book, false)
                            }
                            val options: ParseOptions = manager.getParser().getOptions()
                            val store = manager.detailsStore
                            // store.J runs under the store's lock so concurrent detail writes do
                            // not interleave.
                            val stored = synchronized(store) {
                                store.J(options, book, null, false)
                            }
                            if (stored) {
                                // A failed store is logged but leaves accepted true, so the path
                                // is still passed on.
                                presenter.events.bus.post(BookEvent(2))
                            } else {
                                val error = RuntimeException("Update book unparsed details failed. Book name: " + book.getTitle())
                                Log.e("SignInButtonHelper", error.message, error)
                            }
                        }
                    } else {
                        accepted = false
                    }
                } else {
                    accepted = false
                }
            } else {
                accepted = false
            }
            if (!accepted) {
                resultPath = null
            }
        }
        (first as BookFileListener).onBookFileResolved(book, resultPath, alreadyResolved, option)
    }

    /**
     * Me0.u of the type picks the target: 0 goes to first and 1 to second, both returning true.
     * Other kinds return false and call nothing.
     */
    override fun x(request: J90, z: Boolean): Boolean {
        val kind = Me0.u((request.d as Z70).type)
        if (kind != 0) {
            if (kind != 1) {
                return false
            }
            (second as Op).x(request, z)
            return true
        }
        (first as Op).x(request, z)
        return true
    }

    /**
     * Clears holder.d, then fails the emitter unless its i() is already true.
     */
    override fun x0() {
        (first as J90).d = null
        val emitter = second as Hd0
        if (!(emitter as Dd0).i()) {
            val e = RuntimeException("Disconnect from billing service while initializing!")
            emitter.b(e)
        }
    }

    override fun y(type: wO): Bf0? {
        return kJ.l(type)
    }

    @Throws(IOException::class)
    override fun y0(value: Any?): sC0 {
        val appSettings = value as q9?
        val task: sC0
        if (appSettings == null) {
            Log.w("FirebaseCrashlytics", "Received null app settings, cannot send reports at crash time.", null)
            task = Iz0.d(null)
        } else {
            val controller = second as pn
            val core = controller.e
            val reportSender = core.j.a(appSettings)
            for (file in core.i()) {
                xn.c(file, appSettings.e)
                val report = Xb0(file, xn.B)
                val sendReport = wn(core.a, report, reportSender)
                val worker = core.e
                worker.D(hn(sendReport, 0))
            }
            val currentCore = controller.e
            val pendingReports = xn.b(currentCore)
            val priority = Me0.a(appSettings)
            val executor = first as Executor
            task = Iz0.r(Arrays.asList(pendingReports, currentCore.r.s(priority, executor)))
        }
        return task
    }

    override fun onBooksResolved(list: List<*>?) {
        (first as BookFileListener).onBooksResolved(list)
    }

    override fun z0(type: yd0, constructor: dk0) {}

    companion object {
        @JvmField
        var instance: SignInButtonHelper? = null

        /**
         * Order matters: applyProgressDrawables reads index 0 as the indeterminate drawable and
         * index 1 as the progress drawable.
         */
        @JvmField
        val progressAttrs =
            intArrayOf(android.R.attr.indeterminateDrawable, android.R.attr.progressDrawable)

        /**
         * Variant 2 takes the else branch, so this instance holds the creator class name and loads
         * the creator on first use; every createSignInButton call shares it.
         */
        @JvmField
        val DEFAULT_INSTANCE = SignInButtonHelper(2)

        /**
         *
         * @param ctx The application's environment.
         * @param size The size of the button.
         * @param colorScheme The color scheme to be used.
         *
         * @return Button created with the given params.
         */
        @JvmStatic
        @Throws(U70::class)
        fun createSignInButton(ctx: Context, size: Int, colorScheme: Int): View? {
            // Any failure, including U70 from getRemoteCreator or a failed cast, is rewrapped in
            // one U70 whose message Me0.m builds from size and colorScheme.
            val helper = DEFAULT_INSTANCE
            try {
                val signInButtonConfig = zax(1, size, colorScheme, null)
                val wrappedContext = JX(ctx)
                // The context goes through JX before J, and J's result goes through JX.H before
                // the cast to View.
                return JX.H(
                    (helper.getRemoteCreator(ctx) as Ir0).J(
                        wrappedContext,
                        signInButtonConfig
                    )
                ) as View?
            } catch (e: Exception) {
                throw U70(Me0.m("Could not get button with size ", size, colorScheme, " and color "), e)
            }
        }

        @JvmStatic
        fun getAppSetIdPreferences(context: Context): SharedPreferences {
            // MODE_PRIVATE limits the preferences file to this app.
            return context.getSharedPreferences("app_set_id_storage", Context.MODE_PRIVATE)
        }

        @JvmStatic
        @Throws(mz0::class)
        fun storeAppSetIdLastUsedTime(context: Context) {
            val sharedPreferences: SharedPreferences = getAppSetIdPreferences(context)
            val appSetIdLastUsedTime: Long = System.currentTimeMillis()
            // commit writes synchronously and returns false on failure, which is logged and then
            // raised as mz0.
            if (!sharedPreferences.edit().putLong("app_set_id_last_used_time", appSetIdLastUsedTime).commit()) {
                val packageName = (context.packageName as String?).toString()
                Log.e(
                    "AppSet",
                    if (packageName.length != 0) "Failed to store app set ID last used time for App " + packageName
                    else "Failed to store app set ID last used time for App "
                )
                throw mz0("Failed to store the app set ID last used time.")
            }
        }
    }
}
