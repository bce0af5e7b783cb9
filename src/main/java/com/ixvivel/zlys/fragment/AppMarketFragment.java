package com.ixvivel.zlys.fragment;

import com.ixvivel.mobilejlpz.fragment.ApplicationFragment;

/**
 * The app market tab of the standalone app: the shared app list screen.
 */
public class AppMarketFragment extends ApplicationFragment {
}
