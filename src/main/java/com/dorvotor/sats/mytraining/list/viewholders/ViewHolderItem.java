/*
 * Marker for row data; holders cast it in setData.
 */
package com.dorvotor.sats.mytraining.list.viewholders;

public interface ViewHolderItem {

}
