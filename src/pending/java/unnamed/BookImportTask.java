/*
 * One object serving four unrelated roles, chosen by constructor: a lazily cached string
 * preference, a content-URI book importer that copies the file into a local directory and scans
 * it, the editor of one entry in a journal-backed disk cache, and a settings continuation that
 * tags and uploads crash reports. The shared fields owner, prefKey, cachedValue and loaded are
 * cast to different types in each role, so each method works only on an instance built by the
 * constructor that stored the types it casts to.
 */
package unnamed;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Log;

import com.zalratec.books.R;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Holds an owner, a key and a cached value whose roles depend on the constructor used.
 */
public final class BookImportTask implements SettingsContinuation {
	/**
	 * The preference store, report holder or journal cache, depending on role; getFile uses the
	 * cache as its lock.
	 */
	public final Object owner;

	/**
	 * Importer, cached preference string, report executor, or per-value written flags for a cache
	 * edit.
	 */
	public Object cachedValue;
	/**
	 * Load flag for the preference role; in the report role, the enabled flag handed to the upload
	 * task.
	 */
	public boolean loaded;
	/**
	 * Preference key, report list or cache entry; in the import role, optional name and size that,
	 * when null, importFromUri fetches from the content resolver.
	 */
	public Object prefKey;

	/**
	 * Import role: prefKey starts null, so importFromUri queries the file's name and size from the
	 * intent.
	 */
	public BookImportTask(SelectedFileScanner fileImportInteractor) {
		loaded = false;
		owner = new AtomicBoolean(false);
		cachedValue = fileImportInteractor;
	}

	/**
	 * Preference role: the key goes through ByteReader.checkNotEmpty before it is stored, and
	 * loaded starts false so the first loadPref reads the store.
	 */
	public BookImportTask(PreferenceStore writer, String string) {
		owner = writer;
		ByteReader.checkNotEmpty(string);
		prefKey = string;
	}

	/**
	 * Report role: the reports list, enabled flag and executor are consumed later by sendReports.
	 */
	public BookImportTask(CrashlyticsHolder crashlyticsHolder, LinkedList reports, boolean enabled, Executor executor) {
		owner = crashlyticsHolder;
		prefKey = reports;
		loaded = enabled;
		cachedValue = executor;
	}

	/**
	 * Cache-editor role: the written-flags array holds one slot per value, sized by the cache's
	 * valueCount.
	 */
	public BookImportTask(JournalCache cache, DiskLruEntry entry) {
		owner = cache;
		prefKey = entry;
		// readable entries need no written-flags array
		cachedValue = entry.readable ? null : new boolean[cache.valueCount];
	}

	/**
	 * Reads the store only on the first call; a missing key caches null too, so later changes made
	 * outside savePref are not picked up.
	 */
	public String loadPref() {
		if (!loaded) {
			loaded = true;
			cachedValue = ((PreferenceStore) owner).getPreferences().getString((String) prefKey, null);
		}
		return (String) cachedValue;
	}

	/**
	 * Updates cachedValue so that, once a load has happened, loadPref returns the new value
	 * without reading the store again; apply() writes to disk asynchronously.
	 */
	public void savePref(String string) {
		SharedPreferences.Editor spEditor = ((PreferenceStore) owner).getPreferences().edit();
		spEditor.putString((String) prefKey, string);
		spEditor.apply();
		cachedValue = string;
	}

