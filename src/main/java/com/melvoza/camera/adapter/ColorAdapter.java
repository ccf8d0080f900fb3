/*
 * Shows a fixed palette as coloured squares and tracks one selected colour string. A tap stores
 * the colour, redraws the list so the frames move, then tells the optional listener;
 * setSelectedColor changes the selection without calling the listener.
 */
package com.melvoza.camera.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.melvoza.camera.R;
import com.melvoza.camera.callback.StringValueCallback;
import com.ihongqiqu.util.DisplayUtils;

/**
 * The text colours to choose from, as "#RRGGBB". A tap selects one and hands it to the listener.
 */
public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorHolder> {

    /**
     * Array order is the on-screen order and its length is the item count; each entry must be a
     * form Color.parseColor accepts, since every bind parses it.
     */
    private static final String[] COLORS = {"#FFFFFF", "#000000", "#F44336", "#FF9800", "#FFEB3B",
            "#4CAF50", "#2196F3", "#9C27B0"};

    private final Context context;
    /**
     * Starts at the first entry, so the first square is framed before any tap; a value matching no
     * entry leaves every square unframed.
     */
    private String selectedColor = COLORS[0];
    private StringValueCallback listener;

    public ColorAdapter(Context context) {
        this.context = context;
    }

    public void setOnValueChangedListener(StringValueCallback listener) {
        this.listener = listener;
    }

    public String getSelectedColor() {
        return selectedColor;
    }

    public void setSelectedColor(String color) {
        selectedColor = color;
        // Rebinds every item, because both the old and the new selection frames must be redrawn.
        notifyDataSetChanged();
    }

    @Override
    public ColorHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = new View(context);
        int size = DisplayUtils.dpToPx(context, 32);
        int margin = DisplayUtils.dpToPx(context, 4);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
        params.setMargins(margin, margin, margin, margin);
        view.setLayoutParams(params);
        return new ColorHolder(view);
    }

    @Override
    public void onBindViewHolder(ColorHolder holder, int position) {
        String color = COLORS[position];
        // The selected colour gets a thick frame in the selection colour, the others a thin grey one.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor(color));
        // Case-insensitive, so a stored "#ffffff" still frames the "#FFFFFF" square.
        boolean selected = color.equalsIgnoreCase(selectedColor);
        drawable.setStroke(DisplayUtils.dpToPx(context, selected ? 3 : 1),
                context.getResources().getColor(selected ? R.color.viewer_selected : R.color.viewer_unselected));
        holder.itemView.setBackground(drawable);
        // Set again on each bind because holders are recycled; the lambda captures this position's
        // colour, and the selection changes before the listener runs.
        holder.itemView.setOnClickListener(v -> {
            setSelectedColor(color);
            if (listener != null) {
                listener.onValueChanged(color);
            }
        });
    }

    @Override
    public int getItemCount() {
        return COLORS.length;
    }

    static class ColorHolder extends RecyclerView.ViewHolder {
        ColorHolder(View itemView) {
            super(itemView);
        }
    }
}
