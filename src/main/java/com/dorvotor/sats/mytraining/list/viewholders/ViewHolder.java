package com.dorvotor.sats.mytraining.list.viewholders;

import android.content.Context;
import android.view.View;

/**
 * A row view plus the binding from a row item to that view.
 */
public interface ViewHolder {

    /** Instead of inflate in getView, return the inflated view directly */
    public View inflate(Context context);
    /**
     * Must be called after inflate, since it writes into the views found there.
     */
    public void setData(ViewHolderItem rowItem);
}
