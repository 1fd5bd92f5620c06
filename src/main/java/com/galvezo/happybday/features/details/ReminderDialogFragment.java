/*
 * Dialog that lets the user pick a reminder time and a day counted in days before a birthday, then
 * hands the choice to the host activity. newInstance packs the starting values into arguments.
 * onCreateDialog reads them, inflates and prepares the content, and builds an AlertDialog; onStart
 * then replaces the Save handler so that it validates before closing. todayOffset marks which day
 * offset is today, which drives both the menu labels and the rule that a reminder for today must
 * lie in the future.
 */
package com.galvezo.happybday.features.details;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.PopupMenu;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.galvezo.happybday.R;

import org.joda.time.DateTime;

public class ReminderDialogFragment extends DialogFragment {

    TimePicker timePicker;

    TextView dateText;

    LinearLayout dateLayout;

    TextView dateTitle;

    /**
     * The host activity, set in onAttach; it receives the confirmed day offset, hour and minute.
     */
    ReminderTimeListener listener;
    /**
     * Both count days before the birthday; selectedDayOffset starts from the arguments and changes
     * through the popup menu.
     */
    int todayOffset, selectedDayOffset;
    int hour, minute;
    String title;

    public interface ReminderTimeListener {
        void onReminderSelected(int dayOffset, int hour, int minute);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // The host must implement ReminderTimeListener; otherwise attaching fails with a
            // clearer message.
            listener = (ReminderTimeListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement ReminderTimeListener");
        }
    }

    /**
     * Not the fragment's onCreateView; onCreateDialog calls it to build the dialog's content view.
     */
    public View createView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.action_reminder_dialog, container, false);

        timePicker = (TimePicker)view.findViewById(R.id.action_reminder_time_picker);
        dateLayout = (LinearLayout)view.findViewById(R.id.action_reminder_dialog_date_layout);
        dateText = (TextView)view.findViewById(R.id.action_reminder_dialog_date);
        dateTitle = (TextView)view.findViewById(R.id.action_reminder_dialog_date_title);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        dateTitle.setText(String.format("%s:", getString(R.string.reminder)));
        timePicker.setCurrentHour(hour);
        timePicker.setCurrentMinute(minute);
        timePicker.setIs24HourView(DateFormat.is24HourFormat(getContext()));

        dateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popupMenu = new PopupMenu(getContext(), v);

                // One entry per day from the birthday back to today, capped at 15. For example,
                // todayOffset 3 gives ids 0 to 3, labelled birthday, one day before, two days
                // before and today. A raised todayOffset of 1000000 gives 15 entries.
                int numOfDays = Math.min(todayOffset + 1, 15);
                for (int i = 0; i < numOfDays; i++) {
                    // The item id is the day offset itself and is read back on click.
                    popupMenu.getMenu().add(0, i, i, getDateLabel(i));
                }

                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        selectedDayOffset = item.getItemId();
                        updateDateText();
                        return true;
                    }
                });

                popupMenu.show();
            }
        });
        updateDateText();
    }

    private void updateDateText() {
        dateText.setText(getDateLabel(selectedDayOffset));
    }

    private String getDateLabel(int dayOffset) {
        String dateLabel;
        // Today is tested first, so when todayOffset is 0, offset 0 is labelled today rather than
        // birthday.
        if (dayOffset == todayOffset) {
            dateLabel = getString(R.string.today_title);
        } else if (dayOffset == 0) {
            dateLabel = getString(R.string.birthday);
        } else if (dayOffset == 1) {
            dateLabel = getString(R.string.reminder_1_day_before);
        } else {
            dateLabel = String.format(getString(R.string.days_before_format), dayOffset);
        }
        return dateLabel;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Arguments are read before createView and onViewCreated run below, because those use the
        // hour, the minute, the selected day and todayOffset.
        hour = getArguments().getInt("HOUR_ARGUMENT");
        minute = getArguments().getInt("MINUTE_ARGUMENT");
        selectedDayOffset = getArguments().getInt("DATE_ARGUMENT");
        title = getArguments().getString("TITLE_ARGUMENT");
        todayOffset = getArguments().getInt("TODAY_AS_DAYS_BEFORE_ARGUMENT");

        // A negative offset means no menu entry is "today"; use a value no entry can reach
        if (todayOffset < 0) {
            todayOffset = 1000000;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
                    // Left empty; onStart swaps in the handler that validates.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        // The content is inflated and prepared here by hand and then handed to the builder as the
        // dialog's view.
        LayoutInflater layoutInflater = getActivity().getLayoutInflater();
        View view = createView(layoutInflater, null, null);
        onViewCreated(view, null);
        builder.setView(view);


        return builder.create();
    }

    @Override
    public void onStart(){
        super.onStart();

        // The dialog buttons exist only once super.onStart has shown the dialog, so the listener
        // is attached afterwards. A listener set directly on the button keeps the dialog open
        // unless dismiss is called, so an invalid time shows a toast and the dialog stays.
        AlertDialog dialog = (AlertDialog) getDialog();
        if (dialog != null) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (isReminderTimeValid()) {
                                listener.onReminderSelected(selectedDayOffset,
                                        timePicker.getCurrentHour(),
                                        timePicker.getCurrentMinute());

                                dismiss();
                            } else {
                                Toast.makeText(getContext(), R.string.cant_set_reminder, Toast.LENGTH_LONG).show();
                            }
                        }
                    });
        }
    }

    // A reminder for today must be later than the current time
    public boolean isReminderTimeValid() {
        // Fails only for today's offset when the picked hour is earlier, or the same hour with a
        // minute that is not later. At 14:30, picking 14:30 or 13:59 fails and 14:31 passes; any
        // other day always passes.
        return !(selectedDayOffset == todayOffset &&
                timePicker.getCurrentHour() <= new DateTime().getHourOfDay() &&
                (timePicker.getCurrentHour() != new DateTime().getHourOfDay() ||
                        timePicker.getCurrentMinute() <= new DateTime().getMinuteOfHour()));
    }

    public static ReminderDialogFragment newInstance(String title, int hour, int minute, int daysBefore,
                                             int todayOffset) {
        Bundle args = new Bundle();
        args.putString("TITLE_ARGUMENT", title);
        args.putInt("HOUR_ARGUMENT", hour);
        args.putInt("MINUTE_ARGUMENT", minute);
        args.putInt("DATE_ARGUMENT", daysBefore);
        args.putInt("TODAY_AS_DAYS_BEFORE_ARGUMENT", todayOffset);

        ReminderDialogFragment dialog = new ReminderDialogFragment();
        dialog.setArguments(args);
        // Not cancelable, so a back press or an outside tap cannot close it; only Cancel or a
        // valid Save does.
        dialog.setCancelable(false);

        return dialog;
    }
}
