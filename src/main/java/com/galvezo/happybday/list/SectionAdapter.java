/*
 * Base adapter for sectioned lists with a pinned header. Subclasses map positions to sections and
 * build rows. getView passes each row to updateHeaderView with whether it starts its section.
 * onScroll forwards the first visible position to a SectionListView so it can redraw the header.
 */
package com.galvezo.happybday.list;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

public abstract class SectionAdapter extends BaseAdapter implements AbsListView.OnScrollListener, SectionIndexer
{
    public static final String TAG = SectionAdapter.class.getSimpleName();

    public abstract int getSectionForPosition(int position);

    public abstract int getPositionForSection(int section);

    public abstract void bindPinnedHeader(View view, int position, int alpha);

    public abstract View getItemView(int position, View convertView, ViewGroup parent);

    protected abstract void updateHeaderView(View view, int position, boolean isFirstInSection);

    // 0 for an invalid position or empty list, 2 for the last item of a section, 1 otherwise
    public int getPinnedHeaderState(int position)
    {
        if ((position < 0) || (getCount() == 0))
            return 0;
        // With sections starting at 0 and 5, position 4 finds next start 5 and equals 5 - 1, so it
        // returns 2. A result of -1 means there is no next section, which gives 1.
        int nextSectionStart = getPositionForSection(getSectionForPosition(position) + 1);
        if ((nextSectionStart != -1) && (position == nextSectionStart - 1))
            return 2;
        return 1;
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        if ((view instanceof SectionListView))
            ((SectionListView)view).updatePinnedHeader(firstVisibleItem);
    }

    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
    }

    public final View getView(int position, View convertView, ViewGroup parent)
    {
        View itemView = getItemView(position, convertView, parent);
        updateHeaderView(itemView, position, getPositionForSection(getSectionForPosition(position)) == position);
        return itemView;
    }
}
