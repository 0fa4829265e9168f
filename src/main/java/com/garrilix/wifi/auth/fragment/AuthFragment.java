/*
 * A PageFragment made with the fixed text 短信验证; newInstance just calls that constructor.
 */
package com.garrilix.wifi.auth.fragment;

import com.garrilix.wifi.main.fragment.PageFragment;

/**
 * The page of the SMS verification.
 */
public class AuthFragment extends PageFragment {
    public AuthFragment() {
        super("短信验证");
    }

    public static AuthFragment newInstance() {
        return new AuthFragment();
    }
}
