/*
 * Immutable value holding a token, its expiration timestamp and an int response code, with
 * equality, hashing and a text form over all three fields.
 */
package unnamed;

public final class TokenResult {

    public final String token;

    public final long tokenExpirationTimestamp;

    public final int responseCode;

    public TokenResult(int responseCode, String token, long tokenExpirationTimestamp) {
        this.token = token;
        this.tokenExpirationTimestamp = tokenExpirationTimestamp;
        this.responseCode = responseCode;
    }

    /**
     * Returns a SplitConfig whose timestamp is preset to 0.
     */
    public static SplitConfig createBuilder() {
        SplitConfig builder = new SplitConfig(0);
        builder.tokenExpirationTimestamp = 0L;
        return builder;
    }

    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof TokenResult) {
            TokenResult other = (TokenResult) obj;
            String str = this.token;
            if (str != null ? str.equals(other.token) : other.token == null) {
                if (this.tokenExpirationTimestamp == other.tokenExpirationTimestamp) {
                    int i = this.responseCode;
                    int i2 = other.responseCode;
                    // A response code of 0 equals only 0; any other code is compared through
                    // AdviceUtils.equal.
                    if (i == 0) {
                        if (i2 == 0) {
                            return true;
                        }
                    } else if (AdviceUtils.equal(i, i2)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public final int hashCode() {
        String str = this.token;
        int hashCode = str == null ? 0 : str.hashCode();
        long timestamp = this.tokenExpirationTimestamp;
        int i = this.responseCode;
        // Combines the three fields with the multiplier 1000003 and folds the long into an int by
        // XORing its high and low halves; a response code of 0 contributes 0.
        return ((((hashCode ^ 1000003) * 1000003) ^ ((int) (timestamp ^ (timestamp >>> 32)))) * 1000003) ^ (i != 0 ? AdviceUtils.ordinal(i) : 0);
    }

    public final String toString() {
        // Codes 1, 2 and 3 print as OK, BAD_CONFIG and AUTH_ERROR; any other code prints "null".
        return "TokenResult{token=" + this.token + ", tokenExpirationTimestamp=" + this.tokenExpirationTimestamp + ", responseCode=" + (this.responseCode != 1 ? this.responseCode != 2 ? this.responseCode != 3 ? "null" : "AUTH_ERROR" : "BAD_CONFIG" : "OK") + "}";
    }
}
