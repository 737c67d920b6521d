/*
 * Screen contract that combines CommonView with Moxy's MvpView. A presenter drives it through
 * loading state, hints, counts, index ranges, payment and order details, edit status and
 * navigation calls such as finishScreen and hideKeyboard.
 */
package unnamed;

import com.zalratec.books.data.book.BookInfo;
import moxy.MvpView;

public interface CheckoutView extends CommonView, MvpView {
    void setLoading(boolean loading);

    void showHint(String message);

    void showItems(Existence state);

    void showCount(int count);

    void setButtonEnabled(boolean enabled);

    void clearInput();

    void hideKeyboard();

    void finishScreen();

    void showRange(int startIndex, int lastIndex);

    void showEmpty();

    /**
     * permissionCode is a boxed Integer, so callers may pass null, while paidFrom and paidTo are
     * plain ints.
     */
    void showPaymentDetails(String paymentUrl, String deliveryUrl, String item, String price, Integer permissionCode, int paidFrom, int paidTo, boolean canPay);

    void showResult(BookInfo item, boolean loading, SearchQueryListener payload);

    void refresh();

    void setTitle(int resId);

    /**
     * editCopy and position are boxed types, so either may be null.
     */
    void showOrder(Existence item, FileExistence fileState, Boolean editCopy, Double position);

    void showStatus(BookEditState status, String code);

    void showDetails(BookInfo item);

    void showMessage(String text);

    void showProgress();

    void showTitle(String title);
}
