/*
 * Adapts an array of Item tiles for a grid. Each position maps to the array element of the same
 * index. getView reuses a recycled tile when one is given and rebinds its colour, icon and text.
 */
package com.example.ashraf.newtest;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The tiles of gridViewFragment, each in its own colour with its icon and text.
 */
public class GridAdapter extends BaseAdapter {

    Context context;
    /**
     * Used as given; its length is the tile count and its indexes are the positions.
     */
    Item[] items;

    public GridAdapter(Context context, Item[] items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the id, since tiles have no other identifier.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated only when there is no recycled view to reuse.
            convertView = LayoutInflater.from(context).inflate(R.layout.grid_item, parent, false);
        }
        ImageView grid_item_image = convertView.findViewById(R.id.grid_item_image);
        TextView grid_item_text = convertView.findViewById(R.id.grid_item_text);

        // getColor is a colour value, not a resource id, while getImage is a drawable resource id.
        // All three are set on every call, so a reused tile keeps nothing of its old item.
        convertView.setBackgroundColor(items[position].getColor());
        grid_item_image.setImageResource(items[position].getImage());
        grid_item_text.setText(items[position].getText());
        return convertView;
    }
}
