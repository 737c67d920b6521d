package unnamed;

/**
 * Host of the permission explanation dialog: asked to go on with the request once the user has
 * read the explanation.
 */
public interface PermissionCallbacks {
    void requestPermissionsFromIntent();
}
