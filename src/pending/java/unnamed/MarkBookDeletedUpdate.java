/*
 * Soft-deletes the rows the wrapped update builder matches: it stamps last_update with the current
 * time, blanks the location and clears exists, then returns the number of rows updated.
 */
package unnamed;

import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;

public final class MarkBookDeletedUpdate extends UpdateQuery {
    public MarkBookDeletedUpdate(UpdateBuilder updateBuilder) {
        super(updateBuilder);
    }

    @Override
    public final int execute() throws SQLException {
        return updateBuilder.updateColumnValue("last_update", System.currentTimeMillis())
                .updateColumnValue("deleted", true)
                .updateColumnValue("location", "")
                .updateColumnValue("exists", false)
                .update();
    }
}
