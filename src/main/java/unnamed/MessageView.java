/*
 * Moxy view contract through which a presenter shows messages and enables or disables list items
 * by position.
 */
package unnamed;

import moxy.MvpView;

public interface MessageView extends MvpView {

	void showFormattedMessage(int messageResId, Object... formatArgs);

	void setItemEnabled(int position, boolean enabled);

	void showTitledMessage(String message, boolean flag);
}
