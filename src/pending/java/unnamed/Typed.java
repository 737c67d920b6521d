package unnamed;

/**
 * Contract for any object that can report its type.
 */
public interface Typed {
    KotlinType2 getType();
}
