/*
 * Routes clicks from many views through one listener class. The integer kind picked at
 * construction selects which branch runs, and each branch casts target to the type that branch
 * expects. Kind and target must therefore be passed as a matching pair, or the cast fails at click
 * time. Any kind outside 0 to 19 falls to the default branch, which treats target as a
 * TextCheckableButton. For example, MissingBooksViewHolder builds one with kind 10 and itself as
 * target.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.datepicker.MaterialDatePicker;
import com.zalratec.books.gui.activities.ImportFileInfoActivity;
import com.zalratec.books.gui.fragments.BookListClickListener;
import com.zalratec.books.gui.fragments.BookShopFragment;
import com.zalratec.books.gui.fragments.ContentsBaseFragment;
import com.zalratec.books.gui.fragments.DisableMarginsDialogFragment;
import com.zalratec.books.gui.fragments.EditBookmarkNameFragment;
import com.zalratec.books.gui.fragments.FolderShelfDetailsFragment;
import com.zalratec.books.gui.fragments.LibraryFragment;
import com.zalratec.books.gui.fragments.ReaderSettingsTabFragment;
import com.zalratec.books.gui.fragments.SynchronizationDetailsFragment;
import com.zalratec.books.gui.fragments.filemanager.FilePickerFileListFragment;
import com.zalratec.books.gui.views.ColoredTextRadioButton;
import com.zalratec.books.gui.views.TextCheckableButton;

public final class ClickDispatcher implements View.OnClickListener {
  /**
   * Receiver of the click; its expected runtime type depends on kind.
   */
  public final Object target;
  public final int kind;

  public ClickDispatcher(Object target, int kind) {
    this.kind = kind;
    this.target = target;
  }

  @Override
  public void onClick(View view) {
    switch (kind) {
      case 0: ((BookListClickListener) target).onClick(view); break;

      case 1: ((BookListClickListener) target).onClick(view); break;

      case 2: {
        BookShopFragment fragment = (BookShopFragment) target;
        // Skipped while the fragment is detached, since getActivity then returns null; the
        // activity is assumed to implement BookSearchHost.
        if (fragment.getActivity() != null) {
          ((BookSearchHost) fragment.getActivity()).searchBooks();
        }
      } break;

      case 3: ((BookItemViewHolder) target).performItemClick(view, true); break;

      case 4: {
        SearchFieldController controller = (SearchFieldController) target;
        EditText searchField = controller.searchEdit;
        // Nothing happens without a search field; when the field exists but its text is null,
        // clearSearch still runs.
        if (searchField != null) {
          Editable searchText = searchField.getText();
          if (searchText != null)
            searchText.clear();
          controller.clearSearch();
        }
      } break;

      case 5: {
        ColoredTextRadioButton button = (ColoredTextRadioButton) target;
        // The new state is stored first, so the appearance update and the listener both see the
        // flipped value.
        button.checked = !button.checked;
        button.updateCheckedAppearance(button.checked);

        if (button.onCheckedChangeListener != null) {
          button.onCheckedChangeListener.onCheckedChanged(button.checked);
        }

      } break;

      case 6: ((ContentsBaseFragment) target).closePanel(); break;

      case 7: {
        DisableMarginsDialogFragment fragment = (DisableMarginsDialogFragment) target;
        Fragment targetFragment = fragment.getTargetFragment();
        // The entry is recorded only when the target fragment is the reader settings tab; the
        // dialog is dismissed either way.
        if (targetFragment instanceof ReaderSettingsTabFragment) {
          ((ReaderSettingsTabFragment) targetFragment).dialogResults.put(
              "Отключить поля и кнопки навигации попап", "Отменить");
        }
        fragment.dismiss();
      } break;

      case 8: ((SearchPopupHolder) target).hidePopup(); break;

      case 9: ((EditBookmarkNameFragment) target).saveBookmark(); break;

      // Forwards the clicked view to the holder's deleteAllListener.
      case 10: ((MissingBooksViewHolder) target).deleteAllListener.onClick(view); break;

      case 11: {
        FilePickerFileListFragment fragment = (FilePickerFileListFragment) target;
        Intrinsics.checkNotNull(fragment, "this$0");
        CompoundButton selectAllCheckBox = fragment.selectAllCheckBox;
        // A missing checkbox raises Kotlin's uninitialized-property error naming cbSelectAll, so
        // toggle never runs on null.
        if (selectAllCheckBox == null) {
          Intrinsics.throwUninitializedProperty("cbSelectAll");
          throw null;
        }
        selectAllCheckBox.toggle();
      } break;

      case 12: {
        ((FolderShelfDetailsFragment) target).handleBackPress();
      } break;

      case 13: {
        ImportFileInfoActivity activity = (ImportFileInfoActivity) target;
        int i = ImportFileInfoActivity.DEFAULT_FLAGS;
        activity.finish();
      } break;

      case 14: ((ComponentHolder2) target).launchSnowball(view); break;

      case 15: ((LibraryFragment) target).actionView.performClick(); break;

      case 16:
        ((MaterialDatePicker<?>) target).m3();
        throw null;

      case 17: {
        PasswordToggleHolder holder = (PasswordToggleHolder) target;
        EditText passwordField = holder.passwordView;
        if (passwordField != null) {
          // The caret position is read before the transformation method is swapped and restored
          // afterwards; a negative end is not restored.
          int end = passwordField.getSelectionEnd();
          TextView field = holder.passwordView;
          // Masked text becomes plain; anything else, including a null method, becomes masked.
          if (field != null && (field.getTransformationMethod() instanceof PasswordTransformationMethod)) {
            holder.passwordView.setTransformationMethod(null);
          } else {
            holder.passwordView.setTransformationMethod(PasswordTransformationMethod.getInstance());
          }
          if (end >= 0) {
            holder.passwordView.setSelection(end);
          }
          // refresh runs only when a password field exists.
          holder.refresh();
        }
      } break;

      case 18: ((ReaderSettingsPanel) target).presenter.setExpanded(false, true); break;

      case 19: {
        SynchronizationDetailsFragment fragment = (SynchronizationDetailsFragment) target;
        Intrinsics.checkNotNull(fragment, "this$0");
        fragment.closeFragment();
      } break;

      default: {
        TextCheckableButton button = (TextCheckableButton) target;
        // setChecked gets the inverse of the current state, so each click flips the button.
        button.setChecked(!button.checked);
      } break;
    }
  }
}
