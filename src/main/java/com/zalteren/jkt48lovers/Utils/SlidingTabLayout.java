/*
 * setViewPager builds the tabs from the pager's adapter and registers a page listener. That
 * listener copies the pager's position and scroll offset into the strip's fields and asks it to
 * redraw, and the strip's onDraw turns those two fields into the indicator's place and colour. The
 * same listener scrolls this view so the current tab stays in sight. The pager must already have
 * its adapter when setViewPager is called, and setDistributeEvenly takes effect only on a later
 * setViewPager call.
 */
package com.zalteren.jkt48lovers.Utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs bound to a ViewPager: one TextView per page titled by the adapter's
 * getPageTitle, a tap selects that page, and an indicator under the selected tab follows the
 * pager as it scrolls.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * Picks the indicator colour for a tab position. During a swipe the colours of the two
     * neighbouring tabs are blended.
     */
    public interface TabColorizer {
        int getIndicatorColor(int position);
    }

    /**
     * Converted to pixels by the display density, e.g. 16 at density 2 gives 32 px on every side
     * of a tab.
     */
    private static final int TAB_PADDING_DIPS = 16;
    /**
     * Applied in sp units, so the tab text follows the user's font scale.
     */
    private static final int TAB_TEXT_SIZE_SP = 12;

    private final SlidingTabStrip mTabStrip;
    private ViewPager mViewPager;
    private boolean mDistributeEvenly;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHorizontalScrollBarEnabled(false);
        // Stretches the strip to at least the width of this view, so weighted tabs can share the
        // full width.
        setFillViewport(true);
        mTabStrip = new SlidingTabStrip(context);
        addView(mTabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * The redraw shows the new colours at once; no new binding is needed.
     */
    public void setCustomTabColorizer(TabColorizer tabColorizer) {
        mTabStrip.mColorizer = tabColorizer;
        mTabStrip.invalidate();
    }

    public void setDistributeEvenly(boolean distributeEvenly) {
        mDistributeEvenly = distributeEvenly;
    }

    public void setViewPager(ViewPager viewPager) {
        // Clears the tabs from an earlier binding so calling this again does not stack two rows.
        mTabStrip.removeAllViews();
        mViewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // position is the page on the left of the pair in view, and positionOffset runs
                // from 0 up toward 1 as the next page slides in.
                mTabStrip.mSelectedPosition = position;
                mTabStrip.mSelectionOffset = positionOffset;
                mTabStrip.invalidate();
                View tab = mTabStrip.getChildAt(position);
                // E.g. an offset of 0.5 on a 200 px tab adds 100 px, so the scroll moves halfway
                // across that tab.
                int extraOffset = tab != null ? (int) (positionOffset * tab.getWidth()) : 0;
                scrollToTab(position, extraOffset);
            }

            @Override
            public void onPageSelected(int position) {
                // Only one tab is left selected, and that state drives its selected look.
                for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                    mTabStrip.getChildAt(i).setSelected(i == position);
                }
            }
        });

        // Read once here, so later changes to the adapter's page count or titles do not change the
        // tabs.
        PagerAdapter adapter = viewPager.getAdapter();
        float density = getResources().getDisplayMetrics().density;
        int padding = (int) (TAB_PADDING_DIPS * density);
        TypedValue background = new TypedValue();
        // Resolves the theme's selectable background so that a tap on a tab shows the usual touch
        // feedback.
        getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, background, true);
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, TAB_TEXT_SIZE_SP);
            tab.setTypeface(Typeface.DEFAULT_BOLD);
            tab.setAllCaps(true);
            tab.setPadding(padding, padding, padding, padding);
            tab.setBackgroundResource(background.resourceId);
            tab.setText(adapter.getPageTitle(i));
            if (mDistributeEvenly) {
                // A width of 0 with weight 1 gives every tab an equal share of the strip.
                mTabStrip.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            } else {
                mTabStrip.addView(tab);
            }
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(position);
                }
            });
            // Sets the first selected state here, since onPageSelected fires only on later page
            // changes.
            tab.setSelected(i == viewPager.getCurrentItem());
        }
        mTabStrip.mSelectedPosition = viewPager.getCurrentItem();
        mTabStrip.mSelectionOffset = 0f;
        mTabStrip.invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mViewPager != null) {
            scrollToTab(mViewPager.getCurrentItem(), 0);
        }
    }

    private void scrollToTab(int position, int offset) {
        View tab = mTabStrip.getChildAt(position);
        if (tab != null) {
            int x = tab.getLeft() + offset;
            // Keeps 24 dp of the previous tab in view. E.g. at density 2, a tab whose left edge is
            // at 300 scrolls to 252; the first tab at rest scrolls to its own left edge.
            if (position > 0 || offset > 0) {
                // Keep a bit of the previous tab in view.
                x -= (int) (24 * getResources().getDisplayMetrics().density);
            }
            scrollTo(x, 0);
        }
    }

    /**
     * The LinearLayout holding the tabs; draws a thin bottom line and the indicator under the
     * selected tab, sliding toward the next one by the pager's offset.
     */
    private static class SlidingTabStrip extends LinearLayout {
        /**
         * The indicator colour used when no colorizer has been set.
         */
        private static final int DEFAULT_INDICATOR_COLOR = 0xFF33B5E5;

        private final Paint mPaint = new Paint();
        private final int mIndicatorThickness;
        private final int mBorderThickness;
        private TabColorizer mColorizer;
        private int mSelectedPosition;
        private float mSelectionOffset;

        SlidingTabStrip(Context context) {
            super(context);
            // A LinearLayout skips onDraw unless this is turned off, and the indicator and the
            // border line are drawn there.
            setWillNotDraw(false);
            float density = getResources().getDisplayMetrics().density;
            mIndicatorThickness = (int) (3 * density);
            mBorderThickness = (int) (1 * density);
        }

        private int indicatorColor(int position) {
            return mColorizer != null ? mColorizer.getIndicatorColor(position) : DEFAULT_INDICATOR_COLOR;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            int height = getHeight();
            // With no tabs, only the border line is drawn.
            if (getChildCount() > 0) {
                View selected = getChildAt(mSelectedPosition);
                int left = selected.getLeft();
                int right = selected.getRight();
                int color = indicatorColor(mSelectedPosition);
                // Slides the indicator toward the next tab by the offset. E.g. at 0.25, with this
                // tab at 0–100 and the next at 100–200, it covers 25–125.
                if (mSelectionOffset > 0f && mSelectedPosition < getChildCount() - 1) {
                    View next = getChildAt(mSelectedPosition + 1);
                    left = (int) (mSelectionOffset * next.getLeft() + (1f - mSelectionOffset) * left);
                    right = (int) (mSelectionOffset * next.getRight() + (1f - mSelectionOffset) * right);
                    color = blend(indicatorColor(mSelectedPosition + 1), color, mSelectionOffset);
                }
                mPaint.setColor(color);
                canvas.drawRect(left, height - mIndicatorThickness, right, height, mPaint);
            }
            // Drawn after the indicator, across the full width in translucent black, so it
            // overlaps the indicator's bottom pixels.
            mPaint.setColor(0x1A000000);
            canvas.drawRect(0, height - mBorderThickness, getWidth(), height, mPaint);
        }

        /**
         * Mixes each channel linearly and forces alpha to opaque; a ratio of 1 gives color1 and 0
         * gives color2. E.g. channels 200 and 100 at 0.25 give 200*0.25 + 100*0.75 = 125.
         */
        private static int blend(int color1, int color2, float ratio) {
            float inverse = 1f - ratio;
            int r = (int) (((color1 >> 16) & 0xFF) * ratio + ((color2 >> 16) & 0xFF) * inverse);
            int g = (int) (((color1 >> 8) & 0xFF) * ratio + ((color2 >> 8) & 0xFF) * inverse);
            int b = (int) ((color1 & 0xFF) * ratio + (color2 & 0xFF) * inverse);
            return 0xFF000000 | (r << 16) | (g << 8) | b;
        }
    }
}