	/**
	 * Copies the content at uri to importSubDir/baseName, then scans that one path with every
	 * ScanSettings value; if no local path is obtained, it yields an error message, or an empty
	 * result for one specific referrer. Either task is chained to a BoundCallback carrying this
	 * object and the intent.
	 */
	public Task2 importFromUri(Activity activity, final Intent intent, Uri uri, final String importSubDir, final BookLibrary bookManager) {
		Task2 workResult = null;
		Context context = activity.getApplicationContext();
		FileInfo2 fileData = (FileInfo2) prefKey;
		Objects.toString(uri);
		// Queries the name and size only when prefKey did not supply them; a null result skips the
		// copy and leads to the failure branch.
		if (fileData == null) {
			fileData = queryFileInfo(context, intent);
		}

		String filePath = null;
		// Reducing the display name to its last path component places the copy directly in
		// importSubDir.
		String fileName = fileData != null ? baseFileName(fileData.name) : null;
		if (fileName != null) {
			filePath = StringHelper.builder(importSubDir, "/").append(fileName).toString();
			// The copy is skipped only when the size is known and an existing file matches it:
			// size 2048 with a 2048-byte file reuses it, while size 0 or a 2000-byte file forces a
			// fresh copy.
			if (fileData.size <= 0 || !(new File(filePath).exists()) || new File(filePath).length() != fileData.size) {
				File file = new File(filePath);
				ParcelFileDescriptor pfd = null;
				try {
					// Any failure to open the descriptor leaves pfd null, which sends the method
					// down the failure branch.
					pfd = context.getContentResolver().openFileDescriptor(uri, "r");
				} catch (Exception e) {}
				if (pfd != null) {
					FileDescriptor fd = pfd.getFileDescriptor();
					// An invalid descriptor also clears filePath rather than attempting the copy.
					if (fd.valid()) {
						Object fileManager = MultiRoleHelper2.ZERO_INSTANCE;
						FileInputStream src = new FileInputStream(fd);
						boolean copied = false;
						try {
							// An IOException leaves copied false, so filePath becomes null below;
							// the source stream is closed either way.
							copied = MultiRoleHelper2.copyStreamToFile(src, filePath);
						} catch (IOException e) {
						} finally {
							try {
								src.close();
							} catch (IOException e) {}
						}
						filePath = copied ? file.getPath() : null;
					} else {
						filePath = null;
					}
					// The descriptor is closed after the stream reading from it, on both the valid
					// and invalid paths.
					try {
						pfd.close();
					} catch (IOException e) {}
				} else {
					filePath = null;
				}
			}
		}

		Object result = null;
		// Success branch: each collaborator is null-checked before the scan is started.
		if (filePath != null) {
			SelectedFileScanner fileImportInteractor = (SelectedFileScanner) cachedValue;
			Preconditions.checkParameterNotNull(fileImportInteractor, "fileImportInteractor");
			Resources resources = activity.getResources();
			Preconditions.checkParameterNotNull(bookManager, "bookManager");
			Preconditions.checkParameterNotNull(intent, "intent");
			Preconditions.checkParameterNotNull(resources, "resources");
			Set paths = Collections.singleton(filePath);
			Preconditions.checkValueNotNull(paths, "singleton(...)");
			// Every ScanSettings constant contributes its value, so the scan runs with all
			// settings; with three constants the set has three entries.
			ScanSettings[] scanModeValues = ScanSettings.values();
			ArrayList scanModes = new ArrayList(scanModeValues.length);
			for (ScanSettings scanMode : scanModeValues) {
				scanModes.add(scanMode.value);
			}
			Task2 scanResult = fileImportInteractor
					.scanSelection(paths, CollectionUtils.toSet(scanModes), false);
			workResult = new MappedTask(scanResult, new Factory(29), 1);
		} else {
			Objects.toString(uri);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				Uri referrerUri = activity.getReferrer();
				if (referrerUri != null) {
					String referrer = referrerUri.toString();
					// An exact string match is required; any other referrer, or none, keeps result
					// null and produces the error message.
					if ("android-app://com.android.chrome".equals(referrer)) {
						showReferrerInfo(intent);
						result = new EmptyResult();
					}
				}
			}

			// Wraps either the empty result or the failure message in an already-completed task.
			workResult = Task2.of(result != null ? result : new ErrorMessage(R.string.err_failed_to_add_to_library_local_file));
		}

