/*
 * Draws one text over the view's area. setWaterMark stores the text, grid size, alpha, size, slope
 * and chosen cell, then asks for a redraw. onDraw centres the text horizontally in each cell, with
 * its baseline at the cell's middle, rotated about that point.
 */
package com.jalvidor.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a watermark text over a picture: in every cell of a rows by columns grid, or (x, y above 0)
 * only in cell (x, y), slanted by the slope.
 */
public class WaterMarkView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String text = "";
    private int rows, columns, cellX, cellY;
    private float slope;

    public WaterMarkView(Context context) {
        this(context, null);
    }

    public WaterMarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GRAY);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setWaterMark(String text, int rows, int columns, float alpha, int textSize, float slope, int x, int y) {
        this.text = text == null ? "" : text;
        // Rows and columns are kept at 1 or more, so the cell sizes in onDraw never divide by
        // zero.
        this.rows = Math.max(1, rows);
        this.columns = Math.max(1, columns);
        this.slope = slope;
        this.cellX = x;
        this.cellY = y;
        // Alpha is clamped to 0..255 and truncated: 300 becomes 255, and 127.9 becomes 127.
        paint.setAlpha((int) Math.max(0, Math.min(255, alpha)));
        paint.setTextSize(textSize);
        invalidate();
    }

    public String getText() {
        return text;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cw = (float) getWidth() / columns, ch = (float) getHeight() / rows;
        for (int r = 1; r <= rows; r++) {
            for (int c = 1; c <= columns; c++) {
                // With x above 0, only cell (x, y) is drawn, so a y outside 1..rows draws nothing.
                // For example, x=2, y=1 on a 3 by 3 grid draws only the top middle cell.
                if (cellX > 0 && (c != cellX || r != cellY)) {
                    continue;
                }
                // On a view 300 px wide with 3 columns, cw is 100, so column 2 centres at x 150.
                float cx = (c - 0.5f) * cw, cy = (r - 0.5f) * ch;
                // save and restore keep each rotation to its own cell.
                canvas.save();
                canvas.rotate(slope, cx, cy);
                canvas.drawText(text, cx, cy, paint);
                canvas.restore();
            }
        }
    }
}
