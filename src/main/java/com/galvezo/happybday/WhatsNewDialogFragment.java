/*
 * Dialog fragment that announces new features and asks the user to continue, forwarding both
 * buttons to the hosting activity through NoticeDialogListener. onAttach casts the activity to
 * that interface, so the host must implement it. onCreateDialog then builds the AlertDialog whose
 * click handlers call the stored listener.
 */
package com.galvezo.happybday;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

public class WhatsNewDialogFragment extends DialogFragment {
    /**
     * Set in onAttach, which runs before onCreateDialog, so the click handlers find it filled in.
     */
    WhatsNewDialogFragment.NoticeDialogListener listener;

    public interface NoticeDialogListener{
        void onDialogPositiveClick(DialogFragment dialog);
        void onDialogNegativeClick(DialogFragment dialog);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        StringBuilder messageBuilder = new StringBuilder();
        messageBuilder.append("• New name: B’days!\n").append("• Clean & modern UI\n")
                .append("• Import b'days from Calendar\n").append("• Backup & restore your b’day list\n")
                .append("• Share your b’days with loved ones\n\n\n")
                .append("Tap continue to accept our updated Privacy Policy and Terms of Use.");

        builder.setPositiveButton(R.string.continue_title, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onDialogPositiveClick(WhatsNewDialogFragment.this);
            }
        });

        // The neutral terms button reports through onDialogNegativeClick, since the interface has
        // no neutral callback.
        builder.setNeutralButton(R.string.terms, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onDialogNegativeClick(WhatsNewDialogFragment.this);
            }
        });
        builder.create();
        // Message and title are set before the create() call that is returned, so the dialog that
        // is shown carries them.
        builder.setMessage(messageBuilder.toString()).setTitle("What's New?");

        return builder.create();
    }

    @Override
    public void onAttach(Activity activity){
        super.onAttach(activity);

        try{
            listener = (WhatsNewDialogFragment.NoticeDialogListener) activity;
        } catch(ClassCastException e){
            // Rethrows with the activity's description, so the message names the host that lacks
            // the interface.
            throw new ClassCastException(activity.toString() + " must implement NoticeDialogListener");
        }

    }
}
