/*
 * Gives one class many callback and helper roles, choosing the role by which constructor filled
 * the two untyped slots `primary` and `secondary`. Each method casts those slots to the types it
 * needs, so it works only on an instance built with matching contents; a mismatch fails with
 * ClassCastException. Callback methods forward to objects held in the slots: a fragment and
 * activity for web search, a folder tree adapter and item for scan-folder checkboxes, a presenter
 * and resources for scan progress, and a wrapped callback for menu events. Other methods each do
 * one job: reading preference values, releasing a reference-counted lock, writing map entries to
 * an output, deserializing annotation arguments into constants, choosing an instance constructor
 * for a type, and replacing a table's rows. Apart from `kind`, the slots are the only state; `v`
 * moves `secondary` forward as a cursor between calls.
 */
package unnamed

import android.animation.Animator
import android.content.Context
import android.content.SharedPreferences
import android.content.res.Resources
import android.graphics.Typeface
import android.os.Handler
import android.util.Base64
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.animation.Animation
import com.google.android.gms.common.api.Status
import com.google.android.gms.common.api.internal.BasePendingResult
import com.google.android.gms.tasks.Task
import com.j256.ormlite.dao.Dao
import com.j256.ormlite.misc.TransactionManager
import com.obrovex.engbook.level1.rar.EnumerateCallback
import com.obrovex.engbook.level1.rar.RarEntry
import com.zalratec.books.data.db.DbManager
import com.zalratec.books.data.db.DbRecord
import com.zalratec.books.data.db.ORMLiteHelperCommon
import com.zalratec.books.gui.fragments.FindOnWebFragment
import com.zalratec.books.gui.fragments.filemanager.FileScannerDialogFragment
import com.zalratec.books.mvp.presenters.BaseShelfDetailsPresenter
import com.zalratec.books.mvp.presenters.FileScannerDialogPresenter
import com.zalratec.books.mvp.presenters.FolderShelfDetailsPresenter
import java.io.File
import java.io.IOException
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.security.Key
import java.security.KeyFactory
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.spec.InvalidKeySpecException
import java.security.spec.X509EncodedKeySpec
import java.sql.SQLException
import java.util.Arrays
import java.util.Collections
import java.util.EnumSet
import java.util.Queue
import java.util.SortedMap
import java.util.SortedSet
import java.util.WeakHashMap
import java.util.concurrent.ConcurrentMap
import java.util.concurrent.Callable
import java.util.concurrent.ConcurrentNavigableMap
import java.util.concurrent.Executor
import javax.inject.Provider

/**
 * Implementing all these interfaces lets one instance be passed wherever any of them is expected,
 * but only the methods that fit the constructor used will find the slot types they cast to.
 */
class DispatchHolder : EnumerateCallback, g4, FindOnWebCallbacks, vc3, iz, k70, xs3, n21 {

    companion object {
        @JvmField
        val TOKEN_SCOPES = arrayOf("*", "FCM", "GCM", "")

        @JvmField
        val CONNECTION_LOST_STATUS = Status(8, "The connection to Google Play services was lost")
    }

    // Selects which of the merged roles this holder plays.
    @JvmField
    val kind: Int

    /**
     * First slot. Its type is set by the constructor, e.g. SharedPreferences for kind 1, a HashMap
     * of locks for kind 20, an entry iterator for kind 27, and a parallel IntArray for kind 28.
     */
    @JvmField
    var primary: Any? = null

    /**
     * Second slot. For kind 27 it is also the cursor holding the current map entry, and it becomes
     * null once the iterator runs out.
     */
    @JvmField
    var secondary: Any? = null

    constructor(context: Context) {
        this.kind = 0
        this.primary = je4(context, v81.b)
        // Creates the shared oa4 lazily while holding a lock on its class, so concurrent
        // constructions all get the same instance; it is built from the application context, not
        // the context passed in.
        secondary = synchronized(oa4::class.java) {
            if (oa4.d == null) {
                oa4.d = oa4(context.applicationContext, 0)
            }
            oa4.d
        }
    }

