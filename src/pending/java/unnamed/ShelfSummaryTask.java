/*
 * One class backs three unrelated callbacks, and the meaning of target, subject and amount depends
 * on which one runs. As a DatabaseAction, target is a log source string, subject is a
 * DroppedEvent, and amount is a count added to the row for that source and reason. As an Acceptor,
 * built by the second constructor, target is a ShelfDetailsPresenter and subject is a Set, passed
 * on together with amount. As a Task, target is a TaskContext and amount is a delay added to its
 * clock time.
 */
package unnamed;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.zalratec.books.mvp.presenters.ShelfDetailsPresenter;

import java.util.Set;

/**
 * Shared action object for the dropped-event store, event scheduling and shelf presenter callbacks.
 */
public final class ShelfSummaryTask implements DatabaseAction, Acceptor, Task {

  public final Object subject;

  public final Object target;

  public final long amount;

  /** Constructs a new instance. */
  public ShelfSummaryTask(final long amount, final Object target, final Object subject) {
    this.target = target;
    this.subject = subject;
    this.amount = amount;
  }

  @Override
  public final Object upsertDroppedEvents(final Object object) {
    final SQLiteDatabase db = (SQLiteDatabase) object;
    // The lookup result is cast to Boolean and picks between updating the existing row and
    // inserting a new one.
    final Boolean query = (Boolean) Queries.withCursor(db.rawQuery(
        "SELECT 1 FROM log_event_dropped WHERE log_source = ? AND reason = ?",
        new String[]{(String) this.target, Integer.toString(((DroppedEvent) this.subject).code)}
    ), new CursorMapper(4));

    final long n = this.amount;
    final int m = ((DroppedEvent) this.subject).code;
    if (query) {
      // The count is concatenated into the SQL text, while source and reason go in as bound
      // arguments.
      db.execSQL("UPDATE log_event_dropped SET events_dropped_count = events_dropped_count + " + n
          + " WHERE log_source = ? AND reason = ?", new String[]{(String) this.target, Integer.toString(m)});
    } else {
      final ContentValues v = new ContentValues();
      v.put("log_source", (String) this.target);
      v.put("reason", m);
      v.put("events_dropped_count", n);
      db.insert("log_event_dropped", null, v);
    }
    return null;
  }

  @Override
  public void accept(Object object) {
    final Boolean result = (Boolean) object;
    ShelfDetailsPresenter.delegateToSuper((ShelfDetailsPresenter) this.target, amount, (Set) this.subject);
  }

  @Override
  public final Object execute() {
    final TaskContext queueOfEvents = (TaskContext) this.target;
    final long u = queueOfEvents.clock.getTime();
    // For example, a clock time of 1000 and an amount of 500 schedule the event at 1500, run
    // inside the store's transaction.
    final EventTask b = new EventTask(u + this.amount, (Event) this.subject);
    final Queries events = (Queries) queueOfEvents.store;
    events.runInTransaction(b);
    return null;
  }

  /** Constructs an instance that reports to the shelf presenter. */
  public ShelfSummaryTask(final ShelfDetailsPresenter presenter, final long amount, final Set ids) {
    this.target = presenter;
    this.amount = amount;
    this.subject = ids;
  }
}
