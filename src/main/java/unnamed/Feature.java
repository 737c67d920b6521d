package unnamed;

/**
 * Features of the app that FeatureManager switches.
 */
public enum Feature {
    IMAGE_TRANSFER_TO_OTHER_APPS
}