    constructor(app: kz0) {
        this.kind = 1
        app.a()
        primary = app.a.getSharedPreferences("com.google.android.gms.appid", 0)
        app.a()
        val options = app.c
        var senderId: String? = options.e
        // With no explicit sender id the whole application id is used at first, and it is replaced
        // below only when it starts with "1:" or "2:".
        if (senderId == null) {
            app.a()
            val appId: String = options.b
            senderId = appId
            // Application ids of the form "1:<sender>:..." carry the sender id.
            if (appId.startsWith("1:") || appId.startsWith("2:")) {
                // Example: "1:123:android:abc" splits into four parts and gives "123";
                // "1:123:android" has three parts and gives null. Trailing empty parts are dropped
                // first, so "1:123:a:" also counts as three parts.
                val split = appId.split(":".toRegex()).dropLastWhile { it.isEmpty() }
                if (split.size == 4) {
                    var str: String? = split[1]
                    // An empty second part, as in "1::a:b", yields null rather than an empty
                    // sender id.
                    if (str!!.isEmpty()) {
                        str = null
                    }
                    senderId = str
                } else {
                    senderId = null
                }
            }
        }
        secondary = senderId
    }

    constructor(first: Any?, kind: Int, second: Any?) {
        this.kind = kind
        primary = first
        secondary = second
    }

    /**
     * Equal values are accepted; if lower is above upper, an IllegalArgumentException with no
     * message is thrown and no slot is set.
     */
    constructor(lower: lr1, upper: lr1) {
        this.kind = 13
        if (lower.a <= upper.a) {
            this.primary = lower
            this.secondary = upper
        } else {
            throw IllegalArgumentException()
        }
    }

    /**
     * Kind 20 sets up the lock map and the hf4 that `s` returns freed locks to; every kind other
     * than 5 and 20 falls to the weak result set that `x` reads.
     */
    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            5 -> {
                this.primary = LongArray(16)
                this.secondary = IntArray(32)
            }

            20 -> {
                this.primary = HashMap<Any?, Any?>()
                this.secondary = hf4(27)
            }

