package com.galtevia.fragment;

import android.support.v4.app.Fragment;

/**
 * The right pane of the sliding menu. The menu keeps it disabled, so it holds nothing.
 */
public class RightFragment extends Fragment {
}
