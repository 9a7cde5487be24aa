/*
 * Builds the form on each onCreateView from mFilters. mFilters is read from the shared preferences
 * the first time and then kept by the fragment. The init methods connect each part's views to
 * mFilters, fetchData fills the pickers as its three requests return, and applySelection copies
 * the check boxes and checked favourites back into mFilters. onPause and search both call
 * applySelection before saving. search also requires hasEverythingPicked to pass before it starts
 * ShowClassesActivity with the filters. The three FavouriteSection instances hold the loaded items
 * and their favourite and checked marks.
 */
package com.dorvotor.sats.booking.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.dorvotor.sats.GAAction;
import com.dorvotor.sats.GACategory;
import com.dorvotor.sats.R;
import com.dorvotor.sats.api.SATSErrorHandlerImplementor;
import com.dorvotor.sats.api.interfaces.SatsRequestListener;
import com.dorvotor.sats.api.model.CenterModel;
import com.dorvotor.sats.api.model.CentersModel;
import com.dorvotor.sats.api.model.ClassTypeModel;
import com.dorvotor.sats.api.model.ClassTypesModel;
import com.dorvotor.sats.api.model.InstructorModel;
import com.dorvotor.sats.api.model.InstructorsModel;
import com.dorvotor.sats.api.model.RegionsModel;
import com.dorvotor.sats.api.model.SearchFilters;
import com.dorvotor.sats.api.request.ClassTypesRequest;
import com.dorvotor.sats.api.request.InstructorsRequest;
import com.dorvotor.sats.api.request.RegionsRequest;
import com.dorvotor.sats.base.BaseFragmentActivity;
import com.dorvotor.sats.base.SatsApplication;
import com.dorvotor.sats.base.util.FormatterUtil;
import com.dorvotor.sats.base.util.SharedPreferencesHelper;
import com.dorvotor.sats.booking.ShowClassesActivity;
import com.dorvotor.sats.booking.adapters.PopUpListAdapter;
import com.dorvotor.sats.booking.adapters.PopUpListItem;
import com.dorvotor.sats.booking.models.Favourite;
import com.dorvotor.sats.booking.models.FilterableByUserFavourites;
import com.dorvotor.sats.booking.utils.FavouriteListener;
import com.dorvotor.sats.helpers.CalendarHelper;
import com.dorvotor.sats.views.SatsDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The advanced search tab: days within the booking days, times of day, class types (all,
 * favourites or one category), centers (one region or favourites) and instructors (all or
 * favourites). Favourites and the last filters are kept in the shared preferences.
 */
public class BookingAdvancedSearchFragment extends Fragment {

    /**
     * Set again on each onCreateView. Every findViewById in this class goes through it.
     */
    private View mView;
    /**
     * Kept because FavouriteSection.showFavourites inflates rows after the requests return, long
     * after onCreateView has finished.
     */
    private LayoutInflater mInflater;
    /**
     * Kept for the fragment's life, so a recreated view shows the same choices. Its lists of class
     * types, centers and instructors are filled from the checked favourites, and only in the
     * favourites modes.
     */
    private SearchFilters mFilters;

    /**
     * Null until its request succeeds. The region and category buttons ignore taps until then.
     */
    private RegionsModel mRegions;
    private ClassTypesModel mClassTypes;

    /**
     * The days that can be booked, starting today.
     */
    private final ArrayList<Date> mBookingDays = new ArrayList<Date>();
    private Button mDatesButton;
    private Button mCategoryButton;
    private Button mRegionButton;
    /**
     * Ordered morning, mid morning, lunch, afternoon, night. initTimes and applySelection both
     * rely on these indexes.
     */
    private CheckBox[] mTimes;

    /**
     * Rebuilt on each onCreateView, so each section points at the views of the current layout.
     */
    private FavouriteSection<ClassTypeModel> mClassFavourites;
    private FavouriteSection<CenterModel> mCenterFavourites;
    private FavouriteSection<InstructorModel> mInstructorFavourites;

