/*
 * Lists stored measurements for one category at a time in a RecyclerView, with the category picked
 * in a spinner. After a confirmation the user can delete every measurement of that category, or
 * export it through a task. typeList holds the spinner position (0 single angle, 1 bubble, 2
 * image/camera) and is read by switchList, the delete handler and the export button. listMeasure
 * is one list object, refilled in place by switchList and emptied after a delete. The database is
 * opened in onStart and closed in onStop.
 */
package com.zalbetia.anglemeterswift;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.zalbetia.adapters.MeasureListAdapter;
import com.zalbetia.admob.AdMobApcompatActivity;
import com.zalbetia.data.Measure;
import com.zalbetia.databases.AyncDBExportXLSTask;
import com.zalbetia.databases.DatabaseManager;

import java.util.ArrayList;
import java.util.List;

public class ActivityMeasureList extends AdMobApcompatActivity implements MeasureListAdapter.OnRecyclerViewMeasureClickListener {

    private RecyclerView                mRecyclerView;
    private MeasureListAdapter          mAdapter;
    private DatabaseManager mDBManager;
    /**
     * Starts as the list returned by getMeasureListAngleSingle and is later cleared and refilled
     * in place, so that returned list must be modifiable.
     */
    private List<Measure> listMeasure;

    /**
     * Spinner position of the shown category; it also picks which category delete and export act
     * on.
     */
    private int typeList = 0;

    private FloatingActionButton fabClearDB;
    private FloatingActionButton fabLog;
    private RelativeLayout layoutMain;

    private Toolbar                     toolbar;
    private Spinner spinnerMeasureList;

    /**
     * English defaults; onCreate replaces them with string resources before setViews builds the
     * spinner.
     */
    private String categoryAngleSingle      = "Single Angle";
    private String categoryAngleDifference  = "Difference";
    private String categoryBubble           = "Bubble Level";
    private String categoryImageCam         = "Image/Camera";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_measure_records);

        layoutMain = (RelativeLayout) findViewById(R.id.layoutMainMeasure);
        // Puts the banner at the bottom of the main layout.
        setUpAds(layoutMain, RelativeLayout.ALIGN_PARENT_BOTTOM);
        addBanner();
        showBanner();

        mDBManager=DatabaseManager.getDatabaseManager(getApplicationContext());
        listMeasure = mDBManager.getMeasureListAngleSingle();

        setTitle("");

        // Must come before setViews, which reads these fields for the spinner labels.
        categoryAngleSingle      = getString(R.string.single_angle);
        categoryAngleDifference  = getString(R.string.difference_);
        categoryBubble           = getString(R.string.bubble_level);
        categoryImageCam         = getString(R.string.image_camera);


        setViews();
        setButtonListeners();
    }

    /**
     * type uses the spinner positions; any other value leaves the list empty.
     */
    private void switchList(int type){

        // Empties the shared list before it is refilled from the database.
        listMeasure.clear();

        mAdapter.type=type;

        switch (type){
            case 0:
                listMeasure.addAll(mDBManager.getMeasureListAngleSingle());
                break;

            case 1:
                listMeasure.addAll(mDBManager.getMeasureListBubble());
                break;

            case 2:
                listMeasure.addAll(mDBManager.getMeasureListAnglePhoto());
                break;
        }
        // A new adapter is made because the type goes into its constructor; the click listener has
        // to be set again on each new adapter.
        mAdapter = new MeasureListAdapter(this,listMeasure,type);
        mAdapter.setClickListener(this);
        mRecyclerView.setAdapter(mAdapter);
    }

    private void setViews(){


        toolbar = (Toolbar) findViewById(R.id.toolbarPrevMeasure);
        setSupportActionBar(toolbar);
        // Shows the up arrow in the toolbar.
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        spinnerMeasureList = (Spinner) findViewById(R.id.spinnerMeasureList);
        List<String> categories = new ArrayList<String>();

        // The order fixes the positions: 0 single angle, 1 bubble, 2 image/camera.
        categories.add(categoryAngleSingle);
        categories.add(categoryBubble);
        categories.add(categoryImageCam);

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.spinnner_item, categories);

        mRecyclerView       =   (RecyclerView)findViewById(R.id.recyclerViewPrevMeasure);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The first adapter uses type 0, which matches the single-angle list loaded in onCreate.
        mAdapter            = new MeasureListAdapter(this,listMeasure,0);
        mAdapter.setClickListener(this);
        mRecyclerView.setAdapter(mAdapter);

        fabLog              = (FloatingActionButton) findViewById(R.id.fabLog);
        fabClearDB          = (FloatingActionButton) findViewById(R.id.fabClearDB);

        spinnerMeasureList.setAdapter(dataAdapter);

        spinnerMeasureList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView <?> parent, View view, int position, long id) {

                // Stored before switchList, so later delete and export act on the category now
                // shown.
                typeList = position;
                switchList(typeList);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });


    }

    private void setButtonListeners(){

        // The confirm dialog is not cancelable, so only its yes or no buttons close it.
        fabClearDB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder alertBuild=new AlertDialog.Builder(ActivityMeasureList.this);
                alertBuild.setTitle(R.string.measure_list_delete_data).setCancelable(false)
                        .setMessage(R.string.measure_list_delete_data_verify).setIcon(R.mipmap.ic_launcher)
                        .setPositiveButton(R.string.measure_list_yes,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                            // Deletes only the selected category's rows; for any
                                            // other value nothing is deleted, but the list is
                                            // still cleared below.
                                            switch (typeList){
                                                case 0:
                                                    mDBManager.deleteAllMeasuresAngleSingle();
                                                    break;
                                                case 1:
                                                    mDBManager.deleteAllMeasuresBubble();
                                                    break;
                                                case 2:
                                                    mDBManager.deleteAllMeasuresPhoto();
                                                    break;
                                            }
                                        // Empties the in-memory list and notifies the current
                                        // adapter, so the screen clears without a new query.
                                        listMeasure.clear();
                                        mAdapter.notifyDataSetChanged();

                                    }
                                }).setNegativeButton(R.string.measure_list_no,
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog,int id) {
                                                // Closes the dialog; nothing is deleted.
                                                dialog.cancel();
                                            }
                                        });
                                AlertDialog alert= alertBuild.create();
                                alert.show();
            }
        });

        fabLog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new export task is made on each tap and given the selected category as its
                // only argument.
                new AyncDBExportXLSTask(ActivityMeasureList.this).execute(typeList);
            }
        });
    }

    @Override
    public void itemMeasureClicked(View view, int position) {
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Paired with the close in onStop, so queries run only while the activity is visible.
        mDBManager.openDatabase();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mDBManager.closeDatabase();
    }
}
