/*
 * Wraps a training model for the footer row. displayText asks the model only when it is the list
 * adapter's dummy model type, and returns false for any other model or a null one.
 */
package com.dorvotor.sats.mytraining.list.viewholders;

import com.dorvotor.sats.api.model.ActivityType;
import com.dorvotor.sats.api.model.MyTrainingActivityModel;
import com.dorvotor.sats.mytraining.list.MyTrainingStickyListAdapter;

public class FooterViewHolderItem implements ViewHolderItem {

	// Type key
	ActivityType mType = null;

	// Model
	MyTrainingActivityModel mModel;

	public FooterViewHolderItem(MyTrainingActivityModel model) {
		mModel = model;
	}

	/*
	 * Check if it should be displayed
	 */
	public boolean displayText() {

		// FiXME - Not pretty
		if (mModel instanceof MyTrainingStickyListAdapter.TrainingActivityModelDummy) {
			return ((MyTrainingStickyListAdapter.TrainingActivityModelDummy) mModel)
					.displayText();
		}

		return false;

	}

	public MyTrainingActivityModel getModel(){
		return mModel;
	}


}
