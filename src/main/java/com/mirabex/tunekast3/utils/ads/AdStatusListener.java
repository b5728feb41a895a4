package com.mirabex.tunekast3.utils.ads;

/**
 * Told each status of an ad request (see Status). Answering 101 to status 1 shows the ad.
 */
public interface AdStatusListener {

    int onStatusChanged(int status, Object... parameters);
}
