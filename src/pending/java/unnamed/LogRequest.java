/*
 * An immutable value object for one batch of log events: wall-clock and uptime timestamps, client
 * info, a numeric or named log source, the events and a QoS tier. equals, hashCode and toString
 * each cover all seven fields. Nulls are handled in every field except the two longs, so requests
 * that compare equal also hash alike.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class LogRequest extends ProtoMessage4 {
    public final long requestTimeMs;
    public final long requestUptimeMs;
    public final ClientInfo clientInfo;
    public final Integer logSource;
    public final String logSourceName;
    public final List logEvents;
    public final JobNetworkPolicy qosTier;

    /**
     * qosTier is not a parameter; every instance gets JobNetworkPolicy.DEFAULT. logEvents keeps a
     * reference to the passed list, so later changes to that list change equals and hashCode.
     */
    public LogRequest(long requestTimeMs,
            long requestUptimeMs,
            ClientInfoValue clientInfo,
            Integer logSource,
            String logSourceName,
            ArrayList logEvents) {
        this.requestTimeMs = requestTimeMs;
        this.requestUptimeMs = requestUptimeMs;
        this.clientInfo = clientInfo;
        this.logSource = logSource;
        this.logSourceName = logSourceName;
        this.logEvents = logEvents;
        this.qosTier = JobNetworkPolicy.DEFAULT;
    }

    @Override
    public final boolean equals(Object obj) {
        boolean result = false;
        if (obj == this) {
            result = true;
        } else if (obj instanceof LogRequest) {
            LogRequest other = (LogRequest) obj;
            // Fields are compared in declaration order and the first mismatch decides. Each
            // reference field counts as equal when both sides are null.
            if (this.requestTimeMs != other.requestTimeMs) {
                result = false;
            } else if (this.requestUptimeMs != other.requestUptimeMs) {
                result = false;
            } else if (!(this.clientInfo == null ? other.clientInfo == null : this.clientInfo.equals(other.clientInfo))) {
                result = false;
            } else if (!(this.logSource == null ? other.logSource == null : this.logSource.equals(other.logSource))) {
                result = false;
            } else if (!(this.logSourceName == null ? other.logSourceName == null : this.logSourceName.equals(other.logSourceName))) {
                result = false;
            } else if (!(this.logEvents == null ? other.logEvents == null : this.logEvents.equals(other.logEvents))) {
                result = false;
            } else if (!(this.qosTier == null ? other.qosTier == null : this.qosTier.equals(other.qosTier))) {
                result = false;
            } else {
                result = true;
            }
        } else {
            result = false;
        }
        return result;
    }

    @Override
    public final int hashCode() {
        // Starts at 1000003, then for each field, in the same order as equals, XORs in the field's
        // hash and multiplies by 1000003.
        int h = 1000003;
        // A long is folded by XORing its high and low 32-bit halves: 0x100000002 gives 1 ^ 2 = 3.
        h ^= (int) (this.requestTimeMs ^ (this.requestTimeMs >>> 32));
        h *= 1000003;
        h ^= (int) (this.requestUptimeMs ^ (this.requestUptimeMs >>> 32));
        h *= 1000003;
        // A null field contributes 0 before the multiply.
        h ^= this.clientInfo == null ? 0 : this.clientInfo.hashCode();
        h *= 1000003;
        h ^= this.logSource == null ? 0 : this.logSource.hashCode();
        h *= 1000003;
        h ^= this.logSourceName == null ? 0 : this.logSourceName.hashCode();
        h *= 1000003;
        h ^= this.logEvents == null ? 0 : this.logEvents.hashCode();
        h *= 1000003;
        h ^= this.qosTier == null ? 0 : this.qosTier.hashCode();
        return h;
    }

    @Override
    public final String toString() {
        // StringBuilder prints null fields as the text "null".
        StringBuilder sb = new StringBuilder();
        sb.append("LogRequest{requestTimeMs=");
        sb.append(requestTimeMs);
        sb.append(", requestUptimeMs=");
        sb.append(requestUptimeMs);
        sb.append(", clientInfo=");
        sb.append(clientInfo);
        sb.append(", logSource=");
        sb.append(logSource);
        sb.append(", logSourceName=");
        sb.append(logSourceName);
        sb.append(", logEvents=");
        sb.append(logEvents);
        sb.append(", qosTier=");
        sb.append(qosTier);
        sb.append("}");
        return sb.toString();
    }
}
