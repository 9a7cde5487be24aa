/*
 * Builds one TrainingListItem from a list of centers; implementations decide how the centers are
 * used.
 */
package com.dorvotor.sats.api.interfaces;

import com.dorvotor.sats.api.model.CenterModel;
import com.dorvotor.sats.base.model.TrainingListItem;

import java.util.ArrayList;

public interface TrainingListItemCreator {
    TrainingListItem getListItem(ArrayList<CenterModel> centers);
}
