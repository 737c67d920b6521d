/*
 * Marker interface extending MessageLite2 and adding no members.
 */
package unnamed;

public interface ProtoLiteExtension extends MessageLite2 {

}
