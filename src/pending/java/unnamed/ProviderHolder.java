package unnamed;

public abstract class ProviderHolder {
    public static final KotlinReflectionMapper provider;

    // Uses the full implementation when it can be instantiated, else the base one.
    static {
        KotlinReflectionMapper mapper = null;
        try {
            if (false) {
                throw (ClassNotFoundException) null;
            }
            mapper = (KotlinReflectionMapper) KotlinReflectionMapperImpl.class.newInstance();
        } catch (ClassCastException | ClassNotFoundException | InstantiationException | IllegalAccessException ignore) {
        }
        // Falls back to the base mapper when the implementation cannot be instantiated or cast.
        provider = mapper == null ? new KotlinReflectionMapper() : mapper;
    }
}
