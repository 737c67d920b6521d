/*
 * Contract for a client of a remote service. It covers the connection lifecycle through connect
 * and disconnect, connection listeners, sign-in and account settings, access to the remote service
 * with a set of scopes, the available Play services features, and a diagnostic dump.
 */
package unnamed;

import android.content.Intent;

import com.google.android.gms.common.Feature;

import java.io.PrintWriter;
import java.util.Set;

public interface ApiClient {

	boolean isConnected();
	boolean isAvailable();

	
	boolean requiresSignIn();

	void registerListener(ConnectionListener listener);

	void removeListener(DownloadListenerAdapter listener);

	int getClientVersion();

	void connect();


	void disconnect();


	void setAccountName(String accountName);

	String getEndpointPackageName();


	Intent getSignInIntent();

	void getRemoteService(ServiceCallbacks callbacks, Set scopes);

	Feature[] getAvailableFeatures();

	void dump(String str, PrintWriter printWriter);

	Set getScopes();

	boolean requiresAccount();

}
