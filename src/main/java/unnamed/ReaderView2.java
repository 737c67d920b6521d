/*
 * Reader screen contract: show a book list, show a book in a given theme, or hide loading.
 */
package unnamed;

import com.zalratec.books.gui.misc.UiThemeType;

import java.util.ArrayList;

public interface ReaderView2 extends MessageView {
    void showBookList(ArrayList arrayList);

    void showBook(UiThemeType background);

    void hideLoading();
}
