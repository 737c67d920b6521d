/*
 * Named visibility value. INVISIBLE_FAKE is a shared instance named invisible_fake whose
 * public-API flag is false.
 */
package unnamed;

public final class FakeVisibility extends VisibilityBase {

    public static final FakeVisibility INVISIBLE_FAKE = new FakeVisibility("invisible_fake", false);

    public FakeVisibility(String name, boolean isPublicApi) {
        super(name, isPublicApi);
    }
}
