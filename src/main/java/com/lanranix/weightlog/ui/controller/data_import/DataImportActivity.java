/*
 * Hosts a DataImportFragment: on creation it sets the activity_fragment_no_drawer layout, sets up
 * the toolbar with a back arrow, then inserts a new fragment.
 */
package com.lanranix.weightlog.ui.controller.data_import;

import android.os.Bundle;

import com.lanranix.weightlog.R;
import com.lanranix.weightlog.ui.controller.base.WLActivity;

public class DataImportActivity extends WLActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_no_drawer);

        setUpToolbar();
        setArrowForBack();

        insertFragment(new DataImportFragment());
    }
}
