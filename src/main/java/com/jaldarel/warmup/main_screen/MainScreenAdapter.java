/*
 * Supplies the main screen list with exactly one course row. The row is filled with a fixed title,
 * description and icon. A click on the row passes its adapter position to the listener registered
 * through setOnCourseSelectedListener, and MainActivity is that listener.
 */
package com.jaldarel.warmup.main_screen;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldarel.warmup.R;

public class MainScreenAdapter extends RecyclerView.Adapter {

    private Context context;
    //Interface for the callback when a row is clicked
    private OnCourseSelectedListener listener;

    public MainScreenAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // The list always holds one row, so only position 0 is ever bound.
        return 1;
    }

    public CourseViewHolder createCourseViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_main_screen_recyclerview, parent, false);
        return new CourseViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCourseRow((CourseViewHolder) holder, position);
    }

    public void setOnCourseSelectedListener(OnCourseSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnCourseSelectedListener {
        public void onCourseSelected(int position);
    }

    public void bindCourseRow(CourseViewHolder holder, int position) {
        // Turning off recycling keeps this holder from being reused for another position.
        holder.setIsRecyclable(false);
        // Only position 0 has content. Any other position would leave the row as inflated.
        switch (position) {
            case 0:
                holder.title.setText(context.getString(R.string.main_screen_course_title));
                holder.description.setText(context.getString(R.string.main_screen_course_description));
                holder.icon.setBackgroundResource(R.drawable.main_screen_logo_course);
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createCourseViewHolder(viewGroup, viewType);
    }

    /**
     * The constructor registers itself as the click handler for the whole row.
     */
    public class CourseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView icon;
        TextView title;
        TextView description;
        TextView level;

        public CourseViewHolder(View itemView) {
            super(itemView);

            icon = (ImageView) itemView.findViewById(R.id.image_view_main_screen_row_icon);
            title = (TextView) itemView.findViewById(R.id.text_view_main_screen_row_title);
            description = (TextView) itemView.findViewById(R.id.text_view_main_screen_row_descripton);
            level = (TextView) itemView.findViewById(R.id.text_view_main_screen_course_level);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Clicks made before a listener is set are ignored. getAdapterPosition can return
            // RecyclerView.NO_POSITION while the row is being laid out or removed.
            if (listener != null) {
                listener.onCourseSelected(getAdapterPosition());
            }
        }
    }
}
