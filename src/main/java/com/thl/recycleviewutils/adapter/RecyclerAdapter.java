/*
 * A generic RecyclerView adapter that lets each RecyclerDataHolder choose its own layout and bind
 * its own row. The layout id doubles as the view type, so onCreateViewHolder can inflate it
 * directly. onBindViewHolder passes isChecked to the holder, and subclasses such as
 * RecyclerCheckAdapter override it to show selection.
 */
package com.thl.recycleviewutils.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.thl.recycleviewutils.RecyclerDataHolder;

import java.util.ArrayList;
import java.util.List;

public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    protected final List<RecyclerDataHolder> dataHolders = new ArrayList<>();

    public RecyclerAdapter(Context context) {
        this.context = context;
    }

    /**
     * Copies the holders into the adapter's own list, so later changes to the caller's list do not
     * show here; the whole list then redraws.
     */
    public void setDataHolders(List<? extends RecyclerDataHolder> holders) {
        dataHolders.clear();
        dataHolders.addAll(holders);
        notifyDataSetChanged();
    }

    /**
     * Rows in the base adapter are never checked.
     */
    protected boolean isChecked(int position) {
        return false;
    }

    @Override
    public int getItemViewType(int position) {
        // Rows that use the same layout share recycled views.
        return dataHolders.get(position).getLayoutId();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int layoutId) {
        View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // An empty anonymous holder that keeps no view references; binding works through itemView.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        dataHolders.get(position).onBindView(holder.itemView, position, isChecked(position));
    }

    @Override
    public int getItemCount() {
        return dataHolders.size();
    }
}
