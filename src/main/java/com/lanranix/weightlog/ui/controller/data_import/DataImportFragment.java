/*
 * Screen with three storage actions. The first restores the app database from weightLog.db at the
 * external storage root, the second backs the database up to that file, and the third runs a
 * one-time import of redyGymLog.db through RedyDBConvertor. onCreateView finds the rows and text
 * view, wires each click handler, and on Marshmallow or later asks for read and write storage
 * access if either is missing. A restore copies the backup over the live database file and then
 * schedules a relaunch of RootActivity before exiting the process. The import row reads a
 * preference flag to decide whether it is still active and rebuilds itself once the import
 * succeeds.
 */
package com.lanranix.weightlog.ui.controller.data_import;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanranix.weightlog.R;
import com.lanranix.weightlog.data.WLCore;
import com.lanranix.weightlog.data.db.RedyDBConvertor;
import com.lanranix.weightlog.ui.controller.base.WLFragment;
import com.lanranix.weightlog.ui.controller.root.RootActivity;
import com.lanranix.weightlog.util.ApiUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.text.ParseException;

public class DataImportFragment extends WLFragment {

    private static final String TAG = DataImportFragment.class.getName();

    /**
     * Extra key derived from the class name; set to true on the intent that relaunches the app
     * after a restore.
     */
    public static final String EXTRA_DATA_IMPORT_SUCCESS = TAG + ".extra_data_import_success";

    private View mAppImportView;
    private View mAppExportView;
    private View mRedyImportView;