		// Both the scan and failure tasks are passed through the same callback, with
		// Task2.bufferSize for both size arguments.
		return workResult.chain(new BoundCallback(this, 10, intent), Task2.bufferSize, Task2.bufferSize);
	}

	/**
	 * Keeps only the final path component, so "docs/a.pdf" becomes "a.pdf"; a null display name
	 * turns into the literal name "null" through String.valueOf.
	 */
	private static String baseFileName(String displayName) {
		String name = new File(String.valueOf(displayName)).getName();
		// Empty, "." and ".." are rejected because they would name the directory itself or its
		// parent.
		if (name.isEmpty() || ".".equals(name) || "..".equals(name)) {
			return null;
		}
		return name;
	}

	/**
	 * A null resource id falls back to the generic failure message.
	 */
	public static SingleValueTask failureResult(Integer errorResId) {
		int resId = errorResId != null ? errorResId : R.string.err_failed_to_add_to_library_local_file;
		return Task2.of(new ErrorMessage(resId));
	}

	/**
	 * Reads EXTRA_REFERRER, which needs API 22, and reports an analytics event with the referrer
	 * as its value.
	 */
	public static void showReferrerInfo(Intent intent) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
			Uri referrerUri = intent.getParcelableExtra(Intent.EXTRA_REFERRER);
			if (referrerUri != null) {
				String referrer = referrerUri.toString();
				// Every http or https referrer is replaced by one fixed label, so web sources
				// report as a single value.
				if (referrer.startsWith("http"))
					referrer = "\u041f\u043e \u0441\u0441\u044b\u043b\u043a\u0435";
				AnalyticsEvents.reportEvent("\u0417\u0430\u0433\u0440\u0443\u0437\u043a\u0430 \u043a\u043d\u0438\u0433",
						"\u0418\u0437 \u043f\u0440\u0438\u043b\u043e\u0436\u0435\u043d\u0438\u044f", referrer);
			}
		}
	}

	/**
	 * Returns the dirty file for value 0 of the entry under the cache lock, marking that slot
	 * written when the entry is not yet readable.
	 */
	public File getFile() {
		synchronized (owner) {
			DiskLruEntry dirtyEntry = (DiskLruEntry)prefKey;

			// Throws if another editor has since replaced this one on the entry.
			if (dirtyEntry.currentEditor != this) {
				throw new IllegalStateException();
			}

			if (!dirtyEntry.readable) {
				((boolean[])cachedValue)[0] = true;
			}
			File dirtyFile = dirtyEntry.dirtyFiles[0];
			// Recreates the cache directory if it was removed, so the caller can write the
			// returned file.
			if (!((JournalCache)owner).directory.exists()) {
				((JournalCache)owner).directory.mkdirs();
			}
			return dirtyFile;
		}
	}

	/**
	 * Delegates the commit to the cache, passing this editor and false.
	 */
	public void finishEdit() throws IOException {
		JournalCache.commitEdit((JournalCache)owner, this, false);
	}

	/**
	 * Appends the organization id to type-1 reports, prepares them, starts at most one upload
	 * thread, forwards the settings to the notifier on the stored executor and completes the
	 * controller's unsent-reports task.
	 */
	@Override
	public ListenerTask sendReports(Object settings) throws IOException {
		final AppSettings2 appSettings = (AppSettings2) settings;

		// Null settings stop the whole sequence here, so no report is tagged, uploaded or marked
		// complete.
		if (appSettings == null) {
			Log.w("FirebaseCrashlytics", "Received null app settings, cannot send reports during app startup.", null);
			return Futures.completedTask(null);
		}

		// Only reports whose getType() returns 1 get the organization id appended to their file.
		for (ReportFile report: (List<ReportFile>)prefKey) {
			if (report.getType() == 1) {
				String organizationId = appSettings.organizationId;
				CrashFileManager.appendOrganizationId(report.getFile(), organizationId);
			}
		}

		CrashFileManager.prepareReports(((CrashlyticsComponent) ((CrashlyticsHolder) owner).component).controller);

		// The uploader is built from these settings before the list and enabled flag from
		// construction are handed to it.
		final ReportUploader uploader = ((CrashlyticsComponent) ((CrashlyticsHolder) owner).component).controller.uploaderProvider.createUploader(appSettings);
		List reports = (List) prefKey;
		boolean enabled = loaded;
		float delay = ((CrashlyticsComponent) ((CrashlyticsHolder) owner).component).delay;
		// Checking and setting uploadThread under the uploader's lock means concurrent calls start
		// at most one thread.
		synchronized (uploader) {
			if ((Thread) uploader.uploadThread != null) {
				Log.isLoggable("FirebaseCrashlytics", 3);
			} else {
				ReportUploadTask uploadTask = new ReportUploadTask(uploader, (LinkedList) reports, enabled);
				Thread thread = new Thread(uploadTask, "Crashlytics Report Uploader");
				uploader.uploadThread = thread;
				thread.start();
			}
		}

		SettingsNotifier notifier = ((CrashlyticsComponent) ((CrashlyticsHolder) owner).component).controller.settingsNotifier;
		Executor reportExecutor = (Executor) cachedValue;
		// The settings are wrapped in a task and dispatched on the executor given at construction.
		notifier.dispatch(SettingsTasks.fromSettings(appSettings), reportExecutor);
		((CrashlyticsComponent) ((CrashlyticsHolder) owner).component).controller.unsentReportsTask.complete(null);
		return Futures.completedTask(null);
	}

	/**
	 * True only for an ACTION_VIEW intent with data whose scheme is not exactly "http" ("https"
	 * passes), when either its MIME type equals a listed type or its data URI string ends with a
	 * listed extension.
	 */
	public static boolean isSupportedIntent(Context context, Intent intent) {
		boolean result = false;

		if (intent != null) {
			String[] exts = context.getResources().getStringArray(R.array.pdf_reader_app_dialog_open_extensions);
			String[] mimeTypes = context.getResources().getStringArray(R.array.pdf_reader_app_dialog_open_mime_types);
			Uri viewUri = getViewUri(intent);
			String data = viewUri == null ? null : viewUri.toString();
			// The getViewUri check also rejects any action other than ACTION_VIEW.
			if (data != null && !"http".equals(intent.getScheme())) {
				String type = intent.getType();
				// A type match needs exact, case-sensitive equality with one array entry.
				if (type != null && type.length() > 0) {
					for (String mimeType : mimeTypes) {
						if (mimeType.equals(type)) {
							result = true;
							break;
						}
					}
				}
				// The extension test runs only when no MIME type matched, and is case-sensitive:
				// if ".pdf" were listed, "…/Book.PDF" would not match.
				if (!result) {
					Uri source = intent.getData();
					if (source != null) {
						String name = source.toString();
						for (String ext : exts) {
							if (name.endsWith(ext)) {
								result = true;
								break;
							}
						}
					}
				}
			}
		}

		return result;
	}

	/**
	 * Returns the data only for ACTION_VIEW intents; null intents and other actions yield null.
	 */
	public static Uri getViewUri(Intent intent) {
		if (intent != null && Intent.ACTION_VIEW.equals(intent.getAction()))
			return intent.getData();
		return null;
	}

	/**
	 * Reads the display name and size from the first row of a query on the intent's data URI; a
	 * null URI, an empty or null cursor, or a SecurityException yields null.
	 */
	public static FileInfo2 queryFileInfo(Context context, Intent intent) {
		Uri uri = intent.getData();
		if (uri == null)
			return null;

		FileInfo2 fileInfo = null;
		ContentResolver contentResolver = context.getContentResolver();

		// Try-with-resources closes the cursor on every path; column indexes 0 and 1 follow the
		// projection order.
		try (Cursor returnCursor = contentResolver.query(uri,
				new String[]{MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.SIZE},
				null, null, null)) {
			if (returnCursor != null && returnCursor.moveToFirst()) {
				String name = returnCursor.getString(0);
				long fileSize = returnCursor.getLong(1);
				fileInfo = new FileInfo2();
				fileInfo.name = name;
				fileInfo.size = fileSize;
			} else {
				uri.getPath();
			}
		} catch (SecurityException e) {
		}

		// A size of 0 returned here makes importFromUri recopy the file every time.
		return fileInfo;
	}
}
