/*
 * Hosts the interactive cat screen. It sets the layout and installs the toolbar as the action bar,
 * with a back button that finishes the activity. It then places a fresh InteractiveCatFragment in
 * the content container.
 */
package ru.solrira.reader.gui.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;

import com.zalratec.books.R;
import com.zalratec.books.gui.activities.base.AppCompatActivityWithCrashlytics;
import com.zalratec.books.gui.views.CustomViewActionBar;

import ru.solrira.reader.gui.fragments.InteractiveCatFragment;

public class InteractiveCatActivity extends AppCompatActivityWithCrashlytics {
	private static final String TAG = InteractiveCatActivity.class.getSimpleName();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_interactive_cat);

		Toolbar toolbar = findViewById(R.id.actionBar);
		setSupportActionBar(toolbar);

		new CustomViewActionBar(toolbar)
				.setOnBackButton(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_back_action_bar),
						this::onBackButtonClicked);

		// Only an IllegalStateException from the back-stack pop or the commit is caught. It is
		// logged and swallowed, so the activity stays open without the fragment instead of
		// crashing.
		try {
			Fragment fragment = new InteractiveCatFragment();

			// Do not keep the previous fragments in the backstack.
			getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

			// The fragment is tagged with its class name. Committing with state loss lets the
			// transaction go ahead even after the activity's state has been saved.
			getSupportFragmentManager()
					.beginTransaction()
					.replace(R.id.viewContents, fragment, InteractiveCatFragment.class.getName())
					.commitAllowingStateLoss();
		} catch (IllegalStateException e) {
			Log.w(TAG, "IllegalStateException: failed due to Android bug: cannot commit fragment transaction from onRequestPermissionsResult", e);
		}
	}

	private void onBackButtonClicked(View view) {
		finish();
	}
}
