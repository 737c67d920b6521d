/*
 * Applies when a function descriptor's return type equals the type the callback produces from that
 * descriptor's built-ins, compared with NullChecks.areEqual. The description is fixed at
 * construction, so nameForDocs Int yields "must return Int". render hands the formatting to
 * ComparisonUtil.
 */
package unnamed;

public abstract class ReturnTypeChecker implements DescriptorCheck {
    public final Callback5 returnTypeProvider;
    public final String description;

    public ReturnTypeChecker(String nameForDocs, Callback5 returnTypeProvider) {
        this.returnTypeProvider = returnTypeProvider;
        this.description = "must return ".concat(nameForDocs);
    }

    @Override
    public final String render(DescribedFunction functionDescriptor) {
        return ComparisonUtil.describe(this, functionDescriptor);
    }

    @Override
    public final boolean isApplicable(DescribedFunction functionDescriptor) {
        NullChecks.checkParameterNotNull(functionDescriptor, "functionDescriptor");
        return NullChecks.areEqual(functionDescriptor.returnType(), this.returnTypeProvider.invoke(BuiltInsLookup.builtInsOf(functionDescriptor)));
    }

    @Override
    public final String getDescription() {
        return this.description;
    }
}
