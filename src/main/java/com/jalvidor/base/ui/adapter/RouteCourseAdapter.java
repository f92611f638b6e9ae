/*
 * Shows a learning route's courses in a RecyclerView. Each row gets the course name, its progress
 * as finished over total, a lock icon when the course is locked, and tv_time shown only when the
 * course asks for a reminder. Clicks go to an optional OnItemClickListener with the row's current
 * position. Holder looks up its four views once, when the row is created.
 */
package com.jalvidor.base.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.entity.RouteCourse;

import java.util.ArrayList;

/**
 * The courses of a learning route: name, progress, a lock on a locked course, and the row's
 * tv_time that the route screen fills with the countdown.
 */
public class RouteCourseAdapter extends RecyclerView.Adapter<RouteCourseAdapter.Holder> {
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private final ArrayList<RouteCourse> courses;
    /**
     * May be null. It is read at click time, so a listener set after the rows are bound still
     * takes effect.
     */
    private OnItemClickListener listener;

    public RouteCourseAdapter(ArrayList<RouteCourse> courses) {
        this.courses = courses;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_route_course, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, int position) {
        RouteCourse course = courses.get(position);
        holder.name.setText(course.getName());
        // With 3 of 10 courses finished, this shows "3/10".
        holder.progress.setText(course.getCourse_finished_num() + "/" + course.getCourse_total_num());
        holder.lock.setVisibility(course.isHas_lock() ? View.VISIBLE : View.GONE);
        // Only the visibility is set here; this adapter puts no text into tv_time.
        holder.time.setVisibility(course.isShow_reminder_time() ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                // The position is taken at click time, not at bind time, so the listener gets the
                // row's current place after any later moves. It is RecyclerView.NO_POSITION while
                // the row is being removed.
                listener.onItemClick(v, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return courses.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView progress;
        final TextView time;
        final ImageView lock;

        Holder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_course_name);
            progress = itemView.findViewById(R.id.tv_progress);
            time = itemView.findViewById(R.id.tv_time);
            lock = itemView.findViewById(R.id.iv_course_lock);
        }
    }
}
