/*
 * Reuses PaypalFragment, passing the label "Rocket", imageRocket and the number hint to its
 * constructor.
 */
package com.dorberix.pocketreward.fragment;

import com.dorberix.pocketreward.R;
import com.dorberix.pocketreward.model.Veriables;

public class RocketFragment extends PaypalFragment {

    public RocketFragment() {
        super("Rocket", Veriables.imageRocket, R.string.hint_number);
    }
}
