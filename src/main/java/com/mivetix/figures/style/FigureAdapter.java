/*
 * Supplies the grid cells for one group of categories. Each cell shows the category title in
 * textColor. It also shows an icon read from the assets file "icons/" plus the exact title, loaded
 * through Glide with a fade-in. A solid textColor fill goes behind the icon. Cells follow the
 * SparseArray's index order, and each view's id is set to that index.
 */
package com.mivetix.figures.style;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.GenericTransitionOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import java.io.IOException;
import java.io.InputStream;

/**
 * This class represents the adapter for displaying figures in groups.
 */
class FigureAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final RequestBuilder<Drawable> requestBuilder;
    private final SparseArray<Category> categories;
    private final int textColor;

    FigureAdapter(LayoutInflater inflater, SparseArray<Category> categories, int textColor) {
        this.inflater = inflater;
        this.categories = categories;
        this.textColor = textColor;
        // Built once with a ColorDrawable of textColor and reused for every cell's background.
        requestBuilder = Glide.with(inflater.getContext())
                .load(new ColorDrawable(textColor))
                .apply(new RequestOptions());
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = inflater.inflate(R.layout.figure_item, parent, false);
        }
        TextView grid_item_title = view.findViewById(R.id.txt_title_f);
        ImageView iv_icon = view.findViewById(R.id.img_icon_fig);

        // valueAt walks the SparseArray in ascending key order: for keys 3 and 12, position 0 is
        // key 3 and position 1 is key 12.
        grid_item_title.setText(categories.valueAt(position).getTitle());
        grid_item_title.setTextColor(textColor);
        // The id becomes the position, not the category key, so with keys 3 and 12 the views get
        // ids 0 and 1.
        view.setId(position);

        try {
            // The asset name is the title unchanged. If the file is absent, the IOException skips
            // both the icon and the background.
            InputStream inputStream = inflater.getContext().getAssets().open("icons/" +
                    categories.valueAt(position).getTitle());
            // The drawable is fully decoded here, so the stream can be closed before Glide uses
            // it.
            Drawable iconDrawable = Drawable.createFromStream(inputStream, null);
            inputStream.close();
            // Set image using drawable
            Glide
                    .with(inflater.getContext())
                    .load(iconDrawable)
                    .transition(GenericTransitionOptions.with(android.R.anim.fade_in))
                    .into(iv_icon);

            ImageView bg = view.findViewById(R.id.bg_icon);
            requestBuilder.into(bg);
        } catch (IOException ignored) {
        }
        return view;
    }
}
