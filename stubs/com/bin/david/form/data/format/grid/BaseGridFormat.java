// Stand-in for SmartTable (com.bin.david.form): grid lines around every cell, each side can be turned off.
package com.bin.david.form.data.format.grid;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import com.bin.david.form.data.CellInfo;
import com.bin.david.form.data.column.Column;

public class BaseGridFormat implements IGridFormat {
    protected boolean isShowVerticalLine(int col, int row, CellInfo cellInfo) {
        return true;
    }

    protected boolean isShowHorizontalLine(int col, int row, CellInfo cellInfo) {
        return true;
    }

    protected boolean isShowColumnTitleVerticalLine(int col, Column column) {
        return true;
    }

    protected boolean isShowColumnTitleHorizontalLine(int col, Column column) {
        return true;
    }

    @Override
    public void drawContentGrid(Canvas canvas, int col, int row, Rect rect, CellInfo cellInfo, Paint paint) {
        drawGrid(canvas, rect, isShowVerticalLine(col, row, cellInfo), isShowHorizontalLine(col, row, cellInfo), paint);
    }

    @Override
    public void drawColumnTitleGrid(Canvas canvas, Rect rect, Column column, int col, Paint paint) {
        drawGrid(canvas, rect, isShowColumnTitleVerticalLine(col, column), isShowColumnTitleHorizontalLine(col, column), paint);
    }

    @Override
    public void drawTableBorderGrid(Canvas canvas, int left, int top, int right, int bottom, Paint paint) {
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(left, top, right, bottom, paint);
    }

    private void drawGrid(Canvas canvas, Rect rect, boolean vertical, boolean horizontal, Paint paint) {
        paint.setStyle(Paint.Style.STROKE);
        if (vertical) {
            canvas.drawLine(rect.right, rect.top, rect.right, rect.bottom, paint);
        }
        if (horizontal) {
            canvas.drawLine(rect.left, rect.bottom, rect.right, rect.bottom, paint);
        }
    }
}
