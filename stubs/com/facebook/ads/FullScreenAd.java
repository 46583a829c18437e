/*
 * What the stand-ins for Audience Network's full-screen ads share: a load fills at once, and show()
 * reports the ad's end on a later turn of the main looper to the listener attached by then.
 */
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

abstract class FullScreenAd<L extends AdListener> implements Ad {

    L listener;
    private boolean loaded;

    void load(L listener) {
        if (listener != null) this.listener = listener;
        loaded = true;
        if (this.listener != null) this.listener.onAdLoaded(this);
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean show() {
        loaded = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) shown(listener);
            }
        });
        return true;
    }

    abstract void shown(L listener);
}
