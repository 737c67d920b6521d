package unnamed;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Sets the User-Agent of every API request from the app's name, version, package and Android
 * version. Header values must be ASCII, so the name goes in URL-encoded.
 */
public final class UserAgentInterceptor implements Interceptor {
    public final String userAgent;

    public UserAgentInterceptor(String appName, String versionName, String packageName, String osVersion) {
        this.userAgent = URLEncoder.encode(appName, StandardCharsets.UTF_8) + "/" + versionName + " (" + packageName + "; Android " + osVersion + ")";
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request().newBuilder().header("User-Agent", userAgent).build());
    }
}
