/*
 * When the class loads, it builds a client key and a client builder and combines them into a
 * static API definition named "SignIn.API".
 */
package unnamed;

import com.google.android.gms.common.api.Scope;

public abstract class SignInApi {

    public static final vw3 clientKey;
    public static final bh API;

    static {
        zg clientBuilder;

        clientBuilder = new zg();
        clientKey = new vw3(0);
        new Scope(1, "profile");
        new Scope(1, "email");
        API = new bh("SignIn.API", clientKey, clientBuilder);
    }
}
