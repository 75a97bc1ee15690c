/*
 * The view draws its list itself instead of using child views. selected and offsetY together place
 * every row: row i is drawn at the center plus (i - selected) rows plus offsetY. Dragging moves
 * offsetY and shifts selected by one row each time offsetY passes half a row. setData and
 * setDefault zero offsetY so the selected row rests centered.
 */
package com.albeza.albeza_shop.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;

/**
 * A wheel of text items: five rows show, the middle one is selected. Dragging moves the items, a
 * tap on a row selects it; on release the listener's endSelect gets the selected index and text.
 */
public class ScrollerNumberPicker extends View {
    private static final int SHOW_COUNT = 5;

    private ArrayList<String> dataList = new ArrayList<>();
    /**
     * Index into dataList, kept within 0..size-1 whenever the list is not empty.
     */
    private int selected;
    /**
     * Pixel shift of all rows from their rest position, held within plus or minus half an
     * itemHeight after each move.
     */
    private float offsetY;
    private float lastY, downY;
    /**
     * 40dp in pixels; on a density-3 screen that is 120 px, so five rows ask for 600 px.
     */
    private int itemHeight;
    private float textSize;
    /**
     * Movement between down and up smaller than this many pixels counts as a tap.
     */
    private int touchSlop;
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint linePaint = new Paint();
    private OnSelectListener onSelectListener;

    public ScrollerNumberPicker(Context context) {
        this(context, null);
    }

    public ScrollerNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
                getResources().getDisplayMetrics());
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                getResources().getDisplayMetrics());
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(Color.parseColor("#DDDDDD"));
    }

    /**
     * Shows the given items with the first one selected.
     */
    public void setData(ArrayList<String> list) {
        dataList = list == null ? new ArrayList<String>() : list;
        selected = 0;
        offsetY = 0;
        invalidate();
    }

    /**
     * Selects the item at index without calling the listener.
     */
    public void setDefault(int index) {
        if (dataList.isEmpty()) {
            return;
        }
        selected = Math.max(0, Math.min(index, dataList.size() - 1));
        offsetY = 0;
        invalidate();
    }

    /**
     * The selected text, or "" when there are no items.
     */
    public String getSelectedText() {
        if (dataList.isEmpty()) {
            return "";
        }
        return dataList.get(selected);
    }

    public int getListSize() {
        return dataList.size();
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for five rows of height but gives way to an exact or smaller height from the
        // parent.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(itemHeight * SHOW_COUNT, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
        for (int i = 0; i < dataList.size(); i++) {
            // With selected 3, item 5 and offsetY 10, y is centerY + 2 * itemHeight + 10, two rows
            // below the center.
            float y = centerY + (i - selected) * itemHeight + offsetY;
            // Rows more than one row beyond either edge are skipped because nothing of them would
            // show.
            if (y < -itemHeight || y > getHeight() + itemHeight) {
                continue;
            }
            String text = dataList.get(i);
            textPaint.setTextSize(textSize);
            // Long names are shrunk to the width.
            float width = textPaint.measureText(text);
            // Scaling textSize by the ratio keeps proportions: text 300 px wide in a 200 px view
            // is drawn at two thirds of its size.
            if (width > getWidth() && width > 0) {
                textPaint.setTextSize(textSize * getWidth() / width);
            }
            textPaint.setColor(i == selected ? Color.parseColor("#333333") : Color.parseColor("#AAAAAA"));
            // Subtracting half of ascent plus descent centers the glyphs vertically on y instead
            // of sitting them on it.
            float baseline = y - (textPaint.ascent() + textPaint.descent()) / 2;
            canvas.drawText(text, getWidth() / 2f, baseline, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dataList.isEmpty()) {
            return true;
        }
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps a parent such as a ScrollView from taking over the drag once it has
                // started.
                getParent().requestDisallowInterceptTouchEvent(true);
                downY = y;
                lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                offsetY += y - lastY;
                lastY = y;
                int before = selected;
                // Each pass moves one item per half row crossed: a downward drag of 1.6 rows from
                // offset 0 steps selected back twice and leaves offsetY at -0.4 row.
                while (offsetY > itemHeight / 2f && selected > 0) {
                    selected--;
                    offsetY -= itemHeight;
                }
                while (offsetY < -itemHeight / 2f && selected < dataList.size() - 1) {
                    selected++;
                    offsetY += itemHeight;
                }
                // At either end of the list the loops stop, so this clamp is what keeps the wheel
                // from being dragged past the first or last item.
                offsetY = Math.max(-itemHeight / 2f, Math.min(itemHeight / 2f, offsetY));
                if (before != selected && onSelectListener != null) {
                    onSelectListener.selecting(selected, getSelectedText());
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (event.getAction() == MotionEvent.ACTION_UP && Math.abs(y - downY) < touchSlop) {
                    // A tap selects the row it hit.
                    setDefault(selected + Math.round((y - getHeight() / 2f) / itemHeight));
                }
                // A drag that ends between rows needs this to snap the selected row back to the
                // center.
                offsetY = 0;
                invalidate();
                if (onSelectListener != null) {
                    // Called on every up or cancel, even when the selection did not change.
                    onSelectListener.endSelect(selected, getSelectedText());
                }
                break;
        }
        return true;
    }

    public interface OnSelectListener {
        void endSelect(int id, String text);

        void selecting(int id, String text);
    }
}
