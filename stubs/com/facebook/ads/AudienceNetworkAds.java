/* Stand-in for Audience Network's initializer, an ad service: nothing to start. */
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {

    public static void initialize(Context context) {
    }
}
