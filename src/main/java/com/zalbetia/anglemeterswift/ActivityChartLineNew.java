/*
 * Plots stored angle measurements as a line chart, one category at a time as picked in a spinner,
 * and can save the chart as an image. onCreate loads the labels, opens the database, builds the
 * spinner, fills entry lists from three measurement queries and wraps them in styled data sets.
 * changeChart then changes which data sets the one shared LineData holds. Entry lists, data sets
 * and LineData stay in fields and are reused on each selection, not rebuilt. The database is
 * opened in onCreate and onStart and closed in onStop.
 */
package com.zalbetia.anglemeterswift;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.zalbetia.admob.AdMobApcompatActivity;
import com.zalbetia.data.Measure;
import com.zalbetia.databases.DatabaseManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ActivityChartLineNew extends AdMobApcompatActivity implements OnChartValueSelectedListener{

    /**
     * Shared instance from getDatabaseManager; its queries need the database open.
     */
    private DatabaseManager mDatabaseManager;

    private FloatingActionButton fabSaveChart;

    private LineChart mChart;
    private Spinner spinner1;
    /**
     * Results of the latest queries, replaced on each getEntriesFromDatabase call.
     */
    private List<Measure> measurementsAngleSingle;
    private List<Measure> measurementsBubble;
    private List<Measure> measurmentsImageCam;

    /**
     * The data sets are built around these same list objects, so refilling the lists changes what
     * the data sets hold.
     */
    private ArrayList<Entry> entriesAngleSingle;
    private ArrayList<Entry> entriesVertical;
    private ArrayList<Entry> entriesHorizontal;
    private ArrayList<Entry> entriesImageCam;

    /**
     * Styling is set once in createChart; changeChart only points the sets at their entry lists
     * again.
     */
    private LineDataSet datasetAngleSingle;
    private LineDataSet datasetBubbleVertical;
    private LineDataSet datasetBubbleHorizontal;
    private LineDataSet datasetImageCam;

    /**
     * Running x value shared by the three fill loops and reset to 0 before each, so x is a
     * measurement's position within its own category.
     */
    private int chartIndex = 0;

    private String stringAngleSingle;
    private String stringHorizontal;
    private String stringVertical;

    private String categoryAngleSingle;
    private String categoryBubble;
    private String categoryPhotoCamera;

    /**
     * The one LineData given to the chart; changeChart empties and refills it instead of making a
     * new one.
     */
    private LineData data;

    private RelativeLayout layoutMain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chart_line);

        fabSaveChart = (FloatingActionButton)findViewById(R.id.fabSaveChart);

        mDatabaseManager = DatabaseManager.getDatabaseManager(getApplicationContext());

        // Labels must be loaded first, because setSpinner reads the category names and createChart
        // reads the series names.
        setStrings();
        // Opened here because setEntries queries straight away, and onStart only runs after
        // onCreate returns.
        mDatabaseManager.openDatabase();

        setSpinner();
        // Entries must exist before createChart, since each LineDataSet is built around these
        // lists.
        setEntries();
        createChart();

        fabSaveChart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveChartImage();
            }
        });

        layoutMain = (RelativeLayout) findViewById(R.id.layoutCharts);
        // Puts the banner at the top of the chart layout.
        setUpAds(layoutMain, RelativeLayout.ALIGN_PARENT_TOP);
        addBanner();
        showBanner();
    }

    private void setStrings(){

        stringAngleSingle= getString(R.string.angle_);
        stringHorizontal= getString(R.string.horizontal_);
        stringVertical= getString(R.string.vertical_);
        categoryAngleSingle = getString(R.string.fragment_chart_single_angle_chart);
        categoryBubble = getString(R.string.fragment_chart_bubble_chart);
        categoryPhotoCamera = getString(R.string.fragment_chart_photo_chart);

    }

    /**
     * The order of the adds sets spinner positions 0, 1 and 2 (single angle, bubble, photo), which
     * is exactly what changeChart switches on.
     */
    private void setSpinner(){
        spinner1 = (Spinner) findViewById(R.id.spinner1);
        List<String> categories = new ArrayList<>();

        categories.add(categoryAngleSingle);
        categories.add(categoryBubble);
        categories.add(categoryPhotoCamera);

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.spinnner_item, categories);

        spinner1.setAdapter(dataAdapter);

        spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView <?> parent, View view, int position, long id) {
                // Rebuilds the chart content for the category at this position.
                changeChart(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    /**
     * Fresh lists are needed before the query, because getEntriesFromDatabase adds to them
     * directly.
     */
    private void setEntries(){

        entriesAngleSingle               = new ArrayList<Entry>();
        entriesHorizontal      = new ArrayList<Entry>();
        entriesVertical      = new ArrayList<Entry>();
        entriesImageCam      = new ArrayList<Entry>();

        getEntriesFromDatabase();
    }
    protected void createChart() {

        mChart = (LineChart) findViewById(R.id.chart);
        // Drops any earlier data before the chart is set up again.
        mChart.clear();
        // The description reads the measurement label plus "#", since x is the measurement number.
        mChart.getDescription().setText(getString(R.string.measurement_)+"#");

        // enable touch gestures
        mChart.setTouchEnabled(true);

        // enable scaling and dragging
        mChart.setDragEnabled(true);
        mChart.setScaleEnabled(true);
        // Animates the values up the y axis over 1000 ms.
        mChart.animateY(1000);
        // Taps on a point are reported to onValueSelected below.
        mChart.setOnChartValueSelectedListener(this);

        datasetAngleSingle = new LineDataSet(entriesAngleSingle,stringAngleSingle);

        // The single-angle series draws smaller circles (2f) than the other series (5f).
        datasetAngleSingle.setLineWidth(1.75f);
        datasetAngleSingle.setCircleRadius(2f);
        datasetAngleSingle.setColor(Color.RED);
        datasetAngleSingle.setCircleColor(Color.RED);

        // Horizontal is red and vertical yellow, so the two bubble series, which are shown
        // together, can be told apart; the photo series is blue.
        datasetBubbleHorizontal = new LineDataSet(entriesHorizontal,stringHorizontal);

        datasetBubbleHorizontal.setLineWidth(1.75f);
        datasetBubbleHorizontal.setCircleRadius(5f);
        datasetBubbleHorizontal.setColor(Color.RED);
        datasetBubbleHorizontal.setCircleColor(Color.RED);

        datasetBubbleVertical = new LineDataSet(entriesVertical,stringVertical);

        datasetBubbleVertical.setLineWidth(1.75f);
        datasetBubbleVertical.setCircleRadius(5f);
        datasetBubbleVertical.setColor(Color.YELLOW);
        datasetBubbleVertical.setCircleColor(Color.YELLOW);

        // The photo series is labelled with its category name, not an angle label.
        datasetImageCam = new LineDataSet(entriesImageCam,categoryPhotoCamera);

        datasetImageCam.setLineWidth(1.75f);
        datasetImageCam.setCircleRadius(5f);
        datasetImageCam.setColor(Color.BLUE);
        datasetImageCam.setCircleColor(Color.BLUE);


        // At first only the single-angle set is added, and only if it has points; with no points
        // the chart gets a LineData with no sets.
        data = new LineData();
        if(datasetAngleSingle.getValues().size() > 0)
            data.addDataSet(datasetAngleSingle);


        mChart.setData(data);
    }

    protected void getEntriesFromDatabase(){

        // The null checks cover the first call, when these fields are not yet assigned.
        if(measurementsAngleSingle !=null){
            measurementsAngleSingle.clear();
            measurementsBubble.clear();
            measurmentsImageCam.clear();
        }
        if(entriesAngleSingle!=null){
            entriesAngleSingle.clear();
            entriesHorizontal.clear();
            entriesVertical.clear();
        }
        if(entriesImageCam!=null){
            entriesImageCam.clear();
        }
        // One query per category; the bubble query supplies both horizontal and vertical angles.
        measurementsAngleSingle     = mDatabaseManager.getMeasureListAngleSingle();
        measurementsBubble          = mDatabaseManager.getMeasureListBubble();
        measurmentsImageCam         = mDatabaseManager.getMeasureListAnglePhoto();

        chartIndex=0;
        // Three single-angle measures give x values 0, 1 and 2, with the angle cast to float as y.
        for (Measure measure:measurementsAngleSingle)
            entriesAngleSingle.add(new Entry(chartIndex++, (float) measure.getAngleSingle()));

        chartIndex=0;
        // Each bubble measure gives two entries at the same x, because chartIndex only grows in
        // the second add: measures 0 and 1 give (0,h0), (0,v0), (1,h1), (1,v1).
        for (Measure measure:measurementsBubble)
        {
            entriesHorizontal.add(new Entry(chartIndex, (float)measure.getAngleHorizontal()));
            entriesVertical.add(new Entry(chartIndex++, (float)measure.getAngleVertical()));
        }
        chartIndex=0;
        for (Measure measure : measurmentsImageCam)
            entriesImageCam.add(new Entry(chartIndex++, (float) measure.getAnglePhoto()));

    }

    /**
     * clearValues removes every data set from the shared LineData, so only the picked category's
     * sets are shown.
     */
    protected void changeChart(int position){

        data.clearValues();
        switch (position){

            case 0:
                // Points the set at the current entry list, which the last database fill may have
                // changed.
                datasetAngleSingle.setValues(entriesAngleSingle);
                if(datasetAngleSingle.getValues().size()>0) {
                    data.addDataSet(datasetAngleSingle);
                }
                break;
            case 1:
                datasetBubbleHorizontal.setValues(entriesHorizontal);
                datasetBubbleVertical.setValues(entriesVertical);
                // Both bubble sets are added, or neither, based only on the horizontal count; the
                // fill loop grows both lists together, so their sizes match.
                if(datasetBubbleHorizontal.getValues().size()>0) {
                    data.addDataSet(datasetBubbleHorizontal);
                    data.addDataSet(datasetBubbleVertical);
                }
                break;
            case 2:
                datasetImageCam.setValues(entriesImageCam);
                if(datasetImageCam.getValues().size()>0) {
                    data.addDataSet(datasetImageCam);
                }
                break;
        }

        // notifyDataSetChanged recomputes the axis ranges from the new sets and invalidate
        // redraws; without them the old ranges and drawing stay on screen.
        mChart.setData(data);
        mChart.notifyDataSetChanged();
        mChart.invalidate();

    }

    private void saveChartImage(){

        if(mChart!=null){

            // The name is the chart label, "_" and a yyyyMMdd_HHmmss timestamp; Locale.ROOT keeps
            // the digits the same in any device locale. Two saves in the same second get the same
            // name.
            String fileName = getString(R.string.fragment_chart_chart)+"_";
            fileName+=new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ROOT).format(new Date());

            // The target folder sits under the external storage root; mkdirs also creates missing
            // parent folders.
            File exportDirectory = new File(Environment.getExternalStorageDirectory(), "Example Studio/Anglemeter Swift");

            if(!exportDirectory.exists()){
                exportDirectory.mkdirs();
            }


            // The chart library's saveToPath writes the image into that folder under external
            // storage and returns whether it worked; the toast shows the folder and file name.
            if(mChart.saveToPath(fileName, "/Example Studio/Anglemeter Swift")){
                Toast.makeText(this,getString(R.string.image_saved_successfully_)+ " Example Studio/Anglemeter Swift/"+fileName,Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this,R.string.could_not_save_image,Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onStart(){
        super.onStart();
        // Reopens the database when the activity comes back, pairing with the close in onStop.
        mDatabaseManager.openDatabase();
    }

    @Override
    public void onStop(){
        super.onStop();
        mDatabaseManager.closeDatabase();
    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {
        // x counts from zero, so +1 shows a number counting from one: a point at x=2 shows as
        // measurement 3, followed by its y angle.
        Toast.makeText(this, getString(R.string.measurement_) + ((int)e.getX()+1) + ", "+getString(R.string.angle_) + e.getY(),Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onNothingSelected() {

    }
}
