/*
 * Supplies spinner rows that pair each string with the image resource at the same index. Both the
 * closed spinner and its drop-down list go through getCustomView, which inflates
 * spinner_value_layout and fills in its text and image.
 */
package com.ixvelor.downloader.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvelor.downloader.app.R;

public class SpinnerAdapter extends ArrayAdapter<String> {

    private Context ctx;
    private String[] contentArray;
    private Integer[] imageArray;

    /**
     * The textViewResourceId argument is ignored, because the layout and text view ids are fixed.
     * objectsImages must be at least as long as objects, since both arrays are indexed by the same
     * position.
     */
    public SpinnerAdapter(Context context, int textViewResourceId,
                          String[] objects, Integer[] objectsImages) {
        super(context, R.layout.spinner_value_layout, R.id.spinnerTextView,
                objects);
        ctx = context;
        contentArray = objects;
        imageArray = objectsImages;


    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    public View getCustomView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call and convertView is not used, so rows are never
        // reused.
        View mySpinner = inflater.inflate(R.layout.spinner_value_layout,
                parent, false);

        TextView txtView = mySpinner.findViewById(R.id.spinnerTextView);
        txtView.setText(contentArray[position]);

        ImageView imgView = mySpinner.findViewById(R.id.spinnerImages);
        imgView.setImageResource(imageArray[position]);


        return mySpinner;
    }


}
