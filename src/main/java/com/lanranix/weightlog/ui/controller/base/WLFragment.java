/*
 * Base fragment that returns its host activity cast to WLActivity.
 */
package com.lanranix.weightlog.ui.controller.base;

import com.trello.rxlifecycle.components.support.RxFragment;

public class WLFragment extends RxFragment {

    public WLActivity getWLActivity() {
        return (WLActivity) getActivity();
    }
}
