/*
 * A single editor-action listener that switches on kind, fixed at construction, to run the action
 * for one of several screens on the IME action key. Kinds 0 to 4 each cast target to a specific
 * fragment or controller, and any other kind casts it to ThemeOwner, so a kind paired with the
 * wrong target type fails with ClassCastException on the first action. Each branch returns true
 * only when it handled the action, and false lets the framework apply its default handling. Kinds
 * 0, 1, 2, 4 and the default react to IME_ACTION_DONE, while kind 3 reacts to IME_ACTION_SEARCH.
 */
package unnamed;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.zalratec.books.R;
import com.zalratec.books.gui.fragments.BaseShelfDetailsFragment;
import com.zalratec.books.gui.fragments.EditBookmarkNameFragment;
import com.zalratec.books.gui.fragments.ReaderFragment;
import com.zalratec.books.gui.fragments.ShelfSelectorFragment;
import com.zalratec.books.mvp.presenters.SelectShelvesForBooksPresenter;

import java.util.HashSet;

public final class EditorActionHandler implements TextView.OnEditorActionListener {
    /**
     * Receiver of the action, and its runtime type must match what the branch for kind expects.
     */
    public final Object target;
    /**
     * Selects the branch in onEditorAction, where 0 to 4 are explicit cases and any other value
     * falls to the default branch.
     */
    public final int kind;

    public EditorActionHandler(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }


    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (kind) {
            case 0: {
                BaseShelfDetailsFragment self = (BaseShelfDetailsFragment) target;
                boolean result;
                
                // Обработчик приема нажатия клавиши Done клавиатуры на панели
                // ввода имени полки
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // The name is trimmed with String.trim before saving, so surrounding
                    // whitespace never reaches the presenter.
                    self.getPresenter().saveShelfName(
                            self.shelfNameEdit.getText().toString().trim(),
                            self.getResources()
                    );
                    result = true;
                } else {
                    result = false;
                }
                return result;
            }

