/*
 * Singleton module: the static initializer builds it with its own context and calls initialize
 * before publishing INSTANCE, and it reports the default module info.
 */
package unnamed;

public final class FallbackBuiltIns extends BuiltInsModuleBase {
  public static final FallbackBuiltIns INSTANCE;

  static {
    FallbackBuiltIns instance = new FallbackBuiltIns(new ModuleContext("FallbackBuiltIns"));

    instance.initialize();

    INSTANCE = instance;
  }

  public FallbackBuiltIns(ModuleContext moduleContextBase) {
    super(moduleContextBase);
  }

  @Override
  public final ModuleInfo getModuleInfo() {
    return ModuleInfos.DEFAULT;
  }
}
