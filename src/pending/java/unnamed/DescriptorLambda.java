/*
 * Builds one of six function signatures on a FunctionScope, chosen by caseIndex and filled in with
 * the two captured names. invoke casts its argument to FunctionScope and checks it is non-null. It
 * then declares parameters and a return type using fixed combinations of the Filter options
 * DEFAULT, LOOSE and STRICT, and returns EmptyResult.INSTANCE in every branch, so the call matters
 * only for its effect on the scope. Any caseIndex outside 0 to 4 takes the default branch.
 */
package unnamed;

public final class DescriptorLambda extends FunctionBase implements Callback5 {
    public final int caseIndex;
    public final String primaryName;
    public final String secondaryName;

    public DescriptorLambda(String primaryName, String secondaryName, int caseIndex) {
        super(1);
        this.caseIndex = caseIndex;
        this.primaryName = primaryName;
        this.secondaryName = secondaryName;
    }

    @Override
    public final Object invoke(Object res) {
        EmptyResult emptyResult = EmptyResult.INSTANCE;
        String secondaryName = this.secondaryName;
        String primaryName = this.primaryName;
        switch (this.caseIndex) {
            // Case 0 declares a primaryName parameter, a secondaryName parameter with DEFAULT,
            // DEFAULT, STRICT, STRICT, and a STRICT primaryName return.
            case 0: {
                FunctionScope scope = (FunctionScope) res;
                Preconditions.checkNotNullParameter(scope, "$this$function");
                RequestOptions defaults = Filter.DEFAULT;
                scope.parameter(primaryName, defaults);
                RequestOptions strict = Filter.STRICT;
                scope.parameter(secondaryName, defaults, defaults, strict, strict);
                scope.returns(primaryName, strict);
                break;
            }
            // Case 1 has the same shape as case 0, but every option is DEFAULT.
            case 1: {
                FunctionScope scope = (FunctionScope) res;
                Preconditions.checkNotNullParameter(scope, "$this$function");
                RequestOptions defaults = Filter.DEFAULT;
                scope.parameter(primaryName, defaults);
                scope.parameter(secondaryName, defaults, defaults, defaults);
                scope.returns(primaryName, defaults);
                break;
            }
            // Case 2 differs from case 0 only in the third option of the second parameter, which
            // is LOOSE instead of STRICT.
            case 2: {
                FunctionScope scope = (FunctionScope) res;
                Preconditions.checkNotNullParameter(scope, "$this$function");
                RequestOptions defaults = Filter.DEFAULT;
                scope.parameter(primaryName, defaults);
                RequestOptions strict = Filter.STRICT;
                scope.parameter(secondaryName, defaults, defaults, Filter.LOOSE, strict);
                scope.returns(primaryName, strict);
                break;
            }
            // Case 3 declares primaryName twice, first with DEFAULT and then with LOOSE, before
            // the secondaryName parameter.
            case 3: {
                FunctionScope scope = (FunctionScope) res;
                Preconditions.checkNotNullParameter(scope, "$this$function");
                RequestOptions defaults = Filter.DEFAULT;
                scope.parameter(primaryName, defaults);
                RequestOptions loose = Filter.LOOSE;
                scope.parameter(primaryName, loose);
                RequestOptions strict = Filter.STRICT;
                scope.parameter(secondaryName, defaults, loose, loose, strict);
                scope.returns(primaryName, strict);
                break;
            }
            // Cases 4 and default swap roles: primaryName is the only parameter and secondaryName
            // is the return type, which takes two options.
            case 4: {
                FunctionScope scope = (FunctionScope) res;
                Preconditions.checkNotNullParameter(scope, "$this$function");
                RequestOptions loose = Filter.LOOSE;
                scope.parameter(primaryName, loose);
                scope.returns(secondaryName, Filter.DEFAULT, loose);
                break;
            }
            // The default branch differs from case 4 only in giving the parameter STRICT instead
            // of LOOSE.
            default: {
                FunctionScope scope = (FunctionScope) res;
                Preconditions.checkNotNullParameter(scope, "$this$function");
                scope.parameter(primaryName, Filter.STRICT);
                scope.returns(secondaryName, Filter.DEFAULT, Filter.LOOSE);
                break;
            }
        }
        return emptyResult;
    }
}
