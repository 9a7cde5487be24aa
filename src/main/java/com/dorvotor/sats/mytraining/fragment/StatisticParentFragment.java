/*
 * Hosts three StatisticChildFragment instances in the fixed containers of the statistic_parent
 * layout. Each child is created with its index into sContainers. onViewCreated adds the children
 * only once. refresh clears the periods cached on MyTrainingActivity and asks each existing child
 * to load its figures again. The hosting activity must be a MyTrainingActivity, because refresh
 * casts to it.
 */
package com.dorvotor.sats.mytraining.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorvotor.sats.R;
import com.dorvotor.sats.mytraining.MyTrainingActivity;

/**
 * The statistics tab of My Training: the figures of one month, three months and one year, one
 * StatisticChildFragment each, shown one below the other.
 */
public class StatisticParentFragment extends Fragment {

	/**
	 * The container of each period, indexed by the child's position (0, 1, 2).
	 */
	private static final int[] sContainers = { R.id.statistic_parent_one_month, R.id.statistic_parent_three_months,
			R.id.statistic_parent_one_year };

	/**
	 * Fragments need a public no-argument constructor so the framework can recreate them.
	 */
	public StatisticParentFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the returned view itself.
		return inflater.inflate(R.layout.statistic_parent, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// After a recreation the child fragment manager already holds the children.
		if (getChildFragmentManager().findFragmentById(sContainers[0]) == null) {
			// Only the first container is checked, which relies on all three children having been
			// added together in one transaction.
			FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
			for (int i = 0; i < sContainers.length; i++) {
				// The index i matches the position of the container in sContainers.
				transaction.add(sContainers[i], StatisticChildFragment.newInstance(i));
			}
			// The commit runs asynchronously, so the children appear once the transaction has
			// executed.
			transaction.commit();
		}
	}

	/**
	 * Makes every period fetch its figures again. Before the view exists only the fetched periods
	 * are forgotten, so the children fetch theirs when they are created.
	 */
	public void refresh() {
		// A detached fragment does nothing, not even clearing the cached periods.
		if (getActivity() == null) {
			return;
		}
		((MyTrainingActivity) getActivity()).clearStatisticTimePeriods();
		if (getView() == null) {
			return;
		}
		for (int container : sContainers) {
			// A child that is not yet in its container is skipped; it fetches its figures when it
			// is created.
			Fragment child = getChildFragmentManager().findFragmentById(container);
			if (child != null) {
				((StatisticChildFragment) child).configViewsFromFileData(true);
			}
		}
	}
}
