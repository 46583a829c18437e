/*
 * Reuses the PaypalFragment redeem form for "Flexi Load" payouts, with that method's image and the
 * mobile-number hint.
 */
package com.dorberix.pocketreward.fragment;

import com.dorberix.pocketreward.R;
import com.dorberix.pocketreward.model.Veriables;

public class LoadFragment extends PaypalFragment {

    public LoadFragment() {
        super("Flexi Load", Veriables.imageLoad, R.string.hint_mobile);
    }
}
