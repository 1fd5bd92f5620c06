/*
 * Keeps the compound drawables in step with the text. The constructor loads the clear icon and
 * registers a watcher whose onTextChanged calls updateIcons, and setStartIconDrawable also ends in
 * updateIcons. onTouchEvent turns a finger lift over the end strip into setText(""), which fires
 * the watcher again and hides the clear icon.
 */
package com.galvezo.happybday.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.galvezo.happybday.R;

/**
 * A search field: an EditText with an icon at its start and a clear button at its end that shows
 * while there is text.
 */
public class ClearableEditText extends AppCompatEditText {

    /**
     * May be null, and updateIcons passes it through as-is, so null means no start icon.
     */
    private Drawable startIcon;
    private final Drawable clearIcon;

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        clearIcon = ContextCompat.getDrawable(context, R.drawable.ic_clear_white_24dp);
        // setCompoundDrawables draws with the bounds already set on each drawable, so bounds have
        // to be set here; without them the icon would have zero size.
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateIcons();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void setStartIconDrawable(Drawable icon) {
        startIcon = icon;
        if (startIcon != null) {
            startIcon.setBounds(0, 0, startIcon.getIntrinsicWidth(), startIcon.getIntrinsicHeight());
        }
        updateIcons();
    }

    private void updateIcons() {
        // The clear icon is shown only while there is text. For example, length 0 gives null at
        // the end, and typing "a" makes length 1 and shows clearIcon.
        setCompoundDrawables(startIcon, null, length() > 0 ? clearIcon : null, null);
    }

    /** A tap on the clear button empties the field. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the lift is tested, so down and move still reach super. The hit strip starts one
        // icon width in from the right padding: width 400, padding 16 and icon 24 count taps at x
        // ≥ 360.
        if (event.getAction() == MotionEvent.ACTION_UP && length() > 0
                && event.getX() >= getWidth() - getPaddingRight() - clearIcon.getIntrinsicWidth()) {
            // Emptying the text triggers onTextChanged, which removes the clear icon. Returning
            // true keeps super from also handling the lift.
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
