/*
 * ArrayAdapter that draws CustomMenuItem rows from the custom_menu_item layout, painting every
 * row's background in one colour given at construction. Count, item and id lookups read the items
 * list this class keeps, and getItemId returns each entry's itemId rather than its position.
 * getView reuses rows through a ViewHolder stored as the view tag, so findViewById runs only when
 * a row is first inflated.
 */
package com.galvezo.happybday.menu;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvezo.happybday.R;

import java.util.ArrayList;
import java.util.List;

public class MenuItemAdapter extends ArrayAdapter {

    /**
     * Holds the list given to the constructor by reference; getCount, getMenuItem and removeItem
     * all work on it.
     */
    private List<CustomMenuItem> items = new ArrayList<>();
    private LayoutInflater inflater;
    private int backgroundColor;

    /**
     * Routed through getMenuItem so the ArrayAdapter machinery reads the same list as getCount.
     */
    @Override
    public Object getItem(int position) {
        return getMenuItem(position);
    }

    public MenuItemAdapter(Activity activity, List<CustomMenuItem> items, int backgroundColor) {
        // The superclass receives an array copy of the list, but the overrides here read items,
        // not that array.
        super(activity, R.layout.custom_menu_item, items.toArray(new CustomMenuItem[0]));
        this.items = items;
        inflater = activity.getLayoutInflater();
        this.backgroundColor = backgroundColor;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public CustomMenuItem getMenuItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return items.get(position).itemId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The background colour and view lookups are applied only on inflation; a recycled view
        // already carries them and its holder in the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.custom_menu_item, null);

            // configure view holder
            ViewHolder viewHolder = new ViewHolder();
            RelativeLayout relativeLayout = (RelativeLayout) convertView.findViewById(R.id.customMenuItemRelativeView);
            relativeLayout.setBackgroundColor(backgroundColor);
            viewHolder.mainText = (TextView) convertView.findViewById(R.id.customMenuMainTextView);
            viewHolder.subText = (TextView) convertView.findViewById(R.id.customMenuSubTextView);
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.customMenuIcon);
            convertView.setTag(viewHolder);
        }

        // fill data
        CustomMenuItem menuItem = getMenuItem(position);
        ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.mainText.setText(menuItem.title);
        // The subtitle view is set to GONE, taking no space, when the subtitle is null or empty.
        holder.subText.setVisibility(menuItem.subtitle != null && menuItem.subtitle.length() != 0 ? View.VISIBLE : View.GONE);
        holder.subText.setText(menuItem.subtitle);
        holder.icon.setImageDrawable(menuItem.icon);

        return convertView;
    }

    /**
     * Changes only the backing list; notifyDataSetChanged must still be called for the on-screen
     * list to refresh.
     */
    public void removeItem(int position) {
        items.remove(position);
    }

    /**
     * Caches the three child views of one row so getView can fill them without repeated lookups.
     */
    static class ViewHolder {
        protected TextView mainText;
        protected TextView subText;
        protected ImageView icon;
    }
}