            case 1: {
                EditBookmarkNameFragment self = (EditBookmarkNameFragment) target;
                boolean result;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    self.saveBookmark();
                    result = true;
                } else {
                    result = false;
                }
                return result;
            }

            case 2: {
                ReaderFragment self = (ReaderFragment) target;
                boolean result;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // The comment is saved before focus is cleared from the comment field, which
                    // ends editing there.
                    self.saveComment();
                    EditText editText = self.quoteCommentEditText;
                    editText.clearFocus();
                    result = true;
                } else {
                    result = false;
                }
                return result;
            }

            case 3: {
                SearchModeController self = (SearchModeController) target;
                boolean result;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    SearchModeListener listener = self.listener;
                    // The query is submitted only when a listener is attached, but the keyboard
                    // below is hidden in either case and the action still counts as handled.
                    if (listener != null) {
                        String str = v.getText().toString();
                        self.debouncer.submitQuery(str, true);
                    }
                    KeyboardHelper keyboardHelper = self.keyboardHelper;
                    keyboardHelper.getClass();
                    KeyboardHelper.hideKeyboard(self.searchEditText, null);
                    result = true;
                } else {
                    result = false;
                }
                return result;
            }

            case 4: {
                ShelfSelectorFragment self = (ShelfSelectorFragment) target;
                // Kind 4 confirms a new shelf title: it creates a shelf from the trimmed text, or
                // under the default name when the text is blank, and then resets the selector and
                // clears the input.
                Intrinsics.checkNotNullParameter(self, "this$0");
                boolean result = false;

                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    EditText editText = self.shelfTitleInput;
                    if (editText == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("etShelfTitle");
                        throw null;
                    }
                    // When getText returns null, no shelf is created, but the state reset and
                    // input clearing below still run.
                    if (editText.getText() != null) {
                        editText = self.shelfTitleInput;
                        if (editText == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("etShelfTitle");
                            throw null;
                        }
                        String s = editText.getText().toString();
                        // Trim characters <= ' ' from both ends
                        int end = s.length() - 1;
                        int start = 0;
                        boolean startFound = false;
                        while (start <= end) {
                            boolean isBlank = Intrinsics.compare(s.charAt(!startFound ? start : end), 32) <= 0;
                            if (!startFound) {
                                if (!isBlank) {
                                    startFound = true;
                                } else {
                                    start++;
                                }
                            } else {
                                if (!isBlank) {
                                    break;
                                }
                                end--;
                            }
                        }
                        String shelfName;
                        // This first trim only tests for non-blank text. The title is then read
                        // and trimmed again below to get the name actually used.
                        if (s.subSequence(start, end + 1).toString().length() != 0) {
                            EditText titleInput = self.shelfTitleInput;
                            if (titleInput == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("etShelfTitle");
                                throw null;
                            }
                            String title = titleInput.getText().toString();
                            int titleEnd = title.length() - 1;
                            int titleStart = 0;
                            boolean titleStartFound = false;
                            while (titleStart <= titleEnd) {
                                boolean isBlank = Intrinsics.compare(title.charAt(!titleStartFound ? titleStart : titleEnd), 32) <= 0;
                                if (!titleStartFound) {
                                    if (!isBlank) {
                                        titleStartFound = true;
                                    } else {
                                        titleStart++;
                                    }
                                } else {
                                    if (!isBlank) {
                                        break;
                                    }
                                    titleEnd--;
                                }
                            }
                            shelfName = title.subSequence(titleStart, titleEnd + 1).toString();
                        } else {
                            // Blank input still creates a shelf, named from the default_shelf_name
                            // resource.
                            shelfName = self.getResources().getString(R.string.default_shelf_name);
                        }
                        Intrinsics.checkNotNull(shelfName);
                        SelectShelvesForBooksPresenter presenter = self.getPresenter();
                        ShelfRepository repository = presenter.interactor.shelfRepository;
                        repository.getClass();
                        // The repository call is wrapped into a request chain and subscribed with
                        // a PresenterConsumer for the presenter and a SimpleConsumer.
                        ShelfRepositoryCall call = new ShelfRepositoryCall(repository, shelfName, 0, 0);
                        Qd0 request = new Ed0(call, 2).f(Ta0.c);
                        CE scheduler = V6.a();
                        ym subscription = new Qd0(request, scheduler, 0).c(new PresenterConsumer(presenter, 0), new SimpleConsumer(21));
                        // The subscription is handed to presenter.disposables, which holds it
                        // alongside the presenter's other subscriptions.
                        presenter.disposables.a(subscription);
                        ImageView clearButton = self.clearTextInputButton;
                        if (clearButton == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("ivClearTextInput");
                            throw null;
                        }
                        // Hides the clear button, because the input is emptied below.
                        clearButton.setVisibility(View.GONE);
                    }
                    // Returns the selector to INITIAL mode with an empty selection set, whether or
                    // not a shelf was created.
                    self.applyState(new ShelfHelper(ShelfSelectorMode.INITIAL, new HashSet(), null));
                    TextView titleView = self.shelfTitleInput;
                    if (titleView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("etShelfTitle");
                        throw null;
                    }
                    titleView.setText("");
                    result = true;
                }
                return result;
            }

            default: {
                ThemeOwner self = (ThemeOwner) target;
                Intrinsics.checkNotNullParameter(self, "this$0");
                boolean result;

                if (actionId != EditorInfo.IME_ACTION_DONE) {
                    result = false;
                } else if (v.getText().length() <= 0) {
                    result = false;
                } else {
                    // Editing mode is switched off before the callback receives the text, and the
                    // keyboard is hidden afterwards.
                    self.setEditing(false);
                    TextInputListener callback = (TextInputListener) self.listener;
                    if (callback != null) {
                        callback.onTextEntered(v.getText().toString());
                    }
                    ((KeyboardHelper) self.keyboardHelper).getClass();
                    KeyboardHelper.hideKeyboard((AppCompatEditText) self.inputField, (Activity) self.activity);
                    result = true;
                }
                return result;
            }
        }
    }
}
