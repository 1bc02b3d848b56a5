/*
 * Shows a list of Measure objects as rows of the item_measure layout in a RecyclerView.
 * onCreateViewHolder inflates a row, and the holder looks up its four text views once.
 * onBindViewHolder fills those views from the Measure at the row's position, and the type field
 * picks which angle values go into the second line. A click on a row goes through the holder to an
 * optional listener along with the row's adapter position. The list is kept by reference, so
 * changes to it show only after the adapter is notified.
 */
package com.zalbetia.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalbetia.anglemeterswift.R;
import com.zalbetia.data.Measure;

import java.util.List;

/**
 * Rows of saved measurements. The type picks which angles a row shows: 0 single angle, 1 bubble
 * level (horizontal and vertical), 2 photo (angle and bearing).
 */
public class MeasureListAdapter extends RecyclerView.Adapter<MeasureListAdapter.MeasureViewHolder> {

    private final LayoutInflater inflater;
    private final Context context;
    private final List<Measure> listMeasure;
    /**
     * Public and read on every bind, so a new value takes effect for rows bound afterwards; any
     * value other than 1 or 2 falls back to the single angle.
     */
    public int type;
    /**
     * Null until setClickListener is called; until then, row clicks do nothing.
     */
    private OnRecyclerViewMeasureClickListener clickListener;

    public MeasureListAdapter(Context context, List<Measure> listMeasure, int type) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.listMeasure = listMeasure;
        this.type = type;
    }

    public void setClickListener(OnRecyclerViewMeasureClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public MeasureViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself; the parent is
        // passed only so the layout params in the row's layout take effect.
        return new MeasureViewHolder(inflater.inflate(R.layout.item_measure, parent, false));
    }

    @Override
    public void onBindViewHolder(MeasureViewHolder holder, int position) {
        Measure measure = listMeasure.get(position);
        holder.tvTitle.setText(measure.getTitle());
        String angles;
        // Example: with type 1 and angles 12.5 and -3.0, the row reads the horizontal_ text, then
        // "12.5°, ", then the vertical_ text, then "-3.0°".
        switch (type) {
            case 1:
                angles = context.getString(R.string.horizontal_) + measure.getAngleHorizontal() + "\u00B0, "
                        + context.getString(R.string.vertical_) + measure.getAngleVertical() + "\u00B0";
                break;
            case 2:
                // The bearing is already text, so it gets a ": " separator but no degree sign.
                angles = context.getString(R.string.angle_) + measure.getAnglePhoto() + "\u00B0, "
                        + context.getString(R.string.bearing) + ": " + measure.getBearing();
                break;
            default:
                angles = context.getString(R.string.angle_) + measure.getAngleSingle() + "\u00B0";
                break;
        }
        holder.tvAngles.setText(angles);
        holder.tvNote.setText(measure.getNote());
        holder.tvDate.setText(measure.getFormattedDate());
    }

    @Override
    public int getItemCount() {
        return listMeasure.size();
    }

    class MeasureViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tvTitle, tvAngles, tvNote, tvDate;

        MeasureViewHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tvItemTitle);
            tvAngles = (TextView) itemView.findViewById(R.id.tvItemAngles);
            tvNote = (TextView) itemView.findViewById(R.id.tvItemNote);
            tvDate = (TextView) itemView.findViewById(R.id.tvItemDate);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the data is changing,
            // and that value is passed on unchanged.
            if (clickListener != null) clickListener.itemMeasureClicked(v, getAdapterPosition());
        }
    }

    public interface OnRecyclerViewMeasureClickListener {
        void itemMeasureClicked(View view, int position);
    }
}
