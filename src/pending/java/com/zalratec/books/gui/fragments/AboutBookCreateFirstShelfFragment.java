/*
 * Shows a shelf-name input inside a parent AboutBookFragment and opens the keyboard both on
 * creation and when the input is tapped. The add button takes the trimmed input, or the
 * default_shelf_name string when the input is blank. It then asks the parent to create that shelf
 * on a new background thread, hides the keyboard and removes this fragment. Keyboard changes are
 * posted through a Handler, so they run on a later turn of the message loop.
 */
package com.zalratec.books.gui.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.zalratec.books.R;
import com.zalratec.books.utils.SoftwareKeyboardUtils;
import com.zalratec.books.utils.TextUtils;

public class AboutBookCreateFirstShelfFragment extends BaseBackPressSupportFragment {
    public static final String TAG = "AboutBookCreateFirstShelfFragment";

    private EditText shelfNameInput;
    private EditText addButton;

    private SoftwareKeyboardUtils keyboardUtils = new SoftwareKeyboardUtils();

    public AboutBookCreateFirstShelfFragment() {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_create_new_shelf, container, false);

        shelfNameInput = (EditText)rootView.findViewById(R.id.etShelfNameInput);
        addButton = (EditText)rootView.findViewById(R.id.tvAddButton);

        rootView.findViewById(R.id.etShelfNameInput).setOnClickListener(view ->onShelfNameClick(view));
        addButton.setOnClickListener(view -> onAddButtonClick(view));

        requestKeyboard(true);
        return rootView;
    }

    private void onShelfNameClick(View view) {
        requestKeyboard(true);
    }

    private void onAddButtonClick(View view) {
        String newShelfName;
        // For example, "   " trims to empty and gets the default name, while "  Sci-Fi " becomes
        // "Sci-Fi".
        if(TextUtils.isEmpty(shelfNameInput.getText().toString().trim())) {
            newShelfName = getResources().getString(R.string.default_shelf_name);
        } else {
            newShelfName = shelfNameInput.getText().toString().trim();
        }
        Fragment parentFragment = getParentFragment() ;
        if (parentFragment != null && parentFragment instanceof AboutBookFragment) {
            // The lambda needs an effectively final copy because newShelfName is assigned in two
            // branches.
            String shelfName = newShelfName ;
            // Shelf creation runs on a separate thread and is not waited for; the fragment is
            // removed right after the thread starts.
            new Thread(()->createShelfIn(parentFragment, shelfName)).start();
        }
        // This runs even when the parent is not an AboutBookFragment, in which case the entered
        // name is dropped.
        closeFragment();
    }

    private static void createShelfIn(Fragment fragment, String shelfName) {
        // This cast holds because onAddButtonClick only calls this method after its instanceof
        // check.
        AboutBookFragment aboutBookFragment = (AboutBookFragment)fragment;
        aboutBookFragment.createShelf(shelfName);
    }

    private void closeFragment() {
        requestKeyboard(false);
        if (getFragmentManager() != null) {
            getFragmentManager().beginTransaction().remove(this).commit();
        }
    }

    private void requestKeyboard(boolean keepShown) {
        // Posting defers showing or hiding the keyboard to a later turn of this thread's message
        // loop, instead of doing it during onCreateView or inside the click handler.
        new Handler().post(() -> setKeyboardVisible(keepShown));
    }

    private void setKeyboardVisible(boolean keepShown) {
        if (keepShown) {
            keyboardUtils.openKeyboard(shelfNameInput, getActivity());
        } else {
            keyboardUtils.closeKeyboard(shelfNameInput, getActivity());
        }
    }
}
