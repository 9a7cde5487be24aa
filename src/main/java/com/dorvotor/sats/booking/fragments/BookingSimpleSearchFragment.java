/*
 * Lets the user pick one center and search its classes. On view creation a region list is
 * requested through the activity's spice manager, and the listener stores the result and builds a
 * name-sorted pop-up list of the centers open for online booking, showing the center saved in
 * shared preferences. Picking an entry stores its filter id. The search button packs that id and
 * eight consecutive dates into a SearchFilters parcel for ShowClassesActivity, and the chosen id
 * is written back to preferences on pause.
 */
package com.dorvotor.sats.booking.fragments;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Toast;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.dorvotor.sats.R;
import com.dorvotor.sats.api.SATSErrorHandlerImplementor;
import com.dorvotor.sats.api.interfaces.SatsRequestListener;
import com.dorvotor.sats.api.model.CenterModel;
import com.dorvotor.sats.api.model.RegionsModel;
import com.dorvotor.sats.api.model.SearchFilters;
import com.dorvotor.sats.api.request.RegionsRequest;
import com.dorvotor.sats.base.BaseFragmentActivity;
import com.dorvotor.sats.base.SATSLog;
import com.dorvotor.sats.base.SatsApplication;
import com.dorvotor.sats.base.util.FormatterUtil;
import com.dorvotor.sats.base.util.SharedPreferencesHelper;
import com.dorvotor.sats.booking.ShowClassesActivity;
import com.dorvotor.sats.booking.adapters.PopUpListAdapter;
import com.dorvotor.sats.booking.adapters.PopUpListItem;
import com.dorvotor.sats.helpers.CalendarHelper;
import com.dorvotor.sats.views.SatsDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

public class BookingSimpleSearchFragment extends Fragment {

    private View mView;
    private RegionsModel mRegions;
    private Button mCenterButton;
    private Button mSearch;
    private Button mSatsYouRecommendation;

    /**
     * One filter object is kept for the fragment's life; each search overwrites its centers and
     * dates before it is parcelled.
     */
    private SearchFilters mFilters;

    /**
     * Filter id of the chosen center, or null until the user picks one or a saved id is loaded
     * from preferences.
     */
    private String mSelectedCenterId;

    /**
     * Default constructor
     */
    public BookingSimpleSearchFragment() {
        mSelectedCenterId = null;
        mFilters = new SearchFilters();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.booking_simple_search, container, false);

        fetchRegions();

