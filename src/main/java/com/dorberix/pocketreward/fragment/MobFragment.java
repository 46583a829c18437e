/*
 * Reuses the PaypalFragment redeem form for bKash payouts, with that method's image and the
 * phone-number hint.
 */
package com.dorberix.pocketreward.fragment;

import com.dorberix.pocketreward.R;
import com.dorberix.pocketreward.model.Veriables;

public class MobFragment extends PaypalFragment {

    public MobFragment() {
        super("bKash", Veriables.imageMob, R.string.hint_number);
    }
}
