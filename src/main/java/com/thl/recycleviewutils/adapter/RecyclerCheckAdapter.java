package com.thl.recycleviewutils.adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * A RecyclerAdapter whose rows can be selected; a new list clears the selection.
 */
public class RecyclerCheckAdapter<T> extends RecyclerAdapter {

    private final TreeSet<Integer> checked = new TreeSet<>();

    public RecyclerCheckAdapter(Context context) {
        super(context);
    }

    @Override
    public void setDataHolders(List holders) {
        checked.clear();
        super.setDataHolders(holders);
    }

    @Override
    protected boolean isChecked(int position) {
        return checked.contains(position);
    }

    /** Selects the row, or unselects it when it was selected. */
    public void clickPosition(int position) {
        if (!checked.remove(position)) {
            checked.add(position);
        }
        notifyItemChanged(position);
    }

    public void selectAll() {
        for (int i = 0; i < getItemCount(); i++) {
            checked.add(i);
        }
        notifyDataSetChanged();
    }

    public void clearAll() {
        checked.clear();
        notifyDataSetChanged();
    }

    /** The data of the selected rows, in list order. */
    @SuppressWarnings("unchecked")
    public ArrayList<T> getSelectData() {
        ArrayList<T> data = new ArrayList<>();
        for (int position : checked) {
            data.add((T) dataHolders.get(position).getData());
        }
        return data;
    }
}
