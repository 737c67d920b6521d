/*
 * Builds an authorization endpoint URL on the Google HTTP client's GenericUrl. Its @Key fields map
 * to the query parameters client_id, state, redirect_uri, response_type and scope. The constructor
 * parses the base URL, checks whether it has a fragment, and sets the client id and response
 * types; the other fields stay null until their setters run. Setters return this so calls can be
 * chained, and clone and set are overridden only to return this subtype.
 */
package unnamed;

import com.google.api.client.http.GenericUrl;

import java.util.Collection;
import java.util.Objects;
import java.util.Set;

public abstract class AuthorizationUrl extends GenericUrl {
    @Key("client_id")
    private String clientId;
    @Key
    private String state;
    @Key("redirect_uri")
    private String redirectUri;
    @Key("response_type")
    private String responseTypes;
    @Key("scope")
    private String scopes;
    public AuthorizationUrl(String encodedAuthorizationUrl, String clientId, Set responseTypes) {
        super(encodedAuthorizationUrl);
        Logger2.checkArgument(this.getFragment() == null);
        this.setClientId(clientId);
        this.setResponseTypes(responseTypes);
    }

    @Override
    public AuthorizationUrl clone() {
        return (AuthorizationUrl)super.clone();
    }

    public final String getClientId() {
        return this.clientId;
    }

    public final String getRedirectUri() {
        return this.redirectUri;
    }

    public final String getResponseTypes() {
        return this.responseTypes;
    }

    public final String getScopes() {
        return this.scopes;
    }

    public final String getState() {
        return this.state;
    }

    @Override
    public AuthorizationUrl set(String fieldName, Object value) {
        return (AuthorizationUrl)super.set(fieldName, value);
    }

    public AuthorizationUrl setClientId(String clientId) {
        // A null client id throws NullPointerException here.
        Objects.requireNonNull(clientId);
        this.clientId = clientId;
        return this;
    }

    public AuthorizationUrl setRedirectUri(String redirectUri) {
        this.redirectUri = redirectUri;
        return this;
    }

    public AuthorizationUrl setResponseTypes(Collection responseTypes) {
        this.responseTypes = ObjectWrapper.getInstance().joinToString(responseTypes);
        return this;
    }

    public AuthorizationUrl setScopes(Collection scopes) {
        // A null or empty collection sets scope to null and skips joinToString; setResponseTypes
        // always calls it.
        this.scopes = scopes != null && scopes.iterator().hasNext() ? ObjectWrapper.getInstance().joinToString(scopes) : null;
        return this;
    }

    public AuthorizationUrl setState(String state) {
        this.state = state;
        return this;
    }
}
