/*
 * Hosts BookingMyOwnTrainingFragment in content_frame under the new-training title, and exposes
 * the intent's optional DETAILED_ITEM extra through getDeailedItemBundle.
 */
package com.dorvotor.sats.booking;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.dorvotor.sats.R;
import com.dorvotor.sats.api.model.MyTrainingActivityModel;
import com.dorvotor.sats.base.BaseFragmentActivity;
import com.dorvotor.sats.booking.fragments.BookingMyOwnTrainingFragment;

public class NewTrainingActivity extends BaseFragmentActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.booking_new_training_activity);
    setTitle(R.string.new_training_action_bar_title);

    addFragment(new BookingMyOwnTrainingFragment());
  }

  @Override
  public String getAnalyticsName() {
    return null;
  }

  /**
   * Returns null when there is no intent or no DETAILED_ITEM extra. Otherwise it casts the extra,
   * so the extra must hold a MyTrainingActivityModel.
   */
  public MyTrainingActivityModel getDeailedItemBundle() {
    if (getIntent() != null && getIntent().hasExtra("DETAILED_ITEM")) {
      return (MyTrainingActivityModel) getIntent().getExtras().get("DETAILED_ITEM");
    }
    return null;
  }
  /**
   * replace() drops any fragment already in content_frame before adding the new one.
   */
  private void addFragment(Fragment fragment) {
    FragmentTransaction t = getSupportFragmentManager().beginTransaction();
    t.replace(R.id.content_frame, fragment);
    t.commit();
  }
}
