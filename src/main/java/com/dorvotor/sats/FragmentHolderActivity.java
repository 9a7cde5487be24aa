package com.dorvotor.sats;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

import com.dorvotor.sats.base.SatsApplication;
import com.dorvotor.sats.base.error.SatsError;
import com.dorvotor.sats.base.error.SatsErrorListener;

/**
 * Hosts any activity that should not be part of the fragment navigation drawer.
 * 
 * The intent passed to this activity should contain a field, INTENT_EXTRA_FRAGMENT_ID that 
 * precisely identifies the fragment needed to be opened.
 *    
 * This activity is also responsible for providing user feedback in case of errors using
 * {@link #onError(SatsError)}. The errors are passed to the application's error manager.
 *
 */
public class FragmentHolderActivity extends AppCompatActivity implements
		SatsErrorListener {

	/**
	 * Key of the int extra naming the fragment to show. It must hold one of the FRAGMENT_ID_
	 * constants, or setFragment throws.
	 */
	public static final String INTENT_EXTRA_FRAGMENT_ID = "FRAGMENT_ID";
	public static final String INTENT_EXTRA_PARAM_PROGRAM_ID = "PROGRAM_ID";

	/**
	 * Must never be -1, because setFragment reads -1 as "no fragment id given".
	 */
	public static final int FRAGMENT_ID_PROGRAM_DETAILS = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment_holder);
		
		ActionBar ab = getSupportActionBar();
		// Assumes the activity's theme provides an action bar; getSupportActionBar returns null
		// when there is none.
		ab.setHomeButtonEnabled(true);
		
		Intent intent = getIntent();

		if (intent != null) {
			setFragment(intent);
		} else {
			// no launching intent, nothing to show
			finish();
		}
		// Runs even after finish() above, so the result is canceled unless a later step sets
		// another.
		setResult(RESULT_CANCELED);
		
	}

	/**
	 * Validates the extras of the launching intent. <br/>
	 * <p/>
	 * An {@link IllegalArgumentException} is thrown if the intent does not
	 * contain a known fragment id or the extras that fragment requires.
	 */
	private void setFragment(Intent intent) {
		// Check the argument fragment
		int fragmentId = intent.getIntExtra(INTENT_EXTRA_FRAGMENT_ID, -1);

		// -1 is the getIntExtra default, so a missing extra ends up here.
		if (fragmentId == -1) {
			throw new IllegalArgumentException(
					"No fragment id provided with launching intent. See "
							+ INTENT_EXTRA_FRAGMENT_ID);
		} else {
			// A new fragment id needs its own case here, or launches with it throw.
			switch (fragmentId) {
			case FRAGMENT_ID_PROGRAM_DETAILS:
				// Check the arguments
				String programId = intent
						.getStringExtra(INTENT_EXTRA_PARAM_PROGRAM_ID);

				if (programId == null) {
					throw new IllegalArgumentException(
							"Expected intent extra: INTENT_EXTRA_PROGRAM_ID but got "

							+ programId);
				} else {
					return;
				}

			default:
				throw new IllegalArgumentException(
						"Unknown INTENT_EXTRA_FRAGMENT_ID provided: "
								+ fragmentId);
			}
		}

	}

	@Override
	public void onError(SatsError error) {
		SatsApplication.get().getErrorManager()
				.handleGenericError(error, this);
	}
}
