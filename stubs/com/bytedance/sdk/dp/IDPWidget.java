package com.bytedance.sdk.dp;

import androidx.fragment.app.Fragment;

/**
 * Stand-in for the ByteDance content SDK's widget: the page a host puts in its own layout.
 */
public interface IDPWidget {
    Fragment getFragment();
}
