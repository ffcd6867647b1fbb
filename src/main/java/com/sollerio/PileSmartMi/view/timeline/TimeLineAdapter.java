/*
 * Binds a list of TimeLineModel entries into rows built from the time_line_adapter_item layout.
 * onCreateViewHolder inflates a row, caches its views, wires the row click to the optional
 * listener and sets the line margins once per holder. onBindViewHolder sets line visibility by
 * position, a new oval marker by status, the texts and the picture. The list is held by reference,
 * so a caller that changes it must notify the adapter.
 */
package com.sollerio.PileSmartMi.view.timeline;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollerio.PileSmartMi.R;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Rows of a timeline, top to bottom (Orientation.VERTICAL): a marker on a line joining the rows,
 * then the entry's title, date, name and picture. COMPLETED entries have a blue marker, INACTIVE
 * ones a grey marker. With withLinePadding the line stops short of the marker.
 */
public class TimeLineAdapter extends RecyclerView.Adapter<TimeLineAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view);
    }

    private static final int COLOR_COMPLETED = Color.parseColor("#4484f6");
    private static final int COLOR_INACTIVE = Color.parseColor("#cccccc");

    private List<TimeLineModel> feedList;
    private boolean withLinePadding;
    /**
     * May stay null; it is read at click time, so it can be set after rows exist.
     */
    private OnItemClickListener onItemClickListener;

    public TimeLineAdapter(List<TimeLineModel> feedList, Orientation orientation, boolean withLinePadding) {
        // The list may be null, which gives an empty timeline; orientation plays no part in
        // layout.
        this.feedList = feedList;
        this.withLinePadding = withLinePadding;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        View lineTop;
        View marker;
        View lineBottom;
        TextView title;
        TextView date;
        TextView name;
        ImageView image;

        ViewHolder(View itemView) {
            super(itemView);
            lineTop = itemView.findViewById(R.id.time_line_adapter_line_top);
            marker = itemView.findViewById(R.id.time_line_adapter_marker);
            lineBottom = itemView.findViewById(R.id.time_line_adapter_line_bottom);
            title = itemView.findViewById(R.id.time_line_adapter_title);
            date = itemView.findViewById(R.id.time_line_adapter_date);
            name = itemView.findViewById(R.id.time_line_adapter_name);
            image = itemView.findViewById(R.id.time_line_adapter_image);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.time_line_adapter_item, parent, false);
        final ViewHolder holder = new ViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener receives the row view, not its position.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v);
                }
            }
        });
        if (withLinePadding) {
            // 4dp of gap between each line and the marker; the casts need the lines' parent to be
            // a LinearLayout.
            int padding = (int) (4 * parent.getResources().getDisplayMetrics().density);
            ((LinearLayout.LayoutParams) holder.lineTop.getLayoutParams()).bottomMargin = padding;
            ((LinearLayout.LayoutParams) holder.lineBottom.getLayoutParams()).topMargin = padding;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        TimeLineModel model = feedList.get(position);
        // The first row hides its upper line and the last its lower one, so the line starts and
        // ends at a marker. INVISIBLE keeps the space so markers stay aligned, and a single row
        // hides both lines.
        holder.lineTop.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
        holder.lineBottom.setVisibility(position == getItemCount() - 1 ? View.INVISIBLE : View.VISIBLE);

        // A new drawable on every bind keeps rows from sharing one mutable colour.
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(model.getStatus() == OrderStatus.COMPLETED ? COLOR_COMPLETED : COLOR_INACTIVE);
        holder.marker.setBackground(dot);

        holder.title.setText(model.getTitle());
        holder.date.setText(model.getDate());
        holder.name.setText(model.getName());
        // Both branches set visibility because holders are reused; a null or empty URL hides the
        // picture.
        if (TextUtils.isEmpty(model.getImageUrl())) {
            holder.image.setVisibility(View.GONE);
        } else {
            holder.image.setVisibility(View.VISIBLE);
            Picasso.with(holder.image.getContext()).load(model.getImageUrl()).into(holder.image);
        }
    }

    @Override
    public int getItemCount() {
        return feedList == null ? 0 : feedList.size();
    }
}