    private TextView mRedySecondaryText;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_data_import, container, false);

        if (v != null) {
            mAppImportView = v.findViewById(R.id.fragment_data_import_db_import);
            mAppExportView = v.findViewById(R.id.fragment_data_import_db_export);
            mRedyImportView = v.findViewById(R.id.fragment_data_import_redy);

            mRedySecondaryText = (TextView) v.findViewById(R.id.fragment_data_import_redy_secondary);

            // These must run after the lookups above, because each one reads the view fields it
            // was given.
            setupAppImport();
            setupRedyImport();
            setupAppExport();

            // Runtime permissions apply only from API 23; both are requested together whenever
            // either one is missing. If access is denied, the file operations fail and the
            // handlers show their error snackbar.
            if (ApiUtils.isMarshmallowOrAbove()) {
                if (getActivity().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) !=
                        PackageManager.PERMISSION_GRANTED ||
                        getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                                PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(
                            new String[]{
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                            }, 16);
                }
            }
        }
        return v;
    }

    private void setupAppImport() {
        mAppImportView.setOnClickListener(view -> {
            // The backup path is the database's own file name at the external storage root, the
            // same file that export writes.
            final String currentDBPath = getActivity().getDatabasePath("weightLog.db").getPath();
            final String backupDBPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/weightLog.db";

            // Copy direction: the backup on external storage overwrites the app database
            final File currentDB = new File(currentDBPath);
            final File backupDB = new File(backupDBPath);

            // Nothing is copied until the user confirms the overwrite.
            new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.fragment_data_import_app_db_import_title)
                    .setMessage(R.string.fragment_data_import_app_db_import_overwrite)
                    .setPositiveButton(R.string.action_continue, (dialog, which) -> {
                        try {
                            // The backup is opened before the database. A missing backup therefore
                            // throws before FileOutputStream truncates the live file, and the
                            // catch only shows an error. transferFrom writes src.size() bytes
                            // starting at position 0, so the database becomes a byte copy of the
                            // backup.
                            FileChannel src = new FileInputStream(backupDB).getChannel();
                            FileChannel dst = new FileOutputStream(currentDB).getChannel();
                            dst.transferFrom(src, 0, src.size());

                            src.close();
                            dst.close();

                            // The dialog cannot be cancelled, so restarting is the only way
                            // forward after a restore.
                            new AlertDialog.Builder(getActivity())
                                    .setTitle(R.string.fragment_data_export_app_restart_title)
                                    .setMessage(R.string.fragment_data_export_app_restart_message)
                                    .setCancelable(false)
                                    .setPositiveButton(R.string.action_restart, (dialog2, which2) -> {
                                        // Schedule a relaunch and exit so the restored database is reopened
                                        Intent intent = new Intent(getActivity(), RootActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intent.putExtra(EXTRA_DATA_IMPORT_SUCCESS, true);

                                        // FLAG_CANCEL_CURRENT replaces any earlier pending intent
                                        // with this request code, so the fresh extra is delivered.
                                        // The RTC alarm fires about 100 ms after now, by which
                                        // point System.exit has ended the process. RootActivity
                                        // then starts in a new task and opens the restored file.
                                        PendingIntent pendingIntent = PendingIntent.getActivity(getActivity(), 123456, intent, PendingIntent.FLAG_CANCEL_CURRENT);
                                        AlarmManager mgr = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
                                        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, pendingIntent);
                                        System.exit(0);
                                    }).show();
                        } catch (Exception e) {
                            Snackbar.make(getView(), R.string.fragment_data_import_error, Snackbar.LENGTH_SHORT).show();
                        }
                    })
                    .setNegativeButton(R.string.action_cancel, null)
                    .show();
        });
    }

    private void setupAppExport() {
        mAppExportView.setOnClickListener(view -> {
            File sd = Environment.getExternalStorageDirectory();

            // If external storage is not writable, only an error is shown and no file is touched.
            if (sd.canWrite()) {
                String currentDBPath = getActivity().getDatabasePath("weightLog.db").getPath();
                String backupDBPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/weightLog.db";

                File currentDB = new File(currentDBPath);
                File backupDB = new File(backupDBPath);

                // An existing backup needs confirmation before it is overwritten. The database's
                // existence is checked only on this path; in the other branch a missing database
                // makes exportAppData throw and show its error.
                if (backupDB.exists()) {
                    new AlertDialog.Builder(getActivity())
                            .setTitle(R.string.fragment_data_export_existing_data_found)
                            .setMessage(R.string.fragment_data_export_existing_data_found_message)
                            .setPositiveButton(R.string.action_yes, (dialog, which) -> {
                                if (currentDB.exists()) {
                                    exportAppData(currentDB, backupDB);
                                } else {
                                    Snackbar.make(getView(), R.string.fragment_data_export_error, Snackbar.LENGTH_SHORT).show();
                                }
                            })
                            .setNegativeButton(R.string.action_no, null)
                            .show();
                } else {
                    exportAppData(currentDB, backupDB);
                }
            } else {
                Snackbar.make(getView(), R.string.fragment_data_export_error, Snackbar.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Uses the same channel copy as the restore, in the other direction. Because the source is
     * opened first, a missing database fails before the backup is truncated. The success snackbar
     * appears only after both channels have closed.
     */
    private void exportAppData(File currentDB, File backupDb) {
        try {
            FileChannel src = new FileInputStream(currentDB).getChannel();
            FileChannel dst = new FileOutputStream(backupDb).getChannel();
            dst.transferFrom(src, 0, src.size());

            src.close();
            dst.close();
            Snackbar.make(getView(), R.string.fragment_data_export_success, Snackbar.LENGTH_SHORT).show();

        } catch (Exception e) {
            Snackbar.make(getView(), R.string.fragment_data_export_error, Snackbar.LENGTH_SHORT).show();
        }
    }

    /**
     * Two states, chosen by the preference flag. Before an import the row shows its description
     * and is clickable; afterwards it shows the imported text and its listener is removed, so taps
     * do nothing.
     */
    private void setupRedyImport() {
        if (!WLCore.getPreferenceService().hasImportedFromRedy()) {
            mRedySecondaryText.setText(R.string.fragment_data_import_app_redy_desc);
            mRedyImportView.setOnClickListener(view -> {
                // The row is hidden while the import runs so it cannot be tapped twice. Every path
                // shown makes it visible again.
                mRedyImportView.setVisibility(View.INVISIBLE);
                File db = new File(Environment.getExternalStorageDirectory().getPath() + "/redyGymLog.db");
                if (!db.exists()) {
                    Snackbar.make(getView(), R.string.fragment_data_import_redy_not_found, Snackbar.LENGTH_LONG).show();
                    mRedyImportView.setVisibility(View.VISIBLE);
                } else {
                    try {
                        // Only ParseException is caught here. The flag is set only after convert
                        // returns, so a failed conversion leaves the row available for another
                        // try.
                        RedyDBConvertor.convert(getActivity());
                        WLCore.getPreferenceService().setHasImportedFromRedy(true);
                        // Calling this again with the flag now true switches the row to its
                        // imported text and clears its listener.
                        setupRedyImport();
                        Snackbar.make(getView(), R.string.fragment_data_import_success, Snackbar.LENGTH_LONG).show();
                    } catch (ParseException e) {
                        Snackbar.make(getView(), R.string.fragment_data_import_error, Snackbar.LENGTH_LONG).show();
                        e.printStackTrace();
                    }
                    mRedyImportView.setVisibility(View.VISIBLE);

                }
            });
        } else {
            mRedySecondaryText.setText(R.string.fragment_data_import_redy_imported);
            mRedyImportView.setOnClickListener(null);
        }
    }

}
