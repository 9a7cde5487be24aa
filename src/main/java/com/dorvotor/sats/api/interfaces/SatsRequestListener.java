/*
 * Robospice request listener with an extra callback invoked before a request starts.
 */
package com.dorvotor.sats.api.interfaces;

import com.octo.android.robospice.request.listener.RequestListener;

public interface SatsRequestListener<RESULT> extends RequestListener<RESULT> {
    public void onPreRequest();

}
