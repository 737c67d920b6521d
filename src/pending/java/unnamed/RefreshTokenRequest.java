/*
 * Token request for the OAuth 2.0 refresh-token grant. The constructor fixes the grant type to
 * "refresh_token" and stores the required refresh token. Each setter writes into or delegates to
 * the TokenRequest base and then returns this typed as RefreshTokenRequest, so calls chain without
 * casts.
 */
package unnamed;

import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpExecuteInterceptor;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;

import java.util.Collection;
import java.util.Objects;

public class RefreshTokenRequest extends TokenRequest
{
    /**
     * The annotation value, not the Java field name, sets the parameter name sent to the token
     * server.
     */
    @Key("refresh_token")
    private String refreshToken;

    public RefreshTokenRequest(final HttpTransport httpTransport, final JsonFactory jsonFactory, final GenericUrl genericUrl, final String refreshToken) {
        super(httpTransport, jsonFactory, genericUrl, "refresh_token");
        this.setRefreshToken(refreshToken);
    }

    public final String getRefreshToken() {
        return this.refreshToken;
    }

    public RefreshTokenRequest setClientAuthentication(final HttpExecuteInterceptor clientAuthentication) {
        this.clientAuthentication = clientAuthentication;
        return this;
    }

    public RefreshTokenRequest setRefreshToken(final String refreshToken) {
        // A null token fails here with NullPointerException before the field changes, so the
        // constructor also rejects null.
        Objects.requireNonNull(refreshToken);
        this.refreshToken = refreshToken;
        return this;
    }

    public RefreshTokenRequest setRequestInitializer(final HttpRequestInitializer requestInitializer) {
        this.requestInitializer = requestInitializer;
        return this;
    }

    public RefreshTokenRequest setScopes(final Collection<String> collection) {
        super.setScopes(collection);
        return this;
    }

    @Override
    public RefreshTokenRequest setGrantType(final String s) {
        super.setGrantType(s);
        return this;
    }

    @Override
    public RefreshTokenRequest setTokenServerUrl(final GenericUrl tokenServerUrl) {
        super.setTokenServerUrl(tokenServerUrl);
        return this;
    }

    @Override
    public RefreshTokenRequest set(final String s, final Object o) {
        super.set(s, o);
        return this;
    }
}
