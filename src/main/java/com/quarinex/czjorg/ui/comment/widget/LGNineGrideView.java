package com.quarinex.czjorg.ui.comment.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 九宫格图片: shows up to nine image URLs as square cells, three to a row. The image views are
 * made and filled by NineGridImageLoader; a tap on a cell reports its index to the listener.
 */
public class LGNineGrideView extends ViewGroup {

    private static final int MAX_COUNT = 9;
    private static final int COLUMNS = 3;

    private NineGridImageFactory imageFactory;
    private NineGridItemClickListener itemClickListener;
    private List<String> urls = new ArrayList<>();
    private int gap;

    public LGNineGrideView(Context context) {
        this(context, null);
    }

    public LGNineGrideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 4dp between cells
        gap = (int) (4 * getResources().getDisplayMetrics().density + 0.5f);
        imageFactory = NineGridImageLoader.getInstance();
    }

    public void setOnItemClickListener(NineGridItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Shows the first nine URLs; null or an empty list leaves the grid without cells. Image views
     * of an earlier call are reused, so cell i always reports index i.
     */
    public void setUrls(List<String> urls) {
        this.urls.clear();
        if (urls != null) {
            this.urls.addAll(urls.subList(0, Math.min(urls.size(), MAX_COUNT)));
        }
        while (getChildCount() > this.urls.size()) {
            removeViewAt(getChildCount() - 1);
        }
        while (getChildCount() < this.urls.size()) {
            final int index = getChildCount();
            ImageView imageView = imageFactory.createImageView(getContext());
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(index, v);
                    }
                }
            });
            addView(imageView);
        }
        for (int i = 0; i < this.urls.size(); i++) {
            imageFactory.displayImage(getContext(), this.urls.get(i), (ImageView) getChildAt(i));
        }
        requestLayout();
    }

    private int getCellSize(int width) {
        return Math.max(0, (width - getPaddingLeft() - getPaddingRight() - gap * (COLUMNS - 1)) / COLUMNS);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            width = getResources().getDisplayMetrics().widthPixels;
        }
        int cellSize = getCellSize(width);
        int count = getChildCount();
        int rows = (count + COLUMNS - 1) / COLUMNS;
        int height = getPaddingTop() + getPaddingBottom();
        if (rows > 0) {
            height += rows * cellSize + (rows - 1) * gap;
        }
        int cellSpec = MeasureSpec.makeMeasureSpec(cellSize, MeasureSpec.EXACTLY);
        for (int i = 0; i < count; i++) {
            getChildAt(i).measure(cellSpec, cellSpec);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cellSize = getCellSize(r - l);
        for (int i = 0, count = getChildCount(); i < count; i++) {
            int left = getPaddingLeft() + (i % COLUMNS) * (cellSize + gap);
            int top = getPaddingTop() + (i / COLUMNS) * (cellSize + gap);
            getChildAt(i).layout(left, top, left + cellSize, top + cellSize);
        }
    }

    /**
     * Tap on the cell at index (0-based, in the order of the URLs).
     */
    public interface NineGridItemClickListener {
        void onItemClick(int index, View view);
    }

    /**
     * Makes the image view of a cell and loads a URL into it.
     */
    public interface NineGridImageFactory {
        ImageView createImageView(Context context);

        void displayImage(Context context, String url, ImageView imageView);
    }
}
