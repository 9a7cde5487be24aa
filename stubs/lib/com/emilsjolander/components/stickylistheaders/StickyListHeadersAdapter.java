/*
 * Stand-in for the StickyListHeaders library (com.emilsjolander.components.stickylistheaders, the
 * old API whose list is a ListView), which no registry serves with this package: the adapter side,
 * written from the app's adapters. Items with equal header ids in a row form one group.
 */
package com.emilsjolander.components.stickylistheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public interface StickyListHeadersAdapter extends ListAdapter {

	View getHeaderView(int position, View convertView, ViewGroup parent);

	long getHeaderId(int position);
}