            else -> {
                // Weak keys let entries drop out once nothing else references them. The
                // synchronized wrapper guards single calls only, so `x` iterates over an array
                // copy.
                this.primary =
                    Collections.synchronizedSet(Collections.newSetFromMap(WeakHashMap<Any?, Boolean>()))
                this.secondary = ny3(this)
            }
        }
    }

    /**
     * Only the kind is set; both slots stay null.
     */
    constructor(kind: Int, flag: Boolean) {
        this.kind = kind
    }

    /**
     * The arguments are stored crosswise: the parameter named primary goes into `secondary` and
     * the one named secondary goes into `primary`.
     */
    constructor(kind: Int, primary: Any?, secondary: Any?, flag: Boolean) {
        this.kind = kind
        this.secondary = primary
        this.primary = secondary
    }

    /**
     * Kind 26 holds either an Animation in `primary` or an Animator in `secondary`; the other slot
     * is null.
     */
    constructor(animation: Animation) {
        this.kind = 26
        primary = animation
        secondary = null
    }

    constructor(animator: Animator) {
        this.kind = 26
        primary = null
        secondary = animator
    }

    /**
     * Positions the cursor on the first entry, or leaves `secondary` null for an empty map, so `v`
     * can start writing at once.
     */
    constructor(message: g71) {
        this.kind = 27
        val entries = (message.a.a.entries as bl).iterator()
        primary = entries
        if (entries.hasNext()) {
            secondary = entries.next() as Map.Entry<*, *>
        }
    }

    constructor(downloadDestination: String, asyncEventManager: wl) {
        this.kind = 14
        primary = downloadDestination
        secondary = asyncEventManager
    }

    /**
     * Kind 16 is the only kind whose toString prints the wrapped map; `secondary` is what `n` uses
     * to open inaccessible constructors.
     */
    constructor(map: Map<*, *>) {
        this.kind = 16
        secondary = iu2.a
        primary = map
    }

    constructor(first: g62, second: k72) {
        this.kind = 7
        primary = first
        secondary = second
    }

    /**
     * The size comes from the first list, so the second list must hold at least as many items or
     * indexing throws; both arrays stay the same length.
     */
    constructor(paramArrayList: ArrayList<Int>, paramArrayList1: ArrayList<Float>) {
        this.kind = 28
        val i = paramArrayList.size
        primary = IntArray(i)
        secondary = FloatArray(i)
        for (j in 0 until i) {
            (primary as IntArray)[j] = paramArrayList[j] as Int
            (secondary as FloatArray)[j] = paramArrayList1[j] as Float
        }
    }

    /**
     * Two values placed at positions 0.0 and 1.0; the three-value form below adds one at 0.5.
     */
    constructor(first: Int, second: Int) {
        this.kind = 28
        primary = intArrayOf(first, second)
        secondary = floatArrayOf(0.0f, 1.0f)
    }

    constructor(first: Int, second: Int, third: Int) {
        this.kind = 28
        primary = intArrayOf(first, second, third)
        secondary = floatArrayOf(0.0f, 0.5f, 1.0f)
    }

    /**
     * Closes the search before handing the URL to the hosting activity.
     */
    override fun onUrlClick(url: String) {
        (primary as FindOnWebFragment).closeSearch()
        val activity = secondary as androidx.fragment.app.j
        (activity as IWebBrowserActivity).openUrl(url, true)
    }

    /**
     * Rebuilds the saved scan-folder set from settings, not from the adapter. Example: saved {/a},
     * item paths {/a,/b}, z true gives {/a,/b}, because the HashSet drops the duplicate. The set
     * is saved and a task is submitted before the adapter's checked paths change.
     */
    override fun k(z: Boolean) {
        val adapter = primary as FolderTreeAdapter
        val checkedPaths = adapter.checkedPaths
        val checkListener = adapter.checkListener
        val item = secondary as FolderTreeItem
        val pathsToAdd = item.paths
        val presenter: FileScannerDialogPresenter =
            (checkListener.a as FileScannerDialogFragment).getScannerPresenter()
        val pathsToAddAsSet: MutableSet<String?> = HashSet()
        pathsToAddAsSet.addAll(presenter.userSettings.loadScanFolders())
        if (z) {
            pathsToAddAsSet.addAll(pathsToAdd)
        } else {
            pathsToAddAsSet.removeAll(pathsToAdd)
        }
        presenter.userSettings.saveScanFolders(pathsToAddAsSet)
        presenter.taskExecutor.b(w(presenter, 18, pathsToAddAsSet))
        if (z) {
            checkedPaths.addAll(pathsToAdd)
        } else {
            checkedPaths.removeAll(pathsToAdd)
        }
    }

    override fun a() {}

    /**
     * Sums the discovered counts of all folders and treats the scan as complete when the sum
     * equals the total. Example: folders with 3 and 4 files against a total of 7 are complete;
     * against 9 they are not.
     */
    override fun c(paramProgressParams: Any?) {
        val progressParams = paramProgressParams as ScanProgressParams
        val folderShelfDetailsPresenter = secondary as FolderShelfDetailsPresenter
        val activityResources = primary as Resources
        val itemsCountTotal = progressParams.itemsCountTotal
        var filesDiscoveredCount = 0
        for (folderProgress in progressParams.folders as Set<FolderScanProgress>) {
            filesDiscoveredCount += folderProgress.filesDiscoveredCount
        }
        val isCompleted = filesDiscoveredCount == itemsCountTotal
        folderShelfDetailsPresenter.filesDiscoveredCount = filesDiscoveredCount
        folderShelfDetailsPresenter.runOnUiThread(y21(folderShelfDetailsPresenter, itemsCountTotal, filesDiscoveredCount, isCompleted, progressParams, activityResources))
        val subscription = folderShelfDetailsPresenter.scanSubscription
        // Calls e(1L) on the subscription that `p` stored, the same call `p` makes once at the
        // start; the call is skipped while no subscription is set.
        subscription?.e(1L)
    }

    /**
     * Calls kp3.c on secondary's A before delegating to the callback in `primary`, and returns
     * that callback's result.
     */
    override fun i(h: h4?, menu: Menu?): Boolean {
        val iiVar = secondary as ii
        kp3.c(iiVar.A)
        return (primary as g4).i(h, menu)
    }

    override fun h(vd: vd2): Any {
        return ys0((secondary as zs0).a, vd)
    }

    /**
     * Creates an empty file named by `primary` in the directory that vx0.a() returns. An existing
     * file is left as it is, and an IOException is logged, not thrown.
     */
    fun j() {
        val markerName = primary as String
        try {
            File((secondary as vx0).a(), markerName).createNewFile()
        } catch (e: IOException) {
            Log.e("FirebaseCrashlytics", "Error creating marker: " + markerName, e)
        }
    }

    override fun e(h: h4?, menu: Menu?): Boolean {
        return (primary as g4).e(h, menu)
    }

    /**
     * A zero status in result.b means a typeface is available; any other value is passed on as the
     * error code. Both cases are posted to the handler, so the callback runs on the handler's
     * thread, not the caller's.
     */
    fun o(result: o31) {
        val handler = secondary as Handler
        val callback = primary as s73
        val i = result.b
        if (i == 0) {
            val typeface: Typeface = result.a
            handler.post(c4(4, callback, typeface, false))
        } else {
            handler.post(tz(i, callback, 0))
        }
    }

    override fun addEntry(entry: RarEntry, compSize: Int) {
        Log.e("addEntry: ", entry.name)
        val n = n7()
        // `primary` must be an IntArray whose first element is the next index; the post-increment
        // gives entries consecutive numbers, in enumeration order, starting from its current
        // value.
        n.e = (primary as IntArray)[0]++
        n.b = entry.size.toInt()
        n.c = entry.csize.toInt()
        entry.time
        n.d = compSize
        // Normalises separators and forces a leading slash. Example: "dir\a.txt" becomes
        // "/dir/a.txt", and "/x" stays "/x".
        n.a = entry.name.replace('\\', '/')
        if (n.a[0] != '/') {
            n.a = "/" + n.a
        }
        (secondary as ArrayList<Any?>).add(n)
    }

    /**
     * Delegates first, then removes the pending callback and replaces any running animation before
     * reporting the end through onSupportActionModeFinished and clearing u.
     */
    override fun d(h: h4?) {
        (primary as g4).d(h)
        val iiVar = secondary as ii
        if (iiVar.w != null) {
            iiVar.l.decorView.removeCallbacks(iiVar.x)
        }
        // Any earlier animation in y is stopped with b() before a new one built from v replaces
        // it, so two never run on v at once.
        if (iiVar.v != null) {
            if (iiVar.y != null) {
                iiVar.y!!.b()
            }
            val fadeOut = yp3.a(iiVar.v)
            fadeOut.a(0.0f)
            iiVar.y = fadeOut
            fadeOut.d(wh(this, 2))
        }
        (iiVar.n as nh).onSupportActionModeFinished(iiVar.u)
        iiVar.u = null
        kp3.c(iiVar.A)
        iiVar.K()
    }

    override fun b(h: h4?, p1: MenuItem?): Boolean {
        return (primary as g4).b(h, p1)
    }

    /**
     * Stores the subscription on the presenter so that `c` can reach it, then makes the first
     * e(1L) call itself.
     */
    override fun p(pc3: pc3) {
        (secondary as FolderShelfDetailsPresenter).scanSubscription = pc3
        pc3.e(1L)
    }

    /**
     * Reads while holding a lock on the preferences object, the same lock `r` takes, so the two
     * reads never interleave.
     */
    fun q(): String? {
        synchronized(primary as SharedPreferences) {
            return (primary as SharedPreferences).getString("|S|id", null)
        }
    }

    /**
     * Returns null when nothing is stored, when the stored text is not valid Base64, or when it is
     * not a valid X.509 RSA public key; otherwise it returns a short string derived from the key's
     * SHA-1 digest.
     */
    fun r(): String? {
        synchronized(primary as SharedPreferences) {
            val sharedPreferences = primary as SharedPreferences
            var s: String? = null
            val string = sharedPreferences.getString("|S||P|", null) ?: return null
            var key: Key?
            try {
                // Flag 8 selects the URL-safe alphabet; malformed input throws
                // IllegalArgumentException, which is caught below.
                val bytes = Base64.decode(string, 8)
                key = KeyFactory.getInstance("RSA").generatePublic(X509EncodedKeySpec(bytes))
            } catch (e: IllegalArgumentException) {
                Log.w("ContentValues", "Invalid key stored " + e)
                key = null
            } catch (e: InvalidKeySpecException) {
                Log.w("ContentValues", "Invalid key stored " + e)
                key = null
            } catch (e: NoSuchAlgorithmException) {
                Log.w("ContentValues", "Invalid key stored " + e)
                key = null
            }
            if (key == null) {
                return null
            }
            val encoded = key.encoded
            try {
                val digest = MessageDigest.getInstance("SHA1").digest(encoded)
                // Keeps the low four bits of the first digest byte and sets the high four to 0x7.
                // Example: 0xA3 becomes 0x03 + 0x70 = 0x73.
                digest[0] = ((digest[0].toInt() and 0xf) + 112 and 0xff).toByte()
                // Only the first 8 digest bytes are encoded. Flags 11 combine URL-safe, no-wrap
                // and no-padding, so the result is 11 characters long.
                s = Base64.encodeToString(digest, 0, 8, 11)
            } catch (e: NoSuchAlgorithmException) {
                Log.w("ContentValues", "Unexpected error, device missing required algorithms")
            }
            return s
        }
    }

    override fun y(obj: Any?): Task<*> {
        val settings = obj as ik?
        val ec0 = secondary as ec0
        // With no settings, no files are processed and pr3.i(null) is returned at once.
        if (settings == null) {
            Log.w(
                "FirebaseCrashlytics",
                "Received null app settings, cannot send reports at crash time.",
                null
            )
            return pr3.i(null)
        }
        val controller = ec0.e
        val context = controller.a
        val jv = controller.j.a(settings)
        // Each file from controller.i() first goes through lc0.c with settings.e, then a kc0 job
        // for it is queued through e.E.
        for (file in controller.i()) {
            lc0.c(file, settings.e)
            val n33 = n33(file, lc0.B)
            val e = controller.e
            val kc0 = kc0(context, n33, jv, 0)
            e.E(vb0(kc0, 0))
        }
        // Combines the reports task with the settings-based task run on the executor in `primary`
        // into one task.
        val reportsTask = lc0.b(controller)
        val r = controller.r
        val executor = primary as Executor
        return pr3.z(Arrays.asList<Task<*>>(reportsTask, r.i(b93.a(settings), executor)))
    }

    /**
     * Drops one holder from the lock for safeKey. Example: a count of 2 becomes 1 and the lock
     * stays mapped; a count of 1 becomes 0, so the entry is removed and handed to hf4. The key
     * must be mapped with a count of at least 1, or an exception is thrown.
     */
    fun s(safeKey: String?) {
        val lock: ll0 = synchronized(this) {
            val found = (primary as HashMap<String?, Any?>)[safeKey]
            ck3.m(found, "Argument must not be null")
            val held = found as ll0
            val b = held.b
            if (b < 1) {
                throw IllegalStateException("Cannot release a lock that is not held, safeKey: " + safeKey + ", interestedThreads: " + held.b)
            }
            held.b = b - 1
            if (held.b == 0) {
                val removed = (primary as HashMap<String?, Any?>).remove(safeKey) as ll0
                if (removed != held) {
                    throw IllegalStateException("Removed the wrong lock, expected to remove: " + held + ", but actually removed: " + removed + ", safeKey: " + safeKey)
                }
                (secondary as hf4).A(removed)
            }
            held
        }
        // Unlocks only after leaving the monitor on this, so the map lock is not held while
        // unlocking.
        lock.a.unlock()
    }

    /**
     * Reloads only when a shelf is set, but always posts the UI update with the resources.
     */
    override fun onError(throwable: Throwable?) {
        val shelfDetailsPresenter: BaseShelfDetailsPresenter = secondary as FolderShelfDetailsPresenter
        val activityResources = primary as Resources
        if (shelfDetailsPresenter.currentShelf != null) {
            shelfDetailsPresenter.reloadShelf()
        }
        shelfDetailsPresenter.runOnUiThread(w(shelfDetailsPresenter, 20, activityResources))
    }

    /**
     * Writes entries while their field number is below length. Example: with length 10 and entries
     * numbered 1, 5 and 12, entries 1 and 5 are written and entry 12 stays in `secondary`, so a
     * later call with a larger limit resumes from it.
     */
    fun v(length: Int, output: b9) {
        val iterator = primary as Iterator<*>
        while (true) {
            val current = secondary as Map.Entry<*, *>?
            if (current == null || (current.key as h71).a >= length) {
                return
            }
            val key = (secondary as Map.Entry<*, *>).key as h71
            val value = (secondary as Map.Entry<*, *>).value
            val fieldType = key.b
            val number = key.a
            // A repeated entry writes each list item with its own tag instead of one tag for the
            // whole list.
            if (key.c) {
                for (item in value as List<*>) {
                    // A group item is wrapped: its number is written with 3 before the group's own
                    // output and with 4 after it.
                    if (fieldType == wu3.GROUP) {
                        val group = item as w0
                        output.C(number, 3)
                        group.f(output)
                        output.C(number, 4)
                        continue
                    }
                    output.C(number, fieldType.b)
                    jv0.k(output, fieldType, item)
                }
            } else if (fieldType == wu3.GROUP) {
                val group = value as w0
                output.C(number, 3)
                group.f(output)
                output.C(number, 4)
            } else {
                output.C(number, fieldType.b)
                jv0.k(output, fieldType, value)
            }
            // Advances the cursor after each write; null marks the end, which stops later calls at
            // once.
            if (iterator.hasNext()) {
                secondary = iterator.next() as Map.Entry<*, *>
                continue
            }
            secondary = null
        }
    }

    fun x() {
        val results = primary as Set<BasePendingResult<*>>
        // Iterates over an array copy, so results can be removed from the set inside the loop.
        for (result in results.toTypedArray()) {
            result.I0.set(null)
            // Works under the result's own C0 lock. g0 runs only when E0 holds nothing or O0 is
            // false, and the set entry is removed only when j0 returns true.
            val released = synchronized(result.C0) {
                if (result.E0.get() == null || !result.O0) {
                    result.g0()
                }
                result.j0()
            }
            if (released) {
                (primary as MutableSet<Any?>).remove(result)
            }
        }
    }

    override fun toString(): String {
        return when (kind) {
            16 -> (primary as Map<*, *>).toString()
            else -> super.toString()
        }
    }

    fun m(constant: q90, expectedType: as1, value: tl2): Boolean {
        val b = primary as g62
        val valueType = value.c
        // A null value type maps to -1 and takes the plain comparison path below.
        val i = if (valueType == null) -1 else ig.`$SwitchMap$unnamed$sl2`[valueType.ordinal]
        if (i != 10) {
            if (i != 13) {
                return constant.a(b) == expectedType
            }
            // Case 13 needs an ll constant with the same element count as the proto value; each
            // element is then checked recursively against b.i().f(expectedType). A count mismatch
            // or a non-ll constant throws.
            if (constant is ll) {
                val elements = constant.a as List<*>
                if (elements.size == value.k.size) {
                    val elementType = b.i().f(expectedType)
                    return elements.indices.all { index ->
                        m(elements[index] as q90, elementType, value.k[index] as tl2)
                    }
                }
            }
            throw IllegalStateException("Deserialized ArrayValue should have the same number of elements as the original array value: " + constant)
        }
        // Case 10 passes whenever the expected type's descriptor is not a w40; otherwise rr1.b
        // with oa3.P decides.
        val descriptor = expectedType.d0().a()
        val annotationClass: w40? = if (descriptor is w40) descriptor else null
        if (annotationClass == null) {
            return true
        }
        return rr1.b(annotationClass, oa3.P)
    }

    /**
     * Checks the two registered-creator lookups, then tries a no-argument constructor, then picks
     * a creator by interface, and finally falls back to sy2.
     */
    fun n(token: ok3): nb2 {
        val type = token.b
        val rawType = token.a
        val instanceCreators = primary as Map<Any?, Any?>
        // No instance creators are ever registered, so a match cannot be used.
        if (instanceCreators[type] != null) {
            throw ClassCastException()
        }
        if (instanceCreators[rawType] != null) {
            throw ClassCastException()
        }
        var constructor: nb2? = null
        var defaultConstructor: q81? = null
        try {
            // Interfaces and abstract types declared as List or Map have no such constructor; the
            // NoSuchMethodException is swallowed and the interface checks below take over.
            val declaredConstructor = rawType.getDeclaredConstructor()
            if (!declaredConstructor.isAccessible) {
                (secondary as iu2).a(declaredConstructor)
            }
            defaultConstructor = q81(declaredConstructor, 19)
        } catch (e: NoSuchMethodException) {
        }
        if (defaultConstructor != null) {
            return defaultConstructor
        }
        // Order matters: SortedSet and EnumSet are tested before Set, since both also match Set.
        // Example: a declared List<String> reaches v34(11).
        if (Collection::class.java.isAssignableFrom(rawType)) {
            if (SortedSet::class.java.isAssignableFrom(rawType)) {
                constructor = r34(11)
            } else if (EnumSet::class.java.isAssignableFrom(rawType)) {
                constructor = y70(1, type)
            } else if (Set::class.java.isAssignableFrom(rawType)) {
                constructor = s34(11)
            } else if (Queue::class.java.isAssignableFrom(rawType)) {
                constructor = u34(11)
            } else {
                constructor = v34(11)
            }
        } else if (Map::class.java.isAssignableFrom(rawType)) {
            // ConcurrentNavigableMap is tested first because it also matches ConcurrentMap and
            // SortedMap.
            if (ConcurrentNavigableMap::class.java.isAssignableFrom(rawType)) {
                constructor = w34(11)
            } else if (ConcurrentMap::class.java.isAssignableFrom(rawType)) {
                constructor = s34(10)
            } else if (SortedMap::class.java.isAssignableFrom(rawType)) {
                // A parameterized map whose first type argument is not a String type gets v34(10);
                // Map<String, X> and raw maps fall to w34(10).
                constructor = u34(10)
            } else if (type is ParameterizedType &&
                !String::class.java.isAssignableFrom(n70.O(n70.h(type.actualTypeArguments[0]!!)))
            ) {
                constructor = v34(10)
            } else {
                constructor = w34(10)
            }
        }
        if (constructor != null) {
            return constructor
        }
        // Reached for types that are neither collections nor maps and have no no-argument
        // constructor.
        return sy2(rawType, type)
    }

    /**
     * Integer-like values all come from the long in d and are narrowed. Example: 300 in case 1
     * becomes the byte 44. The unsigned flag picks il3 instead of the signed constant, and strings
     * and class ids are looked up through nameResolver.
     */
    fun t(
        expectedType: as1,
        value: tl2,
        nameResolver: t72
    ): q90 {
        val isUnsigned = zz0.N.h(value.m)
        val valueType = value.c
        return when (if (valueType == null) -1 else ig.`$SwitchMap$unnamed$sl2`[valueType.ordinal]) {
            1 -> {
                val b: Byte = value.d.toInt().toByte()
                if (isUnsigned) il3(b) else xy(b)
            }

            2 -> {
                val c: Char = value.d.toInt().toChar()
                d30(c)
            }

            3 -> {
                val s: Short = value.d.toInt().toShort()
                if (isUnsigned) il3(s) else d63(s)
            }

            4 -> {
                val i: Int = value.d.toInt()
                if (isUnsigned) il3(i) else bi1(i)
            }

            5 -> {
                val l: Long = value.d
                if (isUnsigned) il3(l) else tz1(l)
            }

            6 -> {
                val f: Float = value.e
                zv(f)
            }

            7 -> {
                val d: Double = value.f
                zv(d)
            }

            8 -> {
                // Any nonzero long counts as true.
                val flag: Boolean = value.d != 0L
                zv(flag)
            }

            9 -> {
                val s: String = nameResolver.getString(value.g)
                ac3(s)
            }

            10 -> {
                val classId = n70.I(nameResolver, value.h)
                io1(classId, value.l)
            }

            11 -> {
                val classId = n70.I(nameResolver, value.h)
                val entryName = n70.N(nameResolver, value.i)
                vr0(classId, entryName)
            }

            12 -> {
                val annotation: hg = l(value.j, nameResolver)
                pg(annotation)
            }

            13 -> {
                val elements = value.k as List<tl2>
                val list = ArrayList<q90>(b70.k0(elements as Iterable<*>))
                for (element in elements) {
                    // The element type is taken from primary's i().e(), not from expectedType, and
                    // is recomputed for every element.
                    val elementType = (primary as g62).i().e()
                    list.add(t(elementType, element, nameResolver))
                }
                vk3(list, expectedType)
            }

            else -> {
                throw IllegalStateException("Unsupported annotation argument type: " + value.c + " (expected " + expectedType + ")")
            }
        }
    }

    /**
     * Resolves the annotation class from its id, then builds named argument constants. Arguments
     * are read only when the proto has some, ms0.f is false, the class kind is ANNOTATION_CLASS
     * and z60.M0 yields a constructor; in every other case the map is empty.
     */
    fun l(proto: wl2, nameResolver: t72): hg {
        val classId = n70.I(nameResolver, proto.c)
        val annotationClass = wh1.q(primary as g62, classId, secondary as k72)
        val arguments: Map<s72, q90>
        if (proto.d.size == 0 || ms0.f(annotationClass)) {
            arguments = gq0.a as Map<s72, q90>
        } else {
            if (pj0.n(annotationClass, e50.ANNOTATION_CLASS)) {
                val constructors = annotationClass.C()
                val constructor = z60.M0(constructors as Iterable<*>) as s40?
                if (constructor != null) {
                    val valueParameters = (constructor as k61).b0()
                    val mapCapacity = h12.d0(b70.k0(valueParameters as Iterable<*>))
                    // The capacity is never below 16, even for an annotation with few parameters.
                    val parametersByName =
                        LinkedHashMap<Any?, Any?>(if (mapCapacity < 16) 16 else mapCapacity)
                    for (parameter in valueParameters as Iterable<*>) {
                        parametersByName[(parameter as ag0).name] = parameter
                    }
                    val argumentList = ArrayList<yh2<s72, q90>>()
                    for (argument in proto.d as Iterable<ul2>) {
                        // An argument whose name matches no constructor parameter is dropped
                        // without error.
                        val parameter = parametersByName[n70.N(nameResolver, argument.c)] as wn3?
                        var entry: yh2<s72, q90>? = null
                        if (parameter != null) {
                            val name = n70.N(nameResolver, argument.c)
                            val type = (parameter as yn3).type
                            val argumentValue = argument.d
                            val constant = t(type, argumentValue, nameResolver)
                            var resolved: q90? = null
                            // A constant that fails the type check in `m` is replaced by an ns0
                            // error value naming both types, so the argument is still kept.
                            if (m(constant, type, argumentValue)) {
                                resolved = constant
                            }
                            if (resolved == null) {
                                resolved = ns0("Unexpected argument value: actual type " + argumentValue.c + " != expected type " + type)
                            }
                            entry = yh2(name, resolved)
                        }
                        if (entry != null) {
                            argumentList.add(entry)
                        }
                    }
                    arguments = h12.h0(argumentList)
                } else {
                    arguments = gq0.a as Map<s72, q90>
                }
            } else {
                arguments = gq0.a as Map<s72, q90>
            }
        }
        // The result always carries the class's type and the same h93.m0 source.
        val type = annotationClass.n()
        val source = h93.m0
        return hg(type, arguments, source)
    }

    /**
     * Replaces the table's entire contents inside one ORMLite transaction: every row is deleted,
     * then each non-null record is inserted. A failure rolls back the delete as well, and the
     * SQLException is rethrown unchecked.
     */
    fun u(list: List<DbRecord?>?): sz1 {
        val sz1 = sz1()
        try {
            val dao: Dao<DbRecord, Any> =
                (primary as ORMLiteHelperCommon).getDao(secondary as Class<DbRecord>)
            TransactionManager.callInTransaction(dao.connectionSource, Callable {
                dao.deleteBuilder().delete()
                if (list != null) {
                    for (record in list) {
                        if (record != null) {
                            // The id is read before create runs. Only records whose create reports
                            // exactly one row go into the result.
                            val recordId: Long = record.getRecordId()
                            if (dao.create(record) == 1) {
                                sz1.a(record, recordId)
                            }
                        }
                    }
                }
                null
            })
        } catch (e: SQLException) {
            throw RuntimeException(e)
        }
        return sz1
    }

    /**
     * Returns whatever Type the constructor stored in `primary`.
     */
    override fun g(): Type? {
        return primary as Type?
    }

    /**
     * Calls the provider on every invocation, then wraps holder.b in a new DbRepository, so each
     * call returns a fresh repository.
     */
    override fun get(): Any {
        val holder = primary as q81
        val context = (secondary as Provider<*>).get() as Context
        return DbRepository(holder.b as DbManager)
    }
}