    /**
     * Default constructor
     */
    public BookingAdvancedSearchFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        mView = inflater.inflate(R.layout.booking_advanced_search, container, false);

        // When no filters have been saved, a new SearchFilters starts with its own defaults.
        if (mFilters == null) {
            mFilters = SharedPreferencesHelper.readFilters();
            if (mFilters == null) {
                mFilters = new SearchFilters();
            }
        }

        // These init calls have to run before fetchData, because its callbacks write into the
        // buttons and favourite sections created here.
        initDates();
        initTimes();
        initClasses();
        initCenters();
        initInstructors();

        // The button only calls search, which checks the filters before leaving the screen.
        mView.findViewById(R.id.booking_advanced_search_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });

        // Every onCreateView sends the requests again, so a recreated view gets fresh pickers.
        fetchData();
        return mView;
    }

    @Override
    public void onPause() {
        // applySelection runs first, so the saved filters contain the current check boxes and
        // favourites even when no search was started.
        applySelection();
        SharedPreferencesHelper.saveFilters(mFilters);
        super.onPause();
    }

    private void initDates() {
        // Cleared because this list is a field that outlives the view, and this method runs on
        // every onCreateView.
        mBookingDays.clear();
        ArrayList<String> bookingDays = new ArrayList<String>();
        Calendar cal = CalendarHelper.getInstance();
        // Example: with 3 booking days, mBookingDays holds today, tomorrow and the day after, and
        // bookingDays holds their filter strings in the same order. With 0 booking days both lists
        // stay empty and every saved day is dropped below.
        for (int i = 0; i < SatsApplication.get().getBookingDays(); i++) {
            mBookingDays.add(cal.getTime());
            bookingDays.add(FormatterUtil.getDateFormatter().formatFilterDate(cal.getTime()));
            // Calendar.add carries over into the next month, so the window can cross a month end.
            cal.add(Calendar.DAY_OF_MONTH, 1);
        }

        // Saved days that have passed are dropped.
        ArrayList<String> dates = new ArrayList<String>();
        // Only strings found in bookingDays are kept, so days past the last booking day are
        // dropped in the same way as past ones.
        for (String date : mFilters.getDates()) {
            if (bookingDays.contains(date)) {
                dates.add(date);
            }
        }
        mFilters.setDates(dates);

        mDatesButton = (Button) mView.findViewById(R.id.booking_advanced_dates_button);
        updateDatesButton();
        mDatesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                track(GAAction.AdvancedClickDate);
                // items is built in mBookingDays order, so item i is day i when the OK handler
                // reads the items back.
                final ArrayList<PopUpListItem> items = new ArrayList<PopUpListItem>();
                for (Date day : mBookingDays) {
                    items.add(new PopUpListItem(FormatterUtil.getDateFormatter().dayMonthFormat().format(day),
                            mFilters.getDates().contains(FormatterUtil.getDateFormatter().formatFilterDate(day))));
                }
                showMultipleChoice(R.string.days, items, new Runnable() {
                    @Override
                    public void run() {
                        // The new list replaces the old one completely and is in day order,
                        // whatever order the days were ticked in.
                        ArrayList<String> dates = new ArrayList<String>();
                        for (int i = 0; i < items.size(); i++) {
                            if (items.get(i).isSelected()) {
                                dates.add(FormatterUtil.getDateFormatter().formatFilterDate(mBookingDays.get(i)));
                            }
                        }
                        mFilters.setDates(dates);
                        updateDatesButton();
                    }
                });
            }
        });
    }

    /**
     * Shows the number of chosen days, for example "3 days".
     */
    private void updateDatesButton() {
        int count = mFilters.getDates().size();
        // A count of 1 uses the singular resource; 0 and every other count use the plural one.
        mDatesButton.setText(count + " " + getString(count == 1 ? R.string.day : R.string.days));
    }

    private void initTimes() {
        mTimes = new CheckBox[] {
                (CheckBox) mView.findViewById(R.id.booking_advanced_morning),
                (CheckBox) mView.findViewById(R.id.booking_advanced_mid_morning),
                (CheckBox) mView.findViewById(R.id.booking_advanced_lunch),
                (CheckBox) mView.findViewById(R.id.booking_advanced_afternoon),
                (CheckBox) mView.findViewById(R.id.booking_advanced_night) };
        // Each array index matches the getter at the same position, and applySelection writes back
        // in the same order.
        mTimes[0].setChecked(mFilters.isMorning());
        mTimes[1].setChecked(mFilters.isBeforeLunch());
        mTimes[2].setChecked(mFilters.isLunch());
        mTimes[3].setChecked(mFilters.isAfternoon());
        mTimes[4].setChecked(mFilters.isNight());

        for (CheckBox time : mTimes) {
            // The listener only reports the change for analytics; applySelection reads the checked
            // state later.
            time.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    track(GAAction.AdvancedClickTimes, buttonView.getText().toString());
                }
            });
        }
    }

    private void initClasses() {
        // The section starts with the filters' class type ids as its checked ids, and it compares
        // class types by getId.
        mClassFavourites = new FavouriteSection<ClassTypeModel>(R.id.booking_advanced_classes_favourites_panel,
                R.id.booking_advanced_classes_favourites_list, R.id.booking_advanced_classes_add,
                R.string.classes_types_text, GAAction.AdvancedClickClassesFavesAdd, mFilters.getClassTypes()) {

            @Override
            ArrayList<ClassTypeModel> getItems(FilterableByUserFavourites<ClassTypeModel> model) {
                return ((ClassTypesModel) model).getClassTypes();
            }

            @Override
            String getFilterId(ClassTypeModel item) {
                return item.getId();
            }

            @Override
            void save(FilterableByUserFavourites<ClassTypeModel> favourites) {
                SharedPreferencesHelper.saveFavouriteClassTypes((ClassTypesModel) favourites);
            }
        };

        mCategoryButton = (Button) mView.findViewById(R.id.booking_advanced_category_button);
        mCategoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the class types have loaded, a tap does nothing.
                if (mClassTypes != null) {
                    showSingleChoice(R.string.category, mClassTypes.getClassCategoriesNames(), new OnPickListener() {
                        @Override
                        public void onPick(int position) {
                            // The name and the id are taken at the same position, so the names
                            // list and the ids list must be in the same order.
                            String name = mClassTypes.getClassCategoriesNames().get(position);
                            mFilters.setCategoryClass(mClassTypes.getClassCategoriesIds().get(position));
                            mCategoryButton.setText(name);
                            track(GAAction.AdvancedClickClassesCategoryName, name);
                        }
                    });
                }
            }
        });

        // This has to run after mClassFavourites and mCategoryButton are assigned, because
        // initSelection calls onPick straight away and onPick uses both.
        initSelection(R.id.booking_advanced_classes_group,
                new int[] { R.id.booking_advanced_classes_all, R.id.booking_advanced_classes_favourites,
                        R.id.booking_advanced_classes_category },
                new GAAction[] { GAAction.AdvancedClickClassesAll, GAAction.AdvancedClickClassesFaves,
                        GAAction.AdvancedClickClassesCategory },
                mFilters.getClassesSelection(), new OnPickListener() {
                    @Override
                    public void onPick(int selection) {
                        mFilters.setClassesSelection(selection);
                        // The favourites panel shows only for the second selection and the
                        // category button only for the third. The first selection, all classes,
                        // hides both.
                        mClassFavourites.setVisible(selection == SearchFilters.SECOND_TAB);
                        mCategoryButton.setVisibility(selection == SearchFilters.THIRD_TAB ? View.VISIBLE : View.GONE);
                    }
                });
    }

    private void initCenters() {
        // Centers are offered only once fetchData has built a CentersModel from the regions.
        mCenterFavourites = new FavouriteSection<CenterModel>(R.id.booking_advanced_centers_favourites_panel,
                R.id.booking_advanced_centers_favourites_list, R.id.booking_advanced_centers_add, R.string.centers,
                GAAction.AdvancedClickCentersFavesAdd, mFilters.getCenters()) {

            @Override
            ArrayList<CenterModel> getItems(FilterableByUserFavourites<CenterModel> model) {
                return ((CentersModel) model).getCenters();
            }

            @Override
            String getFilterId(CenterModel item) {
                // Centers go into the filters by filterId, while class types and instructors use
                // getId.
                return item.getFilterId();
            }

            @Override
            void save(FilterableByUserFavourites<CenterModel> favourites) {
                SharedPreferencesHelper.saveFavouriteCenters((CentersModel) favourites);
            }
        };

        mRegionButton = (Button) mView.findViewById(R.id.booking_advanced_region_button);
        mRegionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRegions != null) {
                    showSingleChoice(R.string.region, mRegions.getNames(), new OnPickListener() {
                        @Override
                        public void onPick(int position) {
                            String name = mRegions.getNames().get(position);
                            mFilters.setRegion(mRegions.getRegionIds().get(position));
                            mRegionButton.setText(name);
                            track(GAAction.AdvancedClickCentersRegionName, name);
                        }
                    });
                }
            }
        });

        // For centers, the first selection is the region and the second the favourites.
        initSelection(R.id.booking_advanced_centers_group,
                new int[] { R.id.booking_advanced_centers_region, R.id.booking_advanced_centers_favourites },
                new GAAction[] { GAAction.AdvancedClickCentersRegion, GAAction.AdvancedClickCentersFaves },
                mFilters.getCentersSelection() == SearchFilters.SECOND_TAB ? SearchFilters.SECOND_TAB
                        : SearchFilters.FIRST_TAB, new OnPickListener() {
                    @Override
                    public void onPick(int selection) {
                        mFilters.setCentersSelection(selection);
                        mCenterFavourites.setVisible(selection == SearchFilters.SECOND_TAB);
                        // The region button shows only for the first selection, so exactly one of
                        // the region button and the favourites panel is visible.
                        mRegionButton.setVisibility(selection == SearchFilters.FIRST_TAB ? View.VISIBLE : View.GONE);
                    }
                });
    }

    private void initInstructors() {
        // Instructors have no single-item picker; the only choices are all instructors or the
        // favourites.
        mInstructorFavourites = new FavouriteSection<InstructorModel>(
                R.id.booking_advanced_instructors_favourites_panel, R.id.booking_advanced_instructors_favourites_list,
                R.id.booking_advanced_instructors_add, R.string.instructors,
                GAAction.AdvancedClickInstructorsFavesAdd, mFilters.getInstructors()) {

            @Override
            ArrayList<InstructorModel> getItems(FilterableByUserFavourites<InstructorModel> model) {
                return ((InstructorsModel) model).getInstructors();
            }

            @Override
            String getFilterId(InstructorModel item) {
                return item.getId();
            }

            @Override
            void save(FilterableByUserFavourites<InstructorModel> favourites) {
                SharedPreferencesHelper.saveFavouriteInstructors((InstructorsModel) favourites);
            }
        };

        initSelection(R.id.booking_advanced_instructors_group,
                new int[] { R.id.booking_advanced_instructors_all, R.id.booking_advanced_instructors_favourites },
                new GAAction[] { GAAction.AdvancedClickInstructorsAll, GAAction.AdvancedClickInstructorsFaves },
                mFilters.getInstructorsSelection(), new OnPickListener() {
                    @Override
                    public void onPick(int selection) {
                        mFilters.setInstructorsSelection(selection);
                        // With the first selection, all instructors, the panel is hidden and
                        // applySelection stores no instructor ids.
                        mInstructorFavourites.setVisible(selection == SearchFilters.SECOND_TAB);
                    }
                });
    }

    /**
     * Checks the radio button of the current selection and reports it, then reports each new one.
     * A selection is the index of its button: FIRST_TAB, SECOND_TAB or THIRD_TAB.
     */
    private void initSelection(int groupId, final int[] buttonIds, final GAAction[] actions, int selection,
                               final OnPickListener listener) {
        RadioGroup group = (RadioGroup) mView.findViewById(groupId);
        // selection is used directly as an index into buttonIds, so it must be less than
        // buttonIds.length.
        group.check(buttonIds[selection]);
        // onPick is called once here so that panel and button visibility match the restored
        // selection.
        listener.onPick(selection);
        // The listener is attached after group.check, so restoring the selection neither tracks a
        // click nor calls onPick a second time.
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Example: checking the second button gives i = 1, which tracks actions[1] and
                // passes 1 to onPick. An id that is not in buttonIds, such as the -1 of a cleared
                // group, matches nothing.
                for (int i = 0; i < buttonIds.length; i++) {
                    if (buttonIds[i] == checkedId) {
                        track(actions[i]);
                        listener.onPick(i);
                    }
                }
            }
        });
    }

    /**
     * Loads the regions, class types and instructors the pickers offer, and marks the saved
     * favourites among them.
     */
    private void fetchData() {
        // The cast requires the host activity to be a BaseFragmentActivity; its SpiceManager runs
        // all three requests.
        BaseFragmentActivity activity = (BaseFragmentActivity) getActivity();

        // The three requests are independent and may finish in any order. Each callback fills only
        // its own part of the form.
        activity.getSpiceManager().execute(new RegionsRequest(), new SATSErrorHandlerImplementor<RegionsModel>(
                new LoadListener<RegionsModel>() {
                    @Override
                    void onLoaded(RegionsModel result) {
                        mRegions = result;
                        // The region name is shown only when a region is saved and the loaded
                        // regions know its id; otherwise the button keeps its layout text.
                        if (!TextUtils.isEmpty(mFilters.getRegion()) && mRegions.getNameById(mFilters.getRegion()) != null) {
                            mRegionButton.setText(mRegions.getNameById(mFilters.getRegion()));
                        }
                        CentersModel centers = new CentersModel();
                        // Only the centers returned by getCentersAvailableForBooking are offered
                        // as favourites.
                        centers.setCenters(mRegions.getCentersAvailableForBooking());
                        CentersModel favourites = SharedPreferencesHelper.readFavouriteCenters();
                        // When nothing is saved, null is passed and load leaves the model's
                        // favourite marks as they are.
                        mCenterFavourites.load(centers, favourites != null ? favourites.getCenters() : null);
                    }
                }, false, null, activity));

        activity.getSpiceManager().execute(new ClassTypesRequest(), new SATSErrorHandlerImplementor<ClassTypesModel>(
                new LoadListener<ClassTypesModel>() {
                    @Override
                    void onLoaded(ClassTypesModel result) {
                        mClassTypes = result;
                        if (!TextUtils.isEmpty(mFilters.getCategoryClass())
                                && mClassTypes.getClassCategoryNameById(mFilters.getCategoryClass()) != null) {
                            mCategoryButton.setText(mClassTypes.getClassCategoryNameById(mFilters.getCategoryClass()));
                        }
                        ClassTypesModel favourites = SharedPreferencesHelper.readFavouriteClassTypes();
                        // The loaded model itself is used, so the category lookups and the class
                        // favourites share one ClassTypesModel.
                        mClassFavourites.load(mClassTypes, favourites != null ? favourites.getClassTypes() : null);
                    }
                }, false, null, activity));

        activity.getSpiceManager().execute(new InstructorsRequest(), new SATSErrorHandlerImplementor<InstructorsModel>(
                new LoadListener<InstructorsModel>() {
                    @Override
                    void onLoaded(InstructorsModel result) {
                        InstructorsModel favourites = SharedPreferencesHelper.readFavouriteInstructors();
                        // Instructors are not kept in a field; only their FavouriteSection holds
                        // them.
                        mInstructorFavourites.load(result, favourites != null ? favourites.getInstructors() : null);
                    }
                }, false, null, activity));
    }

    /**
     * Writes the times of day and the checked favourites into the filters.
     */
    private void applySelection() {
        // The times are stored as 1 or 0, and hasEverythingPicked reads them back as booleans
        // through isMorning and the other getters.
        mFilters.setHasMorning(mTimes[0].isChecked() ? 1 : 0);
        mFilters.setHasBeforeLunch(mTimes[1].isChecked() ? 1 : 0);
        mFilters.setHasLunch(mTimes[2].isChecked() ? 1 : 0);
        mFilters.setHasAfternoon(mTimes[3].isChecked() ? 1 : 0);
        mFilters.setHasNight(mTimes[4].isChecked() ? 1 : 0);
        // Outside the favourites selection the list is replaced with an empty one. Example: with
        // favourites a and b checked, switching classes to all stores an empty list, so neither a
        // nor b is searched for.
        mFilters.setClassTypes(mFilters.getClassesSelection() == SearchFilters.SECOND_TAB
                ? mClassFavourites.getCheckedIds() : new ArrayList<String>());
        mFilters.setCenters(mFilters.getCentersSelection() == SearchFilters.SECOND_TAB
                ? mCenterFavourites.getCheckedIds() : new ArrayList<String>());
        mFilters.setInstructors(mFilters.getInstructorsSelection() == SearchFilters.SECOND_TAB
                ? mInstructorFavourites.getCheckedIds() : new ArrayList<String>());
    }

    /**
     * A search needs a day, a time of day, and in each part the category, region or checked
     * favourites its selection asks for.
     */
    private boolean hasEverythingPicked() {
        // Reads only mFilters, so it is only correct after applySelection. Example: one day, lunch
        // ticked, classes on all, centers on favourites with two checked, instructors on all:
        // every clause holds. Unchecking both centers makes the centers clause false.
        int selection = mFilters.getClassesSelection();
        return !mFilters.getDates().isEmpty()
                && (mFilters.isMorning() || mFilters.isBeforeLunch() || mFilters.isLunch() || mFilters.isAfternoon()
                        || mFilters.isNight())
                && (selection != SearchFilters.SECOND_TAB || !mFilters.getClassTypes().isEmpty())
                && (selection != SearchFilters.THIRD_TAB || !TextUtils.isEmpty(mFilters.getCategoryClass()))
                && (mFilters.getCentersSelection() == SearchFilters.SECOND_TAB ? !mFilters.getCenters().isEmpty()
                        : !TextUtils.isEmpty(mFilters.getRegion()))
                && (mFilters.getInstructorsSelection() != SearchFilters.SECOND_TAB || !mFilters.getInstructors().isEmpty());
    }

    private void search() {
        track(GAAction.AdvancedSearchClick);
        // This has to come before the check, which reads the times and the favourite ids from
        // mFilters.
        applySelection();
        if (!hasEverythingPicked()) {
            Toast.makeText(getActivity(), getResources().getString(R.string.booking_advanced_nothing_picked),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        mFilters.setSimpleSearch("0");
        // The filters are saved before leaving the screen, so readFilters in a later instance
        // returns what this search used.
        SharedPreferencesHelper.saveFilters(mFilters);

        Intent intent = new Intent(getActivity(), ShowClassesActivity.class);
        Bundle b = new Bundle();
        // The filters travel to ShowClassesActivity as a Parcelable in the extras, under its
        // BUNDLE_IDENTIFIER_FILTERS key.
        b.putParcelable(ShowClassesActivity.BUNDLE_IDENTIFIER_FILTERS, mFilters);
        intent.putExtras(b);
        SatsApplication.get().getActivityManager().startActivityAsSub(intent);
    }

    /**
     * A pick list with OK and cancel; onOk runs on OK, when the items hold the new selection.
     */
    private void showMultipleChoice(int titleResId, ArrayList<PopUpListItem> items, final Runnable onOk) {
        // No listener is given for cancel, so cancelling calls nothing back and mFilters is left
        // as it was.
        new SatsDialog(getActivity()).setContentMode(SatsDialog.MULTIPLE_CHECKLIST_MODE)
                .setTitleResId(titleResId)
                .setListAdapter(new PopUpListAdapter(getActivity(), items))
                .setPositiveButtonText(R.string.ok)
                .setNegativeButtonText(R.string.standard_cancel)
                .setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onOk.run();
                    }
                }).show();
    }

    /**
     * A pick list that closes on the first row picked.
     */
    private void showSingleChoice(int titleResId, ArrayList<String> names, final OnPickListener listener) {
        // Rows start unchecked. The row index is passed to the listener, so position i is
        // names.get(i).
        ArrayList<PopUpListItem> items = new ArrayList<PopUpListItem>();
        for (String name : names) {
            items.add(new PopUpListItem(name, false));
        }
        final SatsDialog dialog = new SatsDialog(getActivity());
        dialog.setContentMode(SatsDialog.SINGLE_CHECKLIST_MODE)
                .setTitleResId(titleResId)
                .setListAdapter(new PopUpListAdapter(getActivity(), items))
                .setOnSingleItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The listener runs before the dialog is dismissed.
                        listener.onPick(position);
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Both overloads send their event under GACategory.Advanced; this one sends it without a
     * label.
     */
    private void track(GAAction action) {
        SatsApplication.get().getAnalytics().trackEvent(GACategory.Advanced, action);
    }

    private void track(GAAction action, String label) {
        SatsApplication.get().getAnalytics().trackEvent(GACategory.Advanced, action, label);
    }

    /**
     * Receives a row position from a pick list or a selection index from initSelection, depending
     * on the caller.
     */
    private interface OnPickListener {
        void onPick(int position);
    }

    /**
     * Hands a loaded result on; a failed request leaves the pickers of that part empty.
     */
    private abstract class LoadListener<T> implements SatsRequestListener<T> {

        abstract void onLoaded(T result);

        @Override
        public void onRequestSuccess(T result) {
            // A null result is dropped, which leaves that part empty just as a failed request
            // does.
            if (result != null) {
                onLoaded(result);
            }
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
        }

        @Override
        public void onPreRequest() {
        }
    }

    /**
     * The favourites of one part (class types, centers or instructors): each shown with a check
     * box and a remove button, and more added through a pick list of all the items. The checked
     * favourites are the ones searched for.
     */
    private abstract class FavouriteSection<T extends Favourite> implements FavouriteListener.OnFavouriteRemovedListener {

        private final View mPanel;
        private final LinearLayout mList;
        private final int mTitleResId;
        private final GAAction mAddAction;
        /**
         * Filter ids of the checked favourites until the items are loaded.
         */
        private final ArrayList<String> mCheckedIds;
        /**
         * Null until load. getCheckedIds and pickFavourites check for that before they use it.
         */
        private FilterableByUserFavourites<T> mModel;

        FavouriteSection(int panelId, int listId, int addId, int titleResId, GAAction addAction,
                         ArrayList<String> checkedIds) {
            // The views are looked up in mView when the section is built, so each section belongs
            // to one inflated layout.
            mPanel = mView.findViewById(panelId);
            mList = (LinearLayout) mView.findViewById(listId);
            mTitleResId = titleResId;
            mAddAction = addAction;
            mCheckedIds = checkedIds;
            mView.findViewById(addId).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pickFavourites();
                }
            });
        }

        /**
         * Casts the shared model type to this part's model and returns its items. It is called on
         * the full model and on what filterWithUserFavourites returns.
         */
        abstract ArrayList<T> getItems(FilterableByUserFavourites<T> model);

        /**
         * The id that is stored in the filters and compared with mCheckedIds.
         */
        abstract String getFilterId(T item);

        /**
         * Stores the given favourites in the shared preferences.
         */
        abstract void save(FilterableByUserFavourites<T> favourites);

        void setVisible(boolean visible) {
            mPanel.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        /**
         * Takes the loaded items, marks the saved favourites among them and checks those of the
         * last filters.
         */
        void load(FilterableByUserFavourites<T> model, List<T> favourites) {
            mModel = model;
            if (favourites != null) {
                // The saved favourites are handed to the model only when there are some.
                mModel.setUserFavourites(favourites);
            }
            for (T item : getItems(mModel)) {
                // Example: with checked ids [a, b], where a is a favourite, b is not and c is a
                // favourite, only a ends up checked.
                item.setChecked(item.isFavorite() && mCheckedIds.contains(getFilterId(item)));
            }
            showFavourites();
        }

        void showFavourites() {
            // All rows are removed first, so calling this again after a change shows no
            // duplicates.
            mList.removeAllViews();
            // A single listener serves every row and is given this section as its removal
            // listener.
            FavouriteListener favouriteListener = new FavouriteListener(mModel, this);
            for (T favourite : getItems(mModel.filterWithUserFavourites())) {
                View row = favourite.convertFavouriteToView(mInflater, favouriteListener);
                ((CheckBox) row.findViewById(R.id.favourite_check)).setChecked(favourite.isChecked());
                mList.addView(row);
            }
        }

        ArrayList<String> getCheckedIds() {
            // Before load, the ids from the filters are returned unchanged. An onPause that comes
            // before the requests finish therefore keeps the saved checked favourites.
            if (mModel == null) {
                return mCheckedIds;
            }
            ArrayList<String> ids = new ArrayList<String>();
            // Once the items have loaded, the ids come from filterWithUserFavouritesChecked, in
            // the model's item order.
            for (T item : getItems(mModel.filterWithUserFavouritesChecked())) {
                ids.add(getFilterId(item));
            }
            return ids;
        }

        /**
         * Favourites added here start checked; those taken away are unchecked.
         */
        private void pickFavourites() {
            // Before load there is nothing to pick from, so a tap is ignored and nothing is
            // tracked.
            if (mModel == null) {
                return;
            }
            track(mAddAction);
            final ArrayList<T> all = getItems(mModel);
            final ArrayList<PopUpListItem> items = new ArrayList<PopUpListItem>();
            for (T item : all) {
                // Each row starts ticked when its item is already a favourite.
                items.add(new PopUpListItem(item.getName(), item.isFavorite()));
            }
            showMultipleChoice(mTitleResId, items, new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < all.size(); i++) {
                        T item = all.get(i);
                        // Only changed items are touched. Example: with A a favourite and B and C
                        // not, ticking B and unticking A makes B a favourite and checked, and A
                        // neither. C keeps its marks.
                        if (items.get(i).isSelected() != item.isFavorite()) {
                            item.setFavorite(items.get(i).isSelected());
                            item.setChecked(item.isFavorite());
                        }
                    }
                    // All the current favourites are saved, and then the rows are rebuilt to match
                    // them.
                    save(mModel.filterWithUserFavourites());
                    showFavourites();
                }
            });
        }

        @Override
        public void onItemRemoved() {
            track(GAAction.AdvancedRemoveClick);
            // Saves the favourites that remain; the rows are not rebuilt here.
            save(mModel.filterWithUserFavourites());
        }
    }
}
