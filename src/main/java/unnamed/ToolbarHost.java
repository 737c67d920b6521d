package unnamed;

/**
 * An activity whose screens share its toolbar; fragments reach the toolbar through it.
 */
public interface ToolbarHost {
    ToolbarController getToolbarController();
}
