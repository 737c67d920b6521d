/*
 * Narrows the return types of AuthorizationUrl's setters, set and clone to this class so calls can
 * be chained without casts. Each setter calls the superclass and returns this. set and clone cast
 * the superclass result instead.
 */
package unnamed;

import java.util.Collection;
import java.util.Set;

public abstract class AuthorizationRequestBuilder extends AuthorizationUrl
{
    public AuthorizationRequestBuilder(String clientId, String redirectUri,
                                       Set responseTypes)
    {
        super(clientId, redirectUri, responseTypes);
    }

    @Override
    public AuthorizationRequestBuilder set(String key, Object value)
    {
        // The cast throws ClassCastException unless the superclass returns an instance of this
        // class.
        return (AuthorizationRequestBuilder) super.set(key, value);
    }

    @Override
    public AuthorizationRequestBuilder clone()
    {
        // Holds only if the superclass clone yields the same runtime class; otherwise the cast
        // throws.
        return (AuthorizationRequestBuilder) super.clone();
    }

    @Override
    public AuthorizationRequestBuilder setClientId(String clientId)
    {
        super.setClientId(clientId);
        return this;
    }

    @Override
    public AuthorizationRequestBuilder setResponseTypes(
        Collection responseTypes)
    {
        super.setResponseTypes(responseTypes);
        return this;
    }

    @Override
    public AuthorizationRequestBuilder setRedirectUri(String redirectUri)
    {
        super.setRedirectUri(redirectUri);
        return this;
    }

    @Override
    public AuthorizationRequestBuilder setState(String state)
    {
        super.setState(state);
        return this;
    }

    @Override
    public AuthorizationRequestBuilder setScopes(Collection scopes)
    {
        super.setScopes(scopes);
        return this;
    }
}