        mSearch = (Button) mView.findViewById(R.id.booking_simple_search);
        mSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no center chosen, nothing is launched and only a toast is shown.
                if (mSelectedCenterId != null) {
                    ArrayList<String> centers = new ArrayList<>();
                    centers.add(mSelectedCenterId);
                    mFilters.setCenters(centers);
                    applyDateFilter();
                    launchShowClasses();
                } else {
                    Toast.makeText(
                            getActivity(),
                            getResources().getString(R.string.booking_simple_first_choose_center),
                            Toast.LENGTH_SHORT).show();
                }
            }

            private void applyDateFilter() {
                Calendar cal = getCalendar();
                // Setting the time to now replaces the midnight and week-start value from
                // getCalendar, so the first date is today's date at the current time.
                cal.setTimeInMillis(System.currentTimeMillis());
                ArrayList<String> dates = new ArrayList<>();

                // Adds eight formatted dates: today at position 0 through today plus seven days at
                // position 7, crossing month ends through Calendar.add.
                for (int i = 0; i < 8; i++) {
                    dates.add(FormatterUtil.getDateFormatter().formatFilterDate(cal.getTime()));
                    cal.add(Calendar.DAY_OF_MONTH, 1); // adding Offset (which is + 1 days)
                }
                mFilters.setDates(dates);
            }

            private void launchShowClasses() {
                Intent intent = new Intent(getActivity(), ShowClassesActivity.class);
                Bundle b = new Bundle();

                mFilters.setSimpleSearch("1");

                b.putParcelable("BUNDLE_IDENTIFIER_FILTERS", mFilters);
                intent.putExtras(b);
                SatsApplication.get().
                        getActivityManager().
                        startActivityAsSub(intent);
            }

        });

        return mView;
    }

    private void fetchRegions() {
        new AsyncTask<Void, Void, RegionsModel>() {
            @Override
            protected RegionsModel doInBackground(Void... params) {
                // Nothing is read here, so onPostExecute gets null and takes the branch that runs
                // RegionsRequest.
                return null;
            }

            @Override
            protected void onPostExecute(RegionsModel result) {
                if (result == null) {
                    //No data cached
                    ((BaseFragmentActivity) getActivity()).getSpiceManager().execute(new RegionsRequest(),
                            new SATSErrorHandlerImplementor<RegionsModel>(new RegionsRequestListener(),
                                    false, null, getActivity()));
                } else {
                    //We use the cached data
                    mRegions = result;
                    updateCenterSpinner();
                }
                super.onPostExecute(result);
            }
        }.execute();
    }

    /**
     * Updates the center spinner
     */
    private void updateCenterSpinner() {
        // Guards the call from onPreRequest, which clears mRegions first, so the button is left as
        // it was until data arrives.
        if (mRegions != null) {
            final ArrayList<PopUpListItem> items = new ArrayList<PopUpListItem>();
            final ArrayList<CenterModel> centers = mRegions.getCenters();

            // Sorts the list from getCenters in place by name, ignoring case, so "aker" and "Aker"
            // compare equal.
            Collections.sort(centers, new Comparator<CenterModel>() {
                @Override
                public int compare(CenterModel lhs, CenterModel rhs) {
                    return lhs.getName().compareToIgnoreCase(rhs.getName());
                }
            });

            // Walks backwards so removing index i does not shift the indices still to be visited;
            // forward removal would skip the element after each removed one.
            for (int i = centers.size() - 1; i >= 0; i--) {
                CenterModel center = centers.get(i);
                if (!center.isAvailableForOnlineBooking()) {
                    SATSLog.d("TS", "To remove: " + center.getName());
                    centers.remove(i);
                }
            }

            // After the removal pass every center remaining passes this check, so items and
            // centers stay the same length in the same order, which lets a dialog position index
            // centers directly.
            for (int i = 0; i < centers.size(); i++) {
                CenterModel center = centers.get(i);
                if (center.isAvailableForOnlineBooking()) {

                    items.add(new PopUpListItem(center.getName(), false));

                }
            }
            mCenterButton = (Button) mView.findViewById(R.id.booking_simple_search_button);
            // Runs on every rebuild and replaces any in-memory selection with the id saved in
            // preferences.
            updateCenterName();
            // Each rebuild installs a new listener holding the latest items and centers lists.
            mCenterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final PopUpListAdapter adapter = new PopUpListAdapter(getActivity(), items);

                    final SatsDialog popUpListDialog = new SatsDialog(getActivity());
                    popUpListDialog.
                            setContentMode(SatsDialog.SINGLE_CHECKLIST_MODE).
                            setTitle(getResources().getString(R.string.booking_simple_choose_center)).
                            setListAdapter(adapter).
                            setOnSingleItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
                                    updateCenterSelection(position);
                                    // Relies on items and centers being aligned: picking position
                                    // 2 shows items[2] on the button and stores the filter id of
                                    // centers[2].
                                    mSelectedCenterId = centers.get(position).getFilterId();
                                    popUpListDialog.dismiss();
                                }

                                private void updateCenterSelection(int position) {
                                    mCenterButton.setText(items.get(position).getText());
                                    // Once any center is picked the search button is enabled.
                                    mSearch.setEnabled(true);
                                }
                            }).show();
                }
            });
        }
    }

    /**
     * Sets the default center name on the main button
     */
    private void updateCenterName() {
        mSelectedCenterId = SharedPreferencesHelper.getSelectedCenter();
        // An empty saved id is treated like null, and the button keeps its current text.
        if (mSelectedCenterId != null && !mSelectedCenterId.equals("")) {
            // The name is looked up in the freshly loaded regions, so this must only run after
            // mRegions is set.
            mCenterButton.setText(mRegions.getCenterNameById(mSelectedCenterId));
        }
    }

    /**
     * Hides the loader
     */
    private void hideLoader() {
        // The cast is done only when the hosting activity is a BaseFragmentActivity; otherwise
        // nothing happens.
        if (getActivity() instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) getActivity()).hideLoader();
        }
    }

    private Calendar getCalendar() {
        // Returns a calendar set to midnight on the first day of the current week
        Calendar cal = CalendarHelper.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.clear(Calendar.MINUTE);
        cal.clear(Calendar.SECOND);
        cal.clear(Calendar.MILLISECOND);

        // The Calendar moves within the current week, for example from a Thursday back to Monday
        // when the locale's first day is Monday.
        cal.set(Calendar.DAY_OF_WEEK, cal.getFirstDayOfWeek());
        return cal;
    }

    private class RegionsRequestListener implements SatsRequestListener<RegionsModel> {

        @Override
        public void onRequestFailure(SpiceException e) {
            // On failure only the loader is hidden; mRegions and the center button keep whatever
            // they held before.
            hideLoader();
        }

        @Override
        public void onRequestSuccess(RegionsModel result) {
            hideLoader();
            // A null result is ignored apart from hiding the loader.
            if (result != null) {
                mRegions = result;
                updateCenterSpinner();
            }
        }

        @Override
        public void onPreRequest() {
            // Clears the regions before the request, so updateCenterSpinner returns at once and
            // the old list stays on the button until success rebuilds it.
            mRegions = null;
            updateCenterSpinner();
        }
    }

    @Override
    public void onPause() {
        // Persists the current selection, possibly null, so the next updateCenterName call can
        // restore it.
        SharedPreferencesHelper.setSelectedCenter(mSelectedCenterId);
        super.onPause();
    }
}
