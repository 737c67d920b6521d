package unnamed;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Sets the User-Agent of every API request from the app's name, version, package and Android
 * version.
 */
public final class UserAgentInterceptor implements Interceptor {
    public final String userAgent;

    public UserAgentInterceptor(String appName, String versionName, String packageName, String osVersion) {
        this.userAgent = appName + "/" + versionName + " (" + packageName + "; Android " + osVersion + ")";
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request().newBuilder().header("User-Agent", userAgent).build());
    }
}
