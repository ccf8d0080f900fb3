/*
 * Builds the font list once in the constructor, with the default font first and asset fonts after
 * it in name order, and shows each entry in its own typeface. The selection is a path string
 * compared with each entry; a tap stores it, redraws the list, then calls the optional listener,
 * while setSelectedFontType changes it without calling back.
 */
package com.melvoza.camera.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvoza.camera.R;
import com.melvoza.camera.callback.PathCallback;
import com.ihongqiqu.util.DisplayUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The fonts to choose from: the system default (path null) and each font file under assets/fonts
 * (path "fonts/NAME"). A tap selects one and hands its path to the listener.
 */
public class FontAdapter extends RecyclerView.Adapter<FontAdapter.FontHolder> {

    private static final String FONT_DIR = "fonts";

    private final Context context;
    private final List<String> paths = new ArrayList<>();
    /**
     * Null until set, which matches the first entry, so the default font is highlighted before any
     * choice.
     */
    private String selectedFontType;
    private PathCallback listener;

    public FontAdapter(Context context) {
        this.context = context;
        // The null entry stands for Typeface.DEFAULT and always sits at position 0.
        paths.add(null);
        try {
            String[] names = context.getAssets().list(FONT_DIR);
            Arrays.sort(names);
            for (String name : names) {
                // Only names ending in lowercase ".ttf" or ".otf" are kept; other files in the
                // folder are left out.
                if (name.endsWith(".ttf") || name.endsWith(".otf")) {
                    paths.add(FONT_DIR + "/" + name);
                }
            }
        } catch (IOException e) {
            Log.e("FontAdapter", "no font list", e);
        }
    }

    public void setOnPathSelectedListener(PathCallback listener) {
        this.listener = listener;
    }

    public String getSelectedFontType() {
        return selectedFontType;
    }

    public void setSelectedFontType(String path) {
        selectedFontType = path;
        notifyDataSetChanged();
    }

    @Override
    public FontHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(context);
        int pad = DisplayUtils.dpToPx(context, 8);
        view.setPadding(pad, pad, pad, pad);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(context.getResources().getColor(R.color.viewer_bar_text));
        return new FontHolder(view);
    }

    @Override
    public void onBindViewHolder(FontHolder holder, int position) {
        String path = paths.get(position);
        TextView view = (TextView) holder.itemView;
        if (path == null) {
            view.setText(R.string.font_default);
            view.setTypeface(Typeface.DEFAULT);
        } else {
            // Strips the "fonts/" prefix and then the extension: "fonts/Serif Bold.otf" gives
            // "Serif Bold".
            String name = path.substring(FONT_DIR.length() + 1);
            view.setText(name.substring(0, name.lastIndexOf('.')));
            view.setTypeface(Typeface.createFromAsset(context.getAssets(), path));
        }
        // TextUtils.equals treats two nulls as equal, so the default entry matches a null
        // selection; resource 0 clears a highlight left on a recycled view.
        view.setBackgroundResource(TextUtils.equals(path, selectedFontType) ? R.drawable.blue_rect : 0);
        view.setOnClickListener(v -> {
            setSelectedFontType(path);
            if (listener != null) {
                listener.onPathSelected(path);
            }
        });
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    static class FontHolder extends RecyclerView.ViewHolder {
        FontHolder(View itemView) {
            super(itemView);
        }
    }
}
