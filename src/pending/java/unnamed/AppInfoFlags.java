/*
 * Defines one boolean flag with default false, created once in the static initializer from the
 * default flag source.
 */
package unnamed;

public final class AppInfoFlags implements AppInfoFlagsContract {
	public static final Flag appInfoModifiedFlag;

	static {
		InitFunction initFunction = new InitFunction(FlagSource.getDefault(), 10);
		Flag flag = initFunction.createFlag("measurement.service.use_appinfo_modified", false);
		appInfoModifiedFlag = flag;
	}
}
