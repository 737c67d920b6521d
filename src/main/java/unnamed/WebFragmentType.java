package unnamed;

/**
 * The screen that WebBrowserActivity opens first (its "web_fragment_type" extra): the find-on-web
 * search page or the browser with a start URL.
 */
public enum WebFragmentType {
    FIND_ON_WEB,
    BROWSER
}
