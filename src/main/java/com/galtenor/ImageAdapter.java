/*
 * Backs the icon grid with 85 square ImageView cells, decoding each cell's JPEG from the app
 * assets every time the cell is bound, with no caching. New cells take their side length from
 * MainActivity's cellSize, so the Context passed in must be that activity. Recycled cells keep
 * their size and scale type and only get a new bitmap.
 */
package com.galtenor;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

public class ImageAdapter extends BaseAdapter {

    private Context mContext;

    public ImageAdapter(Context c) {
        mContext = c;
    }

    public int getCount() {
        return 85;
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    // One ImageView a cell, cellSize by cellSize, showing the icon that a tap on it copies
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        if (convertView == null) {
            int size = (int) ((MainActivity) mContext).cellSize;
            imageView = new ImageView(mContext);
            imageView.setLayoutParams(new GridView.LayoutParams(size, size));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            imageView = (ImageView) convertView;
        }

        // The first two grid cells show icons 83 and 84
        int icon = position == 0 ? 83 : position == 1 ? 84 : position - 2;
        // Position 0 gives icon 83 and so eroticon_084.jpg, while position 2 gives icon 0 and
        // eroticon_001.jpg. A missing asset is only logged, which leaves a recycled cell showing
        // its old bitmap.
        try (InputStream in = mContext.getAssets().open(String.format("eroticon_%03d.jpg", icon + 1))) {
            imageView.setImageBitmap(BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return imageView;
    }
}
