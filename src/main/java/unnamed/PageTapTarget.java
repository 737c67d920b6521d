package unnamed;

/**
 * The page touch handler as a tap handler sees it: it resolves a tapped local link and the page switch
 * by a tap itself (see OnPageTouchEventHandler).
 */
public interface PageTapTarget {
    boolean onLocalLinkTapped(int pagePosition);

    boolean onSwitchByTap();
}
