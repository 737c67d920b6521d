/*
 * Empty implementation of the crashes directory provider interface; it adds no members.
 */
package unnamed;

import com.yandex.metrica.rtm.client.CrashesDirectoryProvider;

public final class CrashesDirectoryProviderImpl implements CrashesDirectoryProvider {}
