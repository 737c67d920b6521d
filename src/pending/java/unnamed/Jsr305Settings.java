/*
 * Immutable settings made of a global and a migration ReportLevel plus a user level map, which the
 * constructor always fills from Dispatchers.INSTANCE. allIgnore is computed once and is true only
 * when both levels are IGNORE. equals compares the two levels by identity and the maps with
 * Preconditions.areEqual, and hashCode combines the same three parts.
 */
package unnamed;

import java.util.Map;

public final class Jsr305Settings {

    public final ReportLevel globalLevel;

    public final ReportLevel migrationLevel;

    public final Map userLevels;
    public final boolean allIgnore;

    public Jsr305Settings(ReportLevel globalLevel, ReportLevel migrationLevel) {
        this.globalLevel = globalLevel;
        this.migrationLevel = migrationLevel;
        this.userLevels = Dispatchers.INSTANCE;
        // Any other combination gives false, for example a global level of IGNORE with any
        // different migration level.
        this.allIgnore = globalLevel == ReportLevel.IGNORE && migrationLevel == ReportLevel.IGNORE;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof Jsr305Settings)) {
            return false;
        } else {
            Jsr305Settings that = (Jsr305Settings) other;
            ReportLevel globalLevel = that.globalLevel;

            if (this.globalLevel != globalLevel) {
                return false;
            } else if (this.migrationLevel != that.migrationLevel) {
                return false;
            } else if (!Preconditions.areEqual(userLevels, that.userLevels)) {
                return false;
            } else {
                return true;
            }
        }
    }

    @Override
    public final int hashCode() {
        int hash = this.globalLevel.hashCode();
        ReportLevel migration = migrationLevel;
        int migrationHash = migration != null ? migration.hashCode() : 0;
        // The result is (global*31 + migration)*31 + the map's hash, where a null migration level
        // counts as 0.
        hash = (hash * 31 + migrationHash) * 31;
        Map levels = userLevels;
        return hash + levels.hashCode();
    }

    @Override
    public final String toString() {
        return "Jsr305Settings(globalLevel=" + this.globalLevel + ", migrationLevel=" + this.migrationLevel + ", userDefinedLevelForSpecificAnnotation=" + this.userLevels + ")";
    }
}
