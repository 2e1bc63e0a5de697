/*
 * Supplies a grid with one fixed-size image cell per drawable id read from the circle colour
 * array, in array order, so a cell's position and item id both equal its index in that array. The
 * ids are loaded once in the constructor, and cells are recycled by reusing convertView.
 */
package belbevel.tifo.v2.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import belbevel.tifo.v2.utils.ArrayResources;

import java.util.ArrayList;

import tifo.belbevel.R;

/**
 * One cell per colour circle of R.array.circle_array; the position of a cell is the colour index.
 */
public class GridColorAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<Integer> circles;

    public GridColorAdapter(Context context) {
        this.context = context;
        this.circles = new ArrayResources(context, R.array.circle_array).getResourcesList();
    }

    @Override
    public int getCount() {
        return circles.size();
    }

    @Override
    public Object getItem(int position) {
        return circles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new ImageView(context);
            // 64 dp in pixels: at a density of 2.0 each cell is 128 px square. It is set only on
            // new views; recycled views keep theirs.
            int size = (int) (64 * context.getResources().getDisplayMetrics().density);
            imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
        }
        imageView.setImageResource(circles.get(position));
        return imageView;
    }
}
