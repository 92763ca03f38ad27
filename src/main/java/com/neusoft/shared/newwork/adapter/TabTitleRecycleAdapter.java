/*
 * Shows each string of the given list in a bare TextView built in code, with no layout inflated.
 * The holder keeps no view references, so binding casts itemView back to TextView.
 */
package com.neusoft.shared.newwork.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * List of channel titles, one text row each (TabLayoutTitleActivity only declares a field of it).
 */
public class TabTitleRecycleAdapter extends RecyclerView.Adapter<TabTitleRecycleAdapter.TitleHolder> {

    /**
     * Held by reference, not copied. Edits to the caller's list appear only after a notify call.
     */
    private ArrayList<String> titles;

    public TabTitleRecycleAdapter(ArrayList<String> titles) {
        this.titles = titles;
    }

    @Override
    public TitleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is the TextView itself, which is why onBindViewHolder can cast itemView.
        return new TitleHolder(new TextView(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(TitleHolder holder, int position) {
        ((TextView) holder.itemView).setText(titles.get(position));
    }

    @Override
    public int getItemCount() {
        // An empty list shows no rows.
        return titles.size();
    }

    public static class TitleHolder extends RecyclerView.ViewHolder {
        public TitleHolder(View itemView) {
            super(itemView);
        }
    }
}
