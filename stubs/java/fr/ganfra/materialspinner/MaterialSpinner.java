package fr.ganfra.materialspinner;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatSpinner;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

/**
 * Stand-in for the material spinner library, which no registry serves: a Spinner with an optional
 * hint row and a floating label. With a hint (android:hint in the layout) the hint is row 0 ahead
 * of the adapter's rows, and the item-selected listener gets positions without it; the hint text
 * floats above the spinner as its label while a real row is selected or showFloatingLabel() asks.
 */
public class MaterialSpinner extends AppCompatSpinner {

    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int labelRoom;
    private CharSequence hint;
    private boolean floatingLabelVisible;

    public MaterialSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MaterialSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // The hint is read from android:hint here, whereas the library's spinner takes it from its
        // own ms_hint attribute. The stub reads none of the library's other ms_ styling
        // attributes.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.hint});
        hint = a.getText(0);
        a.recycle();
        float size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics());
        labelPaint.setTextSize(size);
        labelPaint.setColor(0xFF757575);
        labelRoom = (int) (size * 1.5f);
        setWillNotDraw(false);
        setPaddingSafe(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());
        setOnItemSelectedListener(null);
    }

    /** Sets the padding below the room kept for the floating label. */
    public void setPaddingSafe(int left, int top, int right, int bottom) {
        super.setPadding(left, top + labelRoom, right, bottom);
    }

    public void showFloatingLabel() {
        floatingLabelVisible = true;
        invalidate();
    }

    public void hideFloatingLabel() {
        floatingLabelVisible = false;
        invalidate();
    }

    @Override
    public void setAdapter(SpinnerAdapter adapter) {
        super.setAdapter(hint == null || adapter == null ? adapter : new HintAdapter(adapter));
    }

    @Override
    public void setOnItemSelectedListener(final OnItemSelectedListener listener) {
        super.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (hint != null) {
                    if (position != 0) {
                        showFloatingLabel();
                    } else {
                        hideFloatingLabel();
                    }
                }
                if (listener != null) {
                    listener.onItemSelected(parent, view, hint != null ? position - 1 : position, id);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                if (listener != null) {
                    listener.onNothingSelected(parent);
                }
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stub draws only the floating label, and it appears or disappears at once. The
        // library's spinner also draws an underline and error text and animates the label; this
        // stub has none of these.
        super.onDraw(canvas);
        if (floatingLabelVisible && hint != null) {
            canvas.drawText(hint.toString(), getPaddingLeft(), getPaddingTop() - labelRoom - labelPaint.ascent(), labelPaint);
        }
    }

    /** The given adapter's rows behind a first row that shows the hint. */
    private class HintAdapter extends BaseAdapter {

        private final SpinnerAdapter adapter;

        HintAdapter(SpinnerAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public int getCount() {
            return adapter.getCount() + 1;
        }

        @Override
        public Object getItem(int position) {
            return position == 0 ? hint : adapter.getItem(position - 1);
        }

        @Override
        public long getItemId(int position) {
            return position == 0 ? -1 : adapter.getItemId(position - 1);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return position == 0 ? hintView(parent, android.R.layout.simple_spinner_item)
                    : adapter.getView(position - 1, reusable(convertView), parent);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return position == 0 ? hintView(parent, android.R.layout.simple_spinner_dropdown_item)
                    : adapter.getDropDownView(position - 1, reusable(convertView), parent);
        }

        private View reusable(View convertView) {
            return convertView != null && convertView.getTag() == HintAdapter.this ? null : convertView;
        }

        private View hintView(ViewGroup parent, int layout) {
            TextView view = (TextView) LayoutInflater.from(getContext()).inflate(layout, parent, false);
            view.setText(hint);
            view.setTextColor(view.getHintTextColors());
            view.setTag(this);
            return view;
        }
    }
}
