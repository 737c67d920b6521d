/*
 * Narrows the return types of AuthorizationUrl's fluent setters, clone and generic set to this
 * subclass, so chained calls keep this type; each override delegates to the superclass and then
 * returns this or casts the superclass result.
 */
package unnamed;

import java.util.Collection;
import java.util.Set;

public abstract class AuthorizationRequestBuilder2 extends AuthorizationUrl {
    public AuthorizationRequestBuilder2 clone() {
        // The cast succeeds only if the superclass clone returns an object of this runtime class;
        // otherwise it throws ClassCastException.
        return (AuthorizationRequestBuilder2) super.clone();
    }

    public AuthorizationRequestBuilder2 set(String key, Object value) {
        return (AuthorizationRequestBuilder2) super.set(key, value);
    }

    public AuthorizationRequestBuilder2 setClientId(String clientId) {
        super.setClientId(clientId);
        return this;
    }

    public AuthorizationRequestBuilder2 setRedirectUri(String redirectUri) {
        super.setRedirectUri(redirectUri);
        return this;
    }

    public AuthorizationRequestBuilder2 setResponseTypes(Collection responseTypes) {
        super.setResponseTypes(responseTypes);
        return this;
    }

    public AuthorizationRequestBuilder2 setScopes(Collection scopes) {
        super.setScopes(scopes);
        return this;
    }

    public AuthorizationRequestBuilder2 setState(String state) {
        super.setState(state);
        return this;
    }

    public AuthorizationRequestBuilder2(String clientId, String redirectUri, Set set) {
        super(clientId, redirectUri, set);
    }
}
