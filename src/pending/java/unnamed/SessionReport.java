/*
 * Immutable value pairing a report with a session id string, compared, hashed and printed by both
 * fields.
 */
package unnamed;

public final class SessionReport {
    public final CrashReport report;
    public final String sessionId;

    public SessionReport(CrashReport report, String sessionId) {
        this.report = report;
        // sessionId must be non-null, or NullPointerException with "Null sessionId" is thrown;
        // report is stored unchecked.
        if (sessionId != null) {
            this.sessionId = sessionId;
            return;
        }
        throw new NullPointerException("Null sessionId");
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof SessionReport) {
            SessionReport sessionReport = (SessionReport) obj;
            return this.report.equals(sessionReport.report) && this.sessionId.equals(sessionReport.sessionId);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Uses the same fields equals does: the report hash is XORed with 1000003 and multiplied
        // by it, then XORed with the session id hash, wrapping on int overflow.
        return ((this.report.hashCode() ^ 1000003) * 1000003) ^ this.sessionId.hashCode();
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder("CrashlyticsReportWithSessionId{report=");
        builder.append(this.report);
        builder.append(", sessionId=");
        return StringHelper.appendAndBuild(builder, this.sessionId, "}");
    }
}
