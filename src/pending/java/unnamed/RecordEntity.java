/*
 * Holds one keyed record's fields for an ActivityState session, with getters and setters that
 * first check that the session scheduler is initialized and that the call runs on its thread. Each
 * setter compares the new value with the old one and sets the changed flag on any difference; no
 * member here clears it, so it stays true once set. Some string setters fold empty strings to
 * null, the item list is stored as a copy, and takePendingText reads and clears the pending text
 * in one step.
 */
package unnamed;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public final class RecordEntity {

    /**
     * Supplies the scheduler that every accessor and setter checks before touching a field.
     */
    public final ActivityState session;
    public final String key;

    public long createdTime;
    public long modifiedTime;

    public long timestamp;

    public long bookmark;
    public long position;

    public long size;
    public long totalCount;
    public long lastSyncTime;

    public long offset;
    public long deadline;
    public long retryCount;
    public long startOffset;
    public long endOffset;

    public long version;
    public long sortOrder;

    public long sequence;
    
    public boolean enabled;
    public boolean active;
    public boolean visible;

    /**
     * All strings start null; note, description and summary are never stored as empty strings.
     */
    public String label;
    public String title;
    public String note;
    public String description;
    public String summary;
    public String pendingText;
    public String token;
    public String filePath;
    public String imageUrl;

    /**
     * Replaced only through setItems, which stores a copy; null means no items.
     */
    public ArrayList items;

    /**
     * A nullable Boolean, so null is a third value besides true and false.
     */
    public Boolean pinned;

    // Set whenever a setter stores a value different from the previous one.
    public boolean changed;

    /**
     * Both arguments are checked before anything is stored, and the constructor itself must run on
     * the scheduler's thread.
     */
    public RecordEntity(ActivityState activityState, String key) {
        Preconditions.checkNotNull(activityState);
        Preconditions.checkNotEmpty(key);
        this.session = activityState;
        this.key = key;
        Scheduler scheduler = activityState.scheduler;
        ActivityState.checkInitialized(scheduler);
        // Every accessor below repeats this same two-step check before reading or writing a field.
        scheduler.assertThread();
    }

    public final String getKey() {
        Scheduler scheduler = session.scheduler;
        ActivityState.checkInitialized(scheduler);
        scheduler.assertThread();
        // key is final and checked non-empty at construction, so the check here guards only the
        // calling thread, not the value.
        return key;
    }

    public final long getTimestamp() {
        Scheduler scheduler = session.scheduler;
        ActivityState.checkInitialized(scheduler);
        scheduler.assertThread();
        // Getters return the raw field and never touch changed.
        return timestamp;
    }

    public final long getBookmark() {
        Scheduler scheduler = session.scheduler;
        ActivityState.checkInitialized(scheduler);
        scheduler.assertThread();
        return bookmark;
    }

    public final long getPosition() {
        Scheduler scheduler = session.scheduler;
        ActivityState.checkInitialized(scheduler);
        scheduler.assertThread();
        return position;
    }

    public final long getTotalCount() {
        Scheduler scheduler = session.scheduler;
        ActivityState.checkInitialized(scheduler);
        scheduler.assertThread();
        return totalCount;
    }

    public final long getLastSyncTime() {
        Scheduler scheduler = session.scheduler;
        ActivityState.checkInitialized(scheduler);
        scheduler.assertThread();
        return lastSyncTime;
    }

    public final boolean isEnabled() {
        Scheduler scheduler = session.scheduler;
        ActivityState.checkInitialized(scheduler);
        scheduler.assertThread();
        // Booleans read false until a setter runs.
        return enabled;
    }

    public final boolean isActive() {
        Scheduler scheduler = session.scheduler;
        ActivityState.checkInitialized(scheduler);
        scheduler.assertThread();
        return active;
    }

    public final boolean isVisible() {
        Scheduler scheduler = session.scheduler;
        ActivityState.checkInitialized(scheduler);
        scheduler.assertThread();
        return visible;
    }

    public final String getLabel() {
        Scheduler scheduler = session.scheduler;
        ActivityState.checkInitialized(scheduler);
        scheduler.assertThread();
        return label;
    }

    public final String getTitle() {
        Scheduler scheduler = session.scheduler;
        ActivityState.checkInitialized(scheduler);
        scheduler.assertThread();
        return title;
    }

    public final String getNote() {
        Scheduler scheduler = session.scheduler;
        ActivityState.checkInitialized(scheduler);
        scheduler.assertThread();
        return note;
    }

    public final String getDescription() {
        Scheduler scheduler = session.scheduler;
        ActivityState.checkInitialized(scheduler);
        scheduler.assertThread();
        return description;
    }

    public final String getSummary() {
        Scheduler scheduler = session.scheduler;
        ActivityState.checkInitialized(scheduler);
        scheduler.assertThread();
        return summary;
    }

    public final String getToken() {
        Scheduler scheduler = session.scheduler;
        ActivityState.checkInitialized(scheduler);
        scheduler.assertThread();
        return token;
    }

    public final String getFilePath() {
        Scheduler scheduler = session.scheduler;
        ActivityState.checkInitialized(scheduler);
        scheduler.assertThread();
        return filePath;
    }

    public final ArrayList getItems() {
        Scheduler scheduler = session.scheduler;
        ActivityState.checkInitialized(scheduler);
        scheduler.assertThread();
        // Returns the stored list itself, so edits made through it bypass setItems and do not set
        // changed.
        return items;
    }

    public final void setCreatedTime(long v) {
        Scheduler scheduler = session.scheduler;
        ActivityState.checkInitialized(scheduler);
        scheduler.assertThread();
        // Comparing before assigning makes the flag exact: writing the current value again leaves
        // changed as it was.
        changed |= (createdTime != v);
        createdTime = v;
    }

    public final void setModifiedTime(long v) {
        Scheduler scheduler = session.scheduler;
        ActivityState.checkInitialized(scheduler);
        scheduler.assertThread();
        changed |= (modifiedTime != v);
        modifiedTime = v;
    }

    public final void setTimestamp(long v) {
        Scheduler scheduler = session.scheduler;
        ActivityState.checkInitialized(scheduler);
        scheduler.assertThread();
        // Example: with timestamp 5, setTimestamp(5) leaves changed unchanged, while
        // setTimestamp(6) sets it and the OR keeps it true afterward.
        changed |= (timestamp != v);
        timestamp = v;
    }

    public final void setBookmark(long v) {
        Scheduler scheduler = session.scheduler;
        ActivityState.checkInitialized(scheduler);
        scheduler.assertThread();
        changed |= (bookmark != v);
        bookmark = v;
    }

    public final void setPosition(long v) {
        Scheduler scheduler = session.scheduler;
        ActivityState.checkInitialized(scheduler);
        scheduler.assertThread();
        changed |= (position != v);
        position = v;
    }

    public final void setSize(long v) {
        // Size must be zero or more; a negative value is rejected before the thread check and
        // before any field or flag changes.
        Preconditions.checkArgument(v >= 0);
        Scheduler scheduler = session.scheduler;
        ActivityState.checkInitialized(scheduler);
        scheduler.assertThread();
        changed |= (size != v);
        size = v;
    }

    public final void setTotalCount(long v) {
        Scheduler scheduler = session.scheduler;
        ActivityState.checkInitialized(scheduler);
        scheduler.assertThread();
        changed |= (totalCount != v);
        totalCount = v;
    }

    public final void setLastSyncTime(long v) {
        Scheduler scheduler = session.scheduler;
        ActivityState.checkInitialized(scheduler);
        scheduler.assertThread();
        changed |= (lastSyncTime != v);
        lastSyncTime = v;
    }

    public final void setOffset(long v) {
        Scheduler scheduler = session.scheduler;
        ActivityState.checkInitialized(scheduler);
        scheduler.assertThread();
        changed |= (offset != v);
        offset = v;
    }

    public final void setRetryCount(long v) {
        Scheduler scheduler = session.scheduler;
        ActivityState.checkInitialized(scheduler);
        scheduler.assertThread();
        changed |= (retryCount != v);
        retryCount = v;
    }

    public final void setDeadline(long v) {
        Scheduler scheduler = session.scheduler;
        ActivityState.checkInitialized(scheduler);
        scheduler.assertThread();
        changed |= (deadline != v);
        deadline = v;
    }

    public final void setStartOffset(long v) {
        Scheduler scheduler = session.scheduler;
        ActivityState.checkInitialized(scheduler);
        scheduler.assertThread();
        changed |= (startOffset != v);
        startOffset = v;
    }

    public final void setEndOffset(long v) {
        Scheduler scheduler = session.scheduler;
        ActivityState.checkInitialized(scheduler);
        scheduler.assertThread();
        changed |= (endOffset != v);
        endOffset = v;
    }

    public final void setVersion(long v) {
        Scheduler scheduler = session.scheduler;
        ActivityState.checkInitialized(scheduler);
        scheduler.assertThread();
        changed |= (version != v);
        version = v;
    }

    public final void setSortOrder(long v) {
        Scheduler scheduler = session.scheduler;
        ActivityState.checkInitialized(scheduler);
        scheduler.assertThread();
        changed |= (sortOrder != v);
        sortOrder = v;
    }

    public final void setSequence(long v) {
        Scheduler scheduler = session.scheduler;
        ActivityState.checkInitialized(scheduler);
        scheduler.assertThread();
        changed |= (sequence != v);
        sequence = v;
    }

    /**
     * Booleans use the same != rule; setEnabled(false) on a fresh record leaves changed false,
     * since the field already starts false.
     */
    public final void setEnabled(boolean v) {
        Scheduler scheduler = session.scheduler;
        ActivityState.checkInitialized(scheduler);
        scheduler.assertThread();
        changed |= (enabled != v);
        enabled = v;
    }

    public final void setActive(boolean v) {
        Scheduler scheduler = session.scheduler;
        ActivityState.checkInitialized(scheduler);
        scheduler.assertThread();
        changed |= (active != v);
        active = v;
    }

    public final void setVisible(boolean v) {
        Scheduler scheduler = session.scheduler;
        ActivityState.checkInitialized(scheduler);
        scheduler.assertThread();
        changed |= (visible != v);
        visible = v;
    }

    public final void setLabel(String v) {
        Scheduler scheduler = session.scheduler;
        ActivityState.checkInitialized(scheduler);
        scheduler.assertThread();
        // Strings are compared with ValueUtils.areEqual, and the value is stored exactly as given,
        // whether empty or null.
        changed |= !ValueUtils.areEqual(label, v);
        label = v;
    }

    public final void setTitle(String v) {
        Scheduler scheduler = session.scheduler;
        ActivityState.checkInitialized(scheduler);
        scheduler.assertThread();
        changed |= !ValueUtils.areEqual(title, v);
        title = v;
    }

    public final void setNote(String v) {
        Scheduler scheduler = session.scheduler;
        ActivityState.checkInitialized(scheduler);
        scheduler.assertThread();
        // TextUtils.isEmpty is true for both null and "", so both are stored as null; changing
        // note from null to "" therefore marks no change.
        if (TextUtils.isEmpty(v)) {
            v = null;
        }
        changed |= !ValueUtils.areEqual(note, v);
        note = v;
    }

    public final void setDescription(String v) {
        Scheduler scheduler = session.scheduler;
        ActivityState.checkInitialized(scheduler);
        scheduler.assertThread();
        // Same folding as setNote: an empty description is stored as null.
        if (TextUtils.isEmpty(v)) {
            v = null;
        }
        changed |= !ValueUtils.areEqual(description, v);
        description = v;
    }

    public final void setSummary(String v) {
        Scheduler scheduler = session.scheduler;
        ActivityState.checkInitialized(scheduler);
        scheduler.assertThread();
        // Same folding for summary: "" and null both end up as null.
        if (TextUtils.isEmpty(v)) {
            v = null;
        }
        changed |= !ValueUtils.areEqual(summary, v);
        summary = v;
    }

    /**
     * Unlike setNote, an empty pending text is kept as given rather than folded to null.
     */
    public final void setPendingText(String v) {
        Scheduler scheduler = session.scheduler;
        ActivityState.checkInitialized(scheduler);
        scheduler.assertThread();
        changed |= !ValueUtils.areEqual(pendingText, v);
        pendingText = v;
    }

    public final void setToken(String v) {
        Scheduler scheduler = session.scheduler;
        ActivityState.checkInitialized(scheduler);
        scheduler.assertThread();
        changed |= !ValueUtils.areEqual(token, v);
        token = v;
    }

    public final void setFilePath(String v) {
        Scheduler scheduler = session.scheduler;
        ActivityState.checkInitialized(scheduler);
        scheduler.assertThread();
        changed |= !ValueUtils.areEqual(filePath, v);
        filePath = v;
    }

    public final void setImageUrl(String v) {
        Scheduler scheduler = session.scheduler;
        ActivityState.checkInitialized(scheduler);
        scheduler.assertThread();
        changed |= !ValueUtils.areEqual(imageUrl, v);
        imageUrl = v;
    }

    public final void setPinned(Boolean v) {
        Scheduler scheduler = session.scheduler;
        ActivityState.checkInitialized(scheduler);
        scheduler.assertThread();
        // Null-safe comparison: null to null is no change, while null to Boolean.FALSE counts as
        // one, since null and FALSE are distinct values here.
        changed |= !(pinned == null ? v == null : pinned.equals(v));
        pinned = v;
    }

    public final void setItems(List v) {
        Scheduler scheduler = session.scheduler;
        ActivityState.checkInitialized(scheduler);
        scheduler.assertThread();
        // Only a differing list is stored, and then as a fresh ArrayList copy, so later edits to
        // the caller's list do not reach the record; an equal list keeps the old instance and
        // leaves changed untouched.
        if (items == null ? v != null : !items.equals(v)) {
            changed = true;
            items = (v != null) ? new ArrayList(v) : null;
        }
    }

    public final String takePendingText() {
        Scheduler scheduler = session.scheduler;
        ActivityState.checkInitialized(scheduler);
        scheduler.assertThread();
        // The old text is captured before clearing, and clearing goes through setPendingText
        // instead of a direct assignment, so the change check runs on the cleared value.
        String s = pendingText;
        setPendingText(null);
        return s;
    }
}
