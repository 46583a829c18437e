/*
 * What the stand-ins for Audience Network's full-screen ads share: a load fills at once, and show()
 * reports the ad's end on a later turn of the main looper to the listener that the ad had when shown.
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
        final L shownListener = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (shownListener != null) shown(shownListener);
            }
        });
        return true;
    }

    abstract void shown(L listener);
}
