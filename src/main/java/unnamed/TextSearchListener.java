/*
 * Callback that receives the text string a search was run with.
 */
package unnamed;

public interface TextSearchListener {
    void onTextSearched(String string);
}
