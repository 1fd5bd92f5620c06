package com.galvezo.happybday.list;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * The section list view
 */
public class SectionListView extends ListView {

    /**
     * The class simple name, used as a tag
     */
    public static final String TAG = SectionListView.class.getSimpleName();

    /**
     * The pinned header height
     */
    private int pinnedHeaderHeight;

    /**
     * The pinned header width
     */
    private int pinnedHeaderWidth;

    /**
     * The pinned header view, holds the section header
     */
    private View pinnedHeaderView;
    // internal
    private boolean pinnedHeaderVisible;
    /**
     * Width and height specs from the last onMeasure, kept so updatePinnedHeader can re-measure
     * the header after rebinding its text.
     */
    private int measuredWidthSpec;
    private int measuredHeightSpec;

    /**
     * The loading view
     */
    View loadingView;

    boolean loadingActive = false;

    /**
     * The section adapter
     */
    private SectionAdapter sectionAdapter;

    /**
     * C'tor
     *
     * @param context Activity context
     */
    public SectionListView(Context context) {
        super(context);
    }

    /**
     * C'tor
     *
     * @param context Activity context
     * @param attrs List attributes
     */
    public SectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * C'tor
     *
     * @param context Activity context
     * @param attrs List attributes
     * @param defStyle List style
     */
    public SectionListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Set the section header view
     *
     * @param view the section view
     */
    public void setPinnedHeaderView(View view) {
        // A fading edge, once turned off here, is not restored if the header is later cleared with
        // null.
        pinnedHeaderView = view;
        // Disable vertical fading when the pinned header is present
        if (pinnedHeaderView != null) {
            setFadingEdgeLength(0);
        } else {
            pinnedHeaderVisible = false;
        }
        requestLayout();
    }

    /**
     * The header is not a real child of the list, so it is measured by hand with the list's own
     * specs after the list measures itself.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (pinnedHeaderView != null) {
            measuredWidthSpec = widthMeasureSpec;
            measuredHeightSpec = heightMeasureSpec;
            measureChild(pinnedHeaderView, widthMeasureSpec, heightMeasureSpec);
            pinnedHeaderWidth = pinnedHeaderView.getMeasuredWidth();
            pinnedHeaderHeight = pinnedHeaderView.getMeasuredHeight();
        }
    }

    /**
     * The header is laid out only when the list's bounds change. Scrolling repositions it through
     * updatePinnedHeader instead.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (pinnedHeaderView != null && changed) {
            pinnedHeaderView.layout(0, 0, pinnedHeaderWidth, pinnedHeaderHeight);
            updatePinnedHeader(getFirstVisiblePosition());
        }
    }

    /**
     * Update the pinned section header during scrolling
     *
     * @param firstVisibleItem the first visible position
     */
    public void updatePinnedHeader(int firstVisibleItem) {
        // Once a header view is set, this needs setAdapter to have run first, because
        // sectionAdapter is read right below.
        if (pinnedHeaderView == null) {
            return;
        }

        int state = sectionAdapter.getPinnedHeaderState(firstVisibleItem);

        // States from getPinnedHeaderState: 0 hides the header, 1 pins it at the top, and 2 lets
        // the next section push it up.
        switch (state) {
            // Header hidden
            case 0: {
                pinnedHeaderVisible = false;
                break;
            }

            // Header shown at the top
            case 1: {
                sectionAdapter.bindPinnedHeader(pinnedHeaderView, firstVisibleItem, 255);

                pinnedHeaderView.measure(measuredWidthSpec, measuredHeightSpec);
                pinnedHeaderView.layout(0, 0, pinnedHeaderWidth, pinnedHeaderHeight);
                pinnedHeaderVisible = true;
                break;
            }

            // Header pushed up by the next section
            case 2: {
                // If the list has no children yet, nothing is rebound and pinnedHeaderVisible
                // keeps its previous value.
                View firstView = getChildAt(0);

                if (firstView != null) {
                    int bottom = firstView.getBottom();
                    int headerHeight = pinnedHeaderView.getHeight();
                    // The height is 0 before the first layout. Forcing it to 1 keeps the alpha
                    // division below from dividing by zero.
                    headerHeight = headerHeight == 0 ? 1 : headerHeight;
                    int y;
                    int alpha;
                    // Worked example: with a header height of 40 and the first row's bottom at 10,
                    // y is -30 and alpha is (10 * 255) / 40 = 63. The header slides up as the row
                    // scrolls out.
                    if (bottom < headerHeight) {
                        y = (bottom - headerHeight);
                        alpha = ((headerHeight + y) * 255) / headerHeight;
                    } else {
                        y = 0;
                        alpha = 255;
                    }
                    sectionAdapter.bindPinnedHeader(pinnedHeaderView, firstVisibleItem, alpha);
                    pinnedHeaderView.measure(measuredWidthSpec, measuredHeightSpec);
                    // The stored measured height is used here rather than headerHeight, so the
                    // 0-to-1 substitution never changes the drawn size.
                    pinnedHeaderView.layout(0, y, pinnedHeaderWidth, y + pinnedHeaderHeight);

                    pinnedHeaderVisible = true;
                    break;
                }
            }
        }
    }

    /**
     * The header is drawn after the children so that it sits on top of the scrolled rows.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (pinnedHeaderVisible) {
            drawChild(canvas, pinnedHeaderView, getDrawingTime());
        }
    }

    /**
     * Set the loading view
     *
     * @param loadingView the loading view
     */
    public void setLoadingView(View loadingView) {
        this.loadingView = loadingView;
    }

    /**
     * Get the loading view
     *
     * @return the loading view
     */
    public View getLoadingView() {
        return loadingView;
    }

    /**
     * Set the list adapter
     *
     * @param adapter the view adapter
     */
    @Override
    public void setAdapter(ListAdapter adapter) {

        // Only SectionAdapter is accepted, because pinned-header state and scroll callbacks come
        // from it.
        if (!(adapter instanceof SectionAdapter)) {
            throw new IllegalArgumentException(SectionListView.class.getSimpleName()
                    + " must use adapter of type " + SectionAdapter.class.getSimpleName());
        }

        if (sectionAdapter != null) {
            this.setOnScrollListener(null);
        }

        sectionAdapter = ((SectionAdapter) adapter);

        // The adapter itself becomes the scroll listener and replaces any listener set earlier.
        this.setOnScrollListener((SectionAdapter) adapter);
        // Temporary footer added around setting the adapter
        View footer = new View(getContext());
        // ListView wraps the adapter for header and footer support only if a footer exists when
        // setAdapter runs. The throwaway footer forces that wrapping, so footers can still be
        // added later.
        super.addFooterView(footer);
        super.setAdapter(adapter);
        super.removeFooterView(footer);
    }

    /**
     * Returns the section adapter itself, not the wrapper ListView holds internally.
     */
    @Override
    public SectionAdapter getAdapter() {
        return sectionAdapter;
    }
}
