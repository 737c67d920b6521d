/*
 * Soft-deletes through a prepared update builder. It sets the deleted flag, clears the location,
 * sets exists to false and stamps last_update with the current time. It returns the row count from
 * the update.
 */
package unnamed;

import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;

public final class DeleteBookUpdater extends SpinnerEventsListener {

    @Override
    public final int updateDeleted() throws SQLException {
        long timeSinceEpoch = System.currentTimeMillis();
        // The builder is assumed to be set up by the base class.
        final UpdateBuilder deleteUpdateBuilder = ((UpdateBuilder) builder)
                .updateColumnValue("last_update", timeSinceEpoch)
                .updateColumnValue("deleted", true)
                .updateColumnValue("location", "");
        final UpdateBuilder existsUpdateBuilder = deleteUpdateBuilder.updateColumnValue("exists", false);
        
        return existsUpdateBuilder.update();
    }
    
    public DeleteBookUpdater(Object deleteBookUpdateBuilder, int param) {
        super(deleteBookUpdateBuilder, param);
    }
}
