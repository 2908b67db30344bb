package cn.calrevan.artclient.base;

import android.support.v4.app.Fragment;

/**
 * Base of the older screens' fragments.
 */
public class BaseFragment extends Fragment {
}
