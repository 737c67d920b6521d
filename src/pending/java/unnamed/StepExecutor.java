/*
 * Step factory that can also run a stage, or its fallback, for a holder, options and value.
 */
package unnamed;

public interface StepExecutor extends StepFactory {
    public Object runStage(Holder holder, StepOptions options, KotlinType2 value);

    public Object runFallback(Holder holder, StepOptions options, KotlinType2 value);
}
