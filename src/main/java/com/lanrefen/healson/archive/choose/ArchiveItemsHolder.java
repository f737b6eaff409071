/*
 * Displays a list of plain title strings in a grid, taking the titles from the holder's bound
 * data. init inflates the layout and attaches an adapter over an empty array, and refresh swaps in
 * the current data and redraws.
 */
package com.lanrefen.healson.archive.choose;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.lanrefen.healson.counter.holder.BaseHolder;
import com.lanrefen.healson.counter.holder.CtxUtils;
import com.lanrefen.health.healson.R;

public class ArchiveItemsHolder extends BaseHolder<String[]> {
    private GridView gridView;
    private String[] titles;
    private ItemAdapter adapter;
    
    @Override
    protected View init() {
        View convertView = CtxUtils.inflate(R.layout.holder_archive_items);
        gridView = (GridView) convertView.findViewById(R.id.gridview);
        // Starts empty so that the adapter reports zero rows before refresh runs.
        titles = new String[0];
        adapter = new ItemAdapter();
        gridView.setAdapter(adapter);
        return convertView;
    }

    @Override
    public void refresh() {
        // A null data value is treated as no titles, so getCount has an array to read.
        titles = getData();
        if(titles == null)
            titles = new String[0];
        adapter.notifyDataSetChanged();
    }
    
    private class ItemAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public Object getItem(int position) {
            return titles[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if(convertView == null){
                // Only the title view is bound here, although the row layout is the same resource
                // the fragment fills with icons and counts.
                convertView = CtxUtils.inflate(R.layout.item_archive_items);
                holder = new ViewHolder();
                holder.titleText = (TextView) convertView.findViewById(R.id.tv_title);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder)convertView.getTag();
            }
            
            holder.titleText.setText(titles[position]);
            return convertView;
        }
        
    }
    
    private static class ViewHolder {
        private TextView titleText;
    }
}
