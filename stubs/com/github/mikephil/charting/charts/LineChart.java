/*
 * Stand-in for the MPAndroidChart library, which no registry here serves: a small working line
 * chart with only the members that this app calls.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Draws each data set's line and points scaled to the data, the legend and the description, or
 * "No chart data available." when there is nothing to draw. A tap reports the nearest point.
 */
public class LineChart extends View {

    private static final float PADDING = 60f;
    private static final float TOUCH_RADIUS = 50f;

    private final Description description = new Description();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LineData data;
    private OnChartValueSelectedListener listener;
    private boolean touchEnabled = true;
    private float minX, maxX, minY, maxY;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Description getDescription() {
        return description;
    }

    public void clear() {
        data = null;
        invalidate();
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    /** Dragging and scaling are not offered by this stand-in; the chart always shows all data. */
    public void setDragEnabled(boolean enabled) {
    }

    /**
     * Also ignored here; in MPAndroidChart this turns pinch and double-tap zooming of both axes on
     * or off.
     */
    public void setScaleEnabled(boolean enabled) {
    }

    /** The chart is drawn at once, without animation. */
    public void animateY(int durationMillis) {
        invalidate();
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.listener = listener;
    }

    public void setData(LineData data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /** Recomputes the ranges of the axes from the data. */
    public void notifyDataSetChanged() {
        minX = minY = Float.MAX_VALUE;
        maxX = maxY = -Float.MAX_VALUE;
        if (isEmpty()) return;
        for (LineDataSet set : data.getDataSets()) {
            for (Entry e : set.getValues()) {
                minX = Math.min(minX, e.getX());
                maxX = Math.max(maxX, e.getX());
                minY = Math.min(minY, e.getY());
                maxY = Math.max(maxY, e.getY());
            }
        }
        invalidate();
    }

    private boolean isEmpty() {
        return data == null || data.getDataSets().isEmpty();
    }

    private float screenX(float x) {
        float range = maxX - minX == 0 ? 1 : maxX - minX;
        return PADDING + (x - minX) / range * (getWidth() - 2 * PADDING);
    }

    private float screenY(float y) {
        float range = maxY - minY == 0 ? 1 : maxY - minY;
        return getHeight() - PADDING - (y - minY) / range * (getHeight() - 2 * PADDING);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setTextSize(30);
        paint.setStyle(Paint.Style.FILL);
        if (isEmpty()) {
            paint.setColor(Color.rgb(247, 189, 51));
            // This stub writes the message from the left padding, whereas MPAndroidChart centres
            // it in the view.
            canvas.drawText("No chart data available.", PADDING, getHeight() / 2f, paint);
            return;
        }
        // This stub draws no axes, axis labels or grid lines, unlike MPAndroidChart, which draws
        // them by default.
        float legendX = PADDING;
        for (LineDataSet set : data.getDataSets()) {
            paint.setColor(set.getColor());
            paint.setStrokeWidth(set.getLineWidth() * 2);
            Entry prev = null;
            for (Entry e : set.getValues()) {
                if (prev != null) {
                    canvas.drawLine(screenX(prev.getX()), screenY(prev.getY()), screenX(e.getX()), screenY(e.getY()), paint);
                }
                prev = e;
            }
            paint.setColor(set.getCircleColor());
            for (Entry e : set.getValues()) {
                canvas.drawCircle(screenX(e.getX()), screenY(e.getY()), set.getCircleRadius() * 2, paint);
            }
            canvas.drawRect(legendX, getHeight() - 30, legendX + 20, getHeight() - 10, paint);
            paint.setColor(Color.BLACK);
            canvas.drawText(set.getLabel(), legendX + 30, getHeight() - 10, paint);
            legendX += 60 + paint.measureText(set.getLabel());
        }
        paint.setColor(Color.BLACK);
        // This stub puts the description in the top right corner; MPAndroidChart puts it in the
        // bottom right by default.
        canvas.drawText(description.getText(), getWidth() - PADDING - paint.measureText(description.getText()), PADDING / 2, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || event.getAction() != MotionEvent.ACTION_UP) return touchEnabled;
        Entry nearest = null;
        int nearestSet = -1;
        double nearestDistance = TOUCH_RADIUS;
        if (!isEmpty()) {
            for (int i = 0; i < data.getDataSets().size(); i++) {
                for (Entry e : data.getDataSets().get(i).getValues()) {
                    double d = Math.hypot(screenX(e.getX()) - event.getX(), screenY(e.getY()) - event.getY());
                    if (d <= nearestDistance) {
                        nearest = e;
                        nearestSet = i;
                        nearestDistance = d;
                    }
                }
            }
        }
        if (listener != null) {
            // A tap here always reports the nearest point and draws no highlight, whereas in
            // MPAndroidChart tapping the point that is already highlighted clears it and calls
            // onNothingSelected.
            if (nearest != null) listener.onValueSelected(nearest, new Highlight(nearest.getX(), nearest.getY(), nearestSet));
            else listener.onNothingSelected();
        }
        return true;
    }

    /**
     * Saves what the chart draws as a PNG named title + ".png" in the folder pathOnSD under
     * external storage. Returns whether it was written.
     */
    public boolean saveToPath(String title, String pathOnSD) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        draw(canvas);
        File file = new File(Environment.getExternalStorageDirectory() + pathOnSD, title + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return false;
        }
    }
}
