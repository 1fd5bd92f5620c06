/*
 * Builds an AlertDialog that lists CustomMenuItem entries through a MenuItemAdapter and passes the
 * tapped entry's itemId to an ItemSelectedListener. setListener may be called before or after
 * createDialog, because the click handler reads the listener field only when a row is tapped. Each
 * createDialog call builds a new dialog over the same adapter.
 */
package com.galvezo.happybday.menu;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import java.util.List;

public class ItemPickerDialog {
    private MenuItemAdapter adapter;
    private Activity activity;
    private ItemSelectedListener listener = null;

    public ItemPickerDialog(Activity activity, int adapterResourceId, List<CustomMenuItem> items, int backgroundColor) {
        this.activity = activity;
        adapter = new MenuItemAdapter(activity, items, backgroundColor);
        adapter.notifyDataSetChanged();
    }

    public Dialog createDialog(String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        // which is the tapped row's position; it is turned into that item's own itemId before the
        // callback.
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                CustomMenuItem menuItem = adapter.getMenuItem(which);
                // With no listener set, a tap is not reported.
                if (listener != null) {
                    listener.onItemSelected(menuItem.itemId);
                }
            }
        });
        builder.setInverseBackgroundForced(true);
        return builder.create();
    }

    public void setListener(ItemSelectedListener listener) {
        this.listener = listener;
    }

    public interface ItemSelectedListener {
        void onItemSelected(int itemId);
    }
}
