/*
 * A one-argument function whose variant, fixed at construction, picks a signature pattern to
 * record on a Filter. Each case calls parameter and returns with the stored name and one or more
 * SignatureTypes qualifiers, or calls returnsPrimitive for a boolean return, and then yields Unit.
 * The same name is used for every parameter and return recorded in one call. Every branch
 * null-checks the Filter first, so a null argument throws before anything is recorded.
 */
package unnamed;

public final class SignatureLambda extends FunctionBase implements Callback5 {
    public final int variant;
    public final String name;

    public SignatureLambda(String str, int i) {
        super(1);
        this.variant = i;
        this.name = str;
    }

    @Override
    public final Object invoke(Object obj) {
        // Every branch returns this shared Unit instance, whatever it recorded.
        Unit unit = Unit.instance;
        String str = this.name;
        switch (this.variant) {
            // Variant 0 records one parameter with two notPlatform qualifiers and no return.
            // Variant 9 records exactly the same call.
            case 0:
                Filter filter = (Filter) obj;
                NullChecks.checkNotNullParameter(filter, "$this$function");
                RequestOptions requestOptions = SignatureTypes.notPlatform;
                filter.parameter(str, requestOptions, requestOptions);
                return unit;
            // A single notPlatform parameter. Variant 19 is this shape plus a boolean return.
            case 1:
                Filter filter2 = (Filter) obj;
                NullChecks.checkNotNullParameter(filter2, "$this$function");
                filter2.parameter(str, SignatureTypes.notPlatform);
                return unit;
            // Two separate one-qualifier parameter calls. Variant 4 adds a notPlatform return to
            // this shape, and the default branch adds a boolean return.
            case 2:
                Filter filter3 = (Filter) obj;
                NullChecks.checkNotNullParameter(filter3, "$this$function");
                RequestOptions requestOptions2 = SignatureTypes.notPlatform;
                filter3.parameter(str, requestOptions2);
                filter3.parameter(str, requestOptions2);
                return unit;
            // One parameter followed by a return, both notPlatform, recorded in that order.
            case 3:
                Filter filter4 = (Filter) obj;
                NullChecks.checkNotNullParameter(filter4, "$this$function");
                RequestOptions requestOptions3 = SignatureTypes.notPlatform;
                filter4.parameter(str, requestOptions3);
                filter4.returns(str, requestOptions3);
                return unit;
            case 4:
                Filter filter5 = (Filter) obj;
                NullChecks.checkNotNullParameter(filter5, "$this$function");
                RequestOptions requestOptions4 = SignatureTypes.notPlatform;
                filter5.parameter(str, requestOptions4);
                filter5.parameter(str, requestOptions4);
                filter5.returns(str, requestOptions4);
                return unit;
            // A return only, with no parameter calls.
            case 5:
                Filter filter6 = (Filter) obj;
                NullChecks.checkNotNullParameter(filter6, "$this$function");
                filter6.returns(str, SignatureTypes.notPlatform);
                return unit;
            // The same parameter as variant 0, followed by a primitive boolean return.
            case 6:
                Filter filter7 = (Filter) obj;
                NullChecks.checkNotNullParameter(filter7, "$this$function");
                RequestOptions requestOptions5 = SignatureTypes.notPlatform;
                filter7.parameter(str, requestOptions5, requestOptions5);
                filter7.returnsPrimitive(PrimitiveKind.BOOLEAN);
                return unit;
            // Variants 7 and 8 record identical calls: one return carrying two notPlatform
            // qualifiers.
            case 7:
                Filter filter8 = (Filter) obj;
                NullChecks.checkNotNullParameter(filter8, "$this$function");
                RequestOptions requestOptions6 = SignatureTypes.notPlatform;
                filter8.returns(str, requestOptions6, requestOptions6);
                return unit;
            case 8:
                Filter filter9 = (Filter) obj;
                NullChecks.checkNotNullParameter(filter9, "$this$function");
                RequestOptions requestOptions7 = SignatureTypes.notPlatform;
                filter9.returns(str, requestOptions7, requestOptions7);
                return unit;
            case 9:
                Filter filter10 = (Filter) obj;
                NullChecks.checkNotNullParameter(filter10, "$this$function");
                RequestOptions requestOptions8 = SignatureTypes.notPlatform;
                filter10.parameter(str, requestOptions8, requestOptions8);
                return unit;
            // One parameter call carrying three qualifiers, unlike variant 13, which makes three
            // separate one-qualifier calls.
            case 10:
                Filter filter11 = (Filter) obj;
                NullChecks.checkNotNullParameter(filter11, "$this$function");
                RequestOptions requestOptions9 = SignatureTypes.notPlatform;
                filter11.parameter(str, requestOptions9, requestOptions9, requestOptions9);
                return unit;
            // Variants 11 and 12 are identical: two parameters, then a return marked notNull
            // instead of notPlatform.
            case 11:
                Filter filter12 = (Filter) obj;
                NullChecks.checkNotNullParameter(filter12, "$this$function");
                RequestOptions requestOptions10 = SignatureTypes.notPlatform;
                filter12.parameter(str, requestOptions10);
                filter12.parameter(str, requestOptions10);
                filter12.returns(str, SignatureTypes.notNull);
                return unit;
            case 12:
                Filter filter13 = (Filter) obj;
                NullChecks.checkNotNullParameter(filter13, "$this$function");
                RequestOptions requestOptions11 = SignatureTypes.notPlatform;
                filter13.parameter(str, requestOptions11);
                filter13.parameter(str, requestOptions11);
                filter13.returns(str, SignatureTypes.notNull);
                return unit;
            // Three one-qualifier parameters and a boolean return.
            case 13:
                Filter filter14 = (Filter) obj;
                NullChecks.checkNotNullParameter(filter14, "$this$function");
                RequestOptions requestOptions12 = SignatureTypes.notPlatform;
                filter14.parameter(str, requestOptions12);
                filter14.parameter(str, requestOptions12);
                filter14.parameter(str, requestOptions12);
                filter14.returnsPrimitive(PrimitiveKind.BOOLEAN);
                return unit;
            // One parameter call carrying four notPlatform qualifiers.
            case 14:
                Filter filter15 = (Filter) obj;
                NullChecks.checkNotNullParameter(filter15, "$this$function");
                RequestOptions requestOptions13 = SignatureTypes.notPlatform;
                filter15.parameter(str, requestOptions13, requestOptions13, requestOptions13, requestOptions13);
                return unit;
            // A return qualified first notPlatform, then nullable.
            case 15:
                Filter filter16 = (Filter) obj;
                NullChecks.checkNotNullParameter(filter16, "$this$function");
                filter16.returns(str, SignatureTypes.notPlatform, SignatureTypes.nullable);
                return unit;
            // A return marked only nullable.
            case 16:
                Filter filter17 = (Filter) obj;
                NullChecks.checkNotNullParameter(filter17, "$this$function");
                filter17.returns(str, SignatureTypes.nullable);
                return unit;
            // A parameter qualified first notPlatform, then nullable.
            case 17:
                Filter filter18 = (Filter) obj;
                NullChecks.checkNotNullParameter(filter18, "$this$function");
                filter18.parameter(str, SignatureTypes.notPlatform, SignatureTypes.nullable);
                return unit;
            // A return marked only notNull, with no parameters.
            case 18:
                Filter filter19 = (Filter) obj;
                NullChecks.checkNotNullParameter(filter19, "$this$function");
                filter19.returns(str, SignatureTypes.notNull);
                return unit;
            case 19:
                Filter filter20 = (Filter) obj;
                NullChecks.checkNotNullParameter(filter20, "$this$function");
                filter20.parameter(str, SignatureTypes.notPlatform);
                filter20.returnsPrimitive(PrimitiveKind.BOOLEAN);
                return unit;
            // Every variant not listed above lands here, including negative values and values
            // above 19.
            default:
                Filter filter21 = (Filter) obj;
                NullChecks.checkNotNullParameter(filter21, "$this$function");
                RequestOptions requestOptions14 = SignatureTypes.notPlatform;
                filter21.parameter(str, requestOptions14);
                filter21.parameter(str, requestOptions14);
                filter21.returnsPrimitive(PrimitiveKind.BOOLEAN);
                return unit;
        }
    }
}
