/*
 * Wraps another MemberCaller so that calls through it convert between boxed inline-class values
 * and the flattened form the underlying Java member expects. The constructor may first replace a
 * single bound receiver with its unboxed parts. It then checks that the descriptor's parameter
 * count matches the Java arity and stores in argumentPlan which argument positions need unboxing
 * and which box method, if any, applies to the result. call rewrites the argument array according
 * to that plan, delegates to the wrapped caller and boxes the result.
 */
package unnamed

import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Member
import java.lang.reflect.Method
import java.lang.reflect.Type
import java.util.ArrayList
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

internal class ReflectionMethodCaller(
    caller: MemberCaller,
    descriptor: PlaybackState,
    @JvmField
    val hasDefaults: Boolean
) :
    MemberCaller {
    @JvmField
    val caller: MemberCaller

    @JvmField
    val member: Member

    @JvmField
    val argumentPlan: BrowserWebClient

    @JvmField
    val argumentRanges: Array<IntRange>

    @JvmField
    val hasExpandedArgs: Boolean

    init {
        var caller = caller
        // A bound receiver whose type needs flattening is unboxed once, here, into its component
        // values. The wrapped caller is then replaced by a MultiReceiverCaller holding those
        // values, and every later step sees the replacement.
        if (caller is SingleReceiverCaller) {
            val extensionReceiver: ReceiverParameter? = descriptor.extensionReceiverParameter
            val receiverParameter: ReceiverParameter? = extensionReceiver ?: descriptor.dispatchReceiverParameter
            val parameterType: KotlinType2? = receiverParameter?.type
            if (parameterType != null && ValueClasses.needsFlattening(parameterType)) {
                val simpleType = TypeConversions.asSimpleType(parameterType)
                val unboxMethods = InlineClasses.unboxMethods(simpleType)!!
                val arguments: MutableList<Any?> = ArrayList<Any?>(unboxMethods.size)
                for (element in unboxMethods) {
                    arguments.add(element.invoke(caller.receiver))
                }
                caller = MultiReceiverCaller(
                    caller.method as Method,
                    arguments.toTypedArray<Any?>()
                )
            }
        }
        this.caller = caller

        this.member = caller.getMember()

        val returnType = descriptor.returnType!!
        // No box method is used for a suspend function whose underlying return type, after
        // substitution, is nullable. Otherwise the static "box-impl" of the return type's inline
        // class is looked up, taking the unbox method's return type as its parameter type.
        val boxMethod =
            if (descriptor.isSuspend && ValueClasses.underlyingType(returnType)
                    ?.let { TypeSubstitution.create(returnType).substitute(it, KotlinTypeRef.INVARIANT) }
                    ?.let { TypeChecks.isNullable(it) } == true
            ) null
            else InlineClasses.inlineClassOf(returnType)
                ?.let {
                    try {
                        it.getDeclaredMethod("box-impl", InlineClasses.unboxMethodOf(it, descriptor).returnType)
                    } catch (e: NoSuchMethodException) {
                        // A missing box method is reported as a ReflectionError instead of letting
                        // NoSuchMethodException escape.
                        throw ReflectionError("No box method found in inline class: $it (calling $descriptor)", 0)
                    }
                }

        // An underlying-property getter gets an empty argument range, so call passes its arguments
        // through unchanged and only the result may be boxed.
        argumentPlan = if (ValueClasses.isUnderlyingPropertyGetter(descriptor)) {
            BrowserWebClient(IntRange.EMPTY, arrayOfNulls<List<Method>?>(0), boxMethod)
        } else {
            // offset between Kotlin parameter indices and Java argument indices
            val parameterOffset: Int
            // parameterOffset maps an index in requiredParameterTypes to its Java argument index.
            // Receiver callers use -1. Constructors use -1 when bound and 0 otherwise. A non-bound
            // member of an ordinary class uses 1 for the dispatch receiver, while a member of a
            // value class uses 0.
            if (caller !is SingleReceiverCaller && caller !is MultiReceiverCaller) {
                if (descriptor is ConstructorDeclaration) {
                    parameterOffset = if (caller is BoundMarker) -1 else 0
                } else if (descriptor.dispatchReceiverParameter != null && caller !is BoundMarker) {
                    parameterOffset = if (!ValueClasses.isValueClass(descriptor.containingDeclaration)) 1 else 0
                } else {
                    parameterOffset = 0
                }
            } else {
                parameterOffset = -1
            }

            // shift is applied only in the arity check. For a MultiReceiverCaller it subtracts the
            // receivers already held by the caller.
            val shift = if (caller is MultiReceiverCaller) -caller.receivers.size else parameterOffset
            val requiredParameterTypes = ArrayList<KotlinType2>()
            val extensionReceiverType = descriptor.extensionReceiverParameter?.type
            // Only one leading receiver type is ever added: the extension receiver, the outer
            // class of an inner-class constructor, or the value class that contains the member.
            // The value parameters follow it.
            if (extensionReceiverType != null) {
                requiredParameterTypes.add(extensionReceiverType)
            } else if (descriptor is ConstructorDeclaration) {
                val receiver = descriptor.constructedClass
                if (receiver.isInner) {
                    requiredParameterTypes.add((receiver.containingDeclaration as ClassDeclaration).defaultType)
                }
            } else {
                val container = descriptor.containingDeclaration
                if (container is ClassDeclaration && ValueClasses.isValueClass(container)) {
                    requiredParameterTypes.add(container.defaultType)
                }
            }

            val parameterSpecs = descriptor.valueParameters

            for (parameter in parameterSpecs) {
                requiredParameterTypes.add((parameter as ParameterDeclaration).type)
            }

            // With defaults there is one extra argument per 32 flattened parameters, plus one
            // more. For example, 3 single-slot parameters give (3 + 31) / 32 + 1 = 2.
            val defaultsArgumentsCount =
                if (hasDefaults) ((requiredParameterTypes.sumOf {
                    InlineClasses.unboxMethods(
                        TypeConversions.asSimpleType(it)
                    )?.size ?: 1
                }) + 31) / 32 + 1 else 0
            // A value-class type counts as many slots as it has unbox methods, and any other type
            // counts as one. For example, an ordinary member function with one Int parameter, no
            // defaults and not suspend gives 0 + 0 + 1 + 1 = 2.
            val totalArgumentCount =
                defaultsArgumentsCount + (if (descriptor.isSuspend) 1 else 0) + requiredParameterTypes.sumOf {
                    InlineClasses.unboxMethods(
                        TypeConversions.asSimpleType(it)
                    )?.size ?: 1
                } + shift
            if (Callers.arity(this@ReflectionMethodCaller) != totalArgumentCount) {
                throw ReflectionError(
                    "Inconsistent number of parameters in the descriptor and Java reflection object: " + Callers.arity(
                        this@ReflectionMethodCaller
                    ) + " != " + totalArgumentCount + "\n" +
                            "Calling: $descriptor\n" +
                            "Parameter types: " + caller.getParameterTypes() + ")\n" +
                            "Default: $hasDefaults",
                    0
                )
            }

            // Continuing that example, offset 1 and one required type give the range 1 until 2, so
            // only Java argument 1 can be unboxed.
            val argumentRange = Math.max(parameterOffset, 0) until requiredParameterTypes.size + parameterOffset
            val argumentUnboxMethods: Array<List<Method>?> =
                arrayOfNulls<List<Method>?>(totalArgumentCount)

            // The plan array is as long as totalArgumentCount. Positions outside argumentRange
            // stay null, meaning the argument is passed through as is.
            for (index in 0..<totalArgumentCount) {
                argumentUnboxMethods[index] =
                    if (index !in argumentRange) null else {
                        val type = TypeConversions.asSimpleType(requiredParameterTypes[index - parameterOffset])
                        // A type with unbox methods uses all of them. Otherwise an inline class
                        // uses its single unbox method, and any other type gets null.
                        InlineClasses.unboxMethods(type)
                            ?: InlineClasses.inlineClassOf(type)
                                ?.let {
                                    listOf(InlineClasses.unboxMethodOf(it, descriptor))
                                }
                    }
            }

            BrowserWebClient(
                argumentRange,
                argumentUnboxMethods,
                boxMethod
            )
        }

        val ownCaller = this.caller
        // argumentRanges lists, in order, the span of flattened Java slots for each position:
        // first the held receivers, then one span per plan entry, with width equal to its unbox
        // count or 1.
        argumentRanges = buildList {
            var endExclusive = if (ownCaller is SingleReceiverCaller) 1 else if (ownCaller is MultiReceiverCaller) ownCaller.receivers.size else 0
            if (endExclusive > 0) {
                add(0 until endExclusive)
            }

            for (unboxMethods in argumentPlan.unboxParameters) {
                val startInclusive = endExclusive
                endExclusive += unboxMethods?.size ?: 1
                add(startInclusive until endExclusive)
            }
        }.toTypedArray()

        // Only an in-range entry with two or more unbox methods makes the argument list grow. This
        // decides which branch call takes.
        hasExpandedArgs = argumentPlan.argumentRange.any { index: Int ->
            val unboxMethods = argumentPlan.unboxParameters[index]
            unboxMethods != null && unboxMethods.size > 1
        }
    }

    override fun getParameterTypes(): List<*> {
        return caller.getParameterTypes()
    }

    override fun getMember(): Member {
        return this.member
    }

    @Throws(IllegalAccessException::class, InstantiationException::class, InvocationTargetException::class)
    override fun call(args: Array<Any?>): Any? {
        var args = args
        // With an empty range the arguments reach the wrapped caller untouched.
        if (!argumentPlan.argumentRange.isEmpty()) {
            val unboxParameters = this.argumentPlan.unboxParameters
            if (this.hasExpandedArgs) {
                val newArgs: MutableList<Any?> = ArrayList<Any?>(args.size)
                val start: Int = this.argumentPlan.argumentRange.first
                for (index in 0..<start) {
                    newArgs.add(args[index])
                }

                var index = start
                val end = this.argumentPlan.argumentRange.last

                // The expanding path copies the arguments before the range, replaces each in-range
                // argument with all of its unboxed parts, then copies the rest. For example, three
                // arguments whose entry at index 1 has two unbox methods become four values.
                while (true) {
                    val unboxMethods = unboxParameters[index]
                    val arg = args[index]
                    if (unboxMethods != null) {
                        for (method in unboxMethods) {
                            // A null argument is replaced by the default value of each unbox
                            // method's return type instead of invoking the method on null.
                            newArgs.add(if (arg != null) method.invoke(arg) else DefaultValues.defaultValue(method.returnType))
                        }
                    } else {
                        newArgs.add(arg)
                    }

                    if (index == end) {
                        index = end + 1
                        val lastArgIndex: Int = args.size - 1
                        if (index <= lastArgIndex) {
                            while (true) {
                                newArgs.add(args[index])
                                if (index == lastArgIndex) {
                                    break
                                }

                                ++index
                            }
                        }

                        args = newArgs.toTypedArray<Any?>()
                        break
                    }

                    ++index
                }
            } else {
                // When no entry expands, the array keeps its length. Each in-range argument is
                // swapped for its single unboxed value, or for that value type's default when it
                // is null.
                val newArgs = arrayOfNulls<Any?>(args.size)

                for (index in 0..<args.size) {
                    if (index in this.argumentPlan.argumentRange) {
                        val unboxMethods = unboxParameters[index]
                        val unbox = if (unboxMethods != null) unboxMethods.single() else null
                        val arg = args[index]
                        newArgs[index] = if (unbox != null) if (arg != null) unbox.invoke(arg) else DefaultValues.defaultValue(
                            unbox.returnType
                        ) else arg
                    } else {
                        newArgs[index] = args[index]
                    }
                }

                args = newArgs
            }
        }

        val result = this.caller.call(args)
        // The COROUTINE_SUSPENDED marker is returned untouched, because the real result arrives
        // later and must not be passed to the box method.
        if (result === COROUTINE_SUSPENDED) {
            return result
        } else {
            // box-impl is static, so it is invoked with a null receiver. Without a box method the
            // raw result is returned.
            return argumentPlan.box?.invoke(null, result) ?: result
        }
    }

    /**
     * Both this method and getParameterTypes delegate to the wrapped caller, which is the
     * MultiReceiverCaller when the receiver was flattened.
     */
    override fun getReturnType(): Type {
        return this.caller.getReturnType()
    }
}
