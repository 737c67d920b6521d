/*
 * Single-method interface mapping a RequestContext to some result object.
 */
package unnamed;

public interface ResultMapper {
    Object map(RequestContext requestContext);
}
