package unnamed;

/**
 * Creates a MetadataWriter for an owner and its annotation holder.
 */
public interface Renderer {
    MetadataWriter createRenderer(AnnotationOwner owner, AnnotationHolder container);

    void reset2();
}
