// Stand-in for SmartTable (com.bin.david.form): a view that lays out and draws the columns and rows of its TableData.
package com.bin.david.form.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import com.bin.david.form.data.CellInfo;
import com.bin.david.form.data.column.Column;
import com.bin.david.form.data.format.bg.ICellBackgroundFormat;
import com.bin.david.form.data.format.draw.IDrawFormat;
import com.bin.david.form.data.format.draw.TextDrawFormat;
import com.bin.david.form.data.format.title.ITitleDrawFormat;
import com.bin.david.form.data.format.title.TitleDrawFormat;
import com.bin.david.form.data.style.FontStyle;
import com.bin.david.form.data.table.TableData;
import com.bin.david.form.matrix.MatrixHelper;
import java.util.List;

public class SmartTable<T> extends View {
    private static final int GRID_COLOR = Color.LTGRAY;

    private final TableConfig config = new TableConfig();
    private MatrixHelper matrixHelper;
    private TableData<T> tableData;
    private int[] columnWidths = new int[0];
    private int[] rowHeights = new int[0];
    private int titleHeight;
    private int tableWidth;
    private int tableHeight;
    private final Rect showRect = new Rect();
    private final Rect tableRect = new Rect();
    private final Rect cellRect = new Rect();
    private final CellInfo cellInfo = new CellInfo();

    public SmartTable(Context context) {
        this(context, null);
    }

    public SmartTable(Context context, AttributeSet attrs) {
        super(context, attrs);
        matrixHelper = new MatrixHelper();
    }

    public TableConfig getConfig() {
        return config;
    }

    public TableData<T> getTableData() {
        return tableData;
    }

    public void setTableData(TableData<T> tableData) {
        this.tableData = tableData;
        for (Column column : tableData.getColumns()) {
            column.getDatas().clear();
            column.fillData(tableData.getT());
        }
        measureTable();
        matrixHelper.reset();
        requestLayout();
        invalidate();
    }

    private void measureTable() {
        Paint paint = config.getPaint();
        List<Column> columns = tableData.getColumns();
        int rows = tableData.getT().size();
        columnWidths = new int[columns.size()];
        rowHeights = new int[rows];
        ITitleDrawFormat titleFormat = tableData.getTitleDrawFormat();
        titleHeight = (titleFormat != null ? titleFormat : new TitleDrawFormat()).measureHeight(config);
        tableWidth = 0;
        for (int c = 0; c < columns.size(); c++) {
            Column column = columns.get(c);
            config.getColumnTitleStyle().fillPaint(paint);
            float width = paint.measureText(name(column));
            config.getContentStyle().fillPaint(paint);
            IDrawFormat drawFormat = column.getDrawFormat() != null ? column.getDrawFormat() : new TextDrawFormat();
            for (int r = 0; r < rows && r < column.getDatas().size(); r++) {
                width = Math.max(width, paint.measureText(column.format(r)));
                rowHeights[r] = Math.max(rowHeights[r], drawFormat.measureHeight(column, r, config));
            }
            columnWidths[c] = (int) Math.ceil(width) + 2 * config.getHorizontalPadding();
            tableWidth += columnWidths[c];
        }
        tableHeight = titleHeight;
        for (int h : rowHeights) {
            tableHeight += h;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(tableWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(tableHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean movable = tableWidth > showRect.width() || tableHeight > showRect.height();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(movable);
        }
        // A drag here only moves the table by the finger's distance and stops when the finger
        // lifts; the library's MatrixHelper also flings the table.
        boolean handled = matrixHelper.handlerTouchEvent(event);
        invalidate();
        return handled;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        showRect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        if (tableData == null) {
            return;
        }
        tableRect.set(showRect.left, showRect.top, showRect.left + tableWidth, showRect.top + tableHeight);
        Rect zoomRect = matrixHelper.getZoomProviderRect(showRect, tableRect);
        List<Column> columns = tableData.getColumns();
        // fixed columns stop at the left edge; the others are clipped to the right of them
        int[] lefts = new int[columns.size()];
        int x = zoomRect.left;
        int fixedLeft = showRect.left;
        int fixedRight = showRect.left;
        for (int c = 0; c < columns.size(); c++) {
            lefts[c] = x;
            if (columns.get(c).isFixed()) {
                lefts[c] = Math.max(x, fixedLeft);
                fixedLeft = lefts[c] + columnWidths[c];
                fixedRight = fixedLeft;
            }
            x += columnWidths[c];
        }
        for (int pass = 0; pass < 2; pass++) {
            canvas.save();
            canvas.clipRect(pass == 0 ? fixedRight : showRect.left, showRect.top, showRect.right, showRect.bottom);
            for (int c = 0; c < columns.size(); c++) {
                if (columns.get(c).isFixed() == (pass == 1)) {
                    drawColumn(canvas, columns.get(c), c, lefts[c], zoomRect.top);
                }
            }
            canvas.restore();
        }
        Paint paint = config.getPaint();
        paint.setColor(GRID_COLOR);
        config.getTableGridFormat().drawTableBorderGrid(canvas, Math.max(zoomRect.left, showRect.left), showRect.top,
                Math.min(zoomRect.right, showRect.right), Math.min(zoomRect.bottom, showRect.bottom), paint);
    }

    private void drawColumn(Canvas canvas, Column column, int col, int left, int top) {
        Paint paint = config.getPaint();
        int right = left + columnWidths[col];
        // content rows scroll under the column title, which stays at the top
        canvas.save();
        canvas.clipRect(left, showRect.top + titleHeight, right, showRect.bottom);
        int y = top + titleHeight;
        ICellBackgroundFormat<CellInfo> bg = config.getContentCellBackgroundFormat();
        for (int r = 0; r < rowHeights.length && r < column.getDatas().size(); r++) {
            cellRect.set(left, y, right, y + rowHeights[r]);
            y += rowHeights[r];
            String value = column.format(r);
            cellInfo.set(column, column.getDatas().get(r), value, col, r);
            int textColor = config.getContentStyle().getTextColor();
            if (bg != null) {
                int color = bg.getBackGroundColor(cellInfo);
                if (color != TableConfig.INVALID_COLOR) {
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(color);
                    canvas.drawRect(cellRect, paint);
                }
                int color2 = bg.getTextColor(cellInfo);
                if (color2 != TableConfig.INVALID_COLOR) {
                    textColor = color2;
                }
            }
            config.getContentStyle().fillPaint(paint);
            paint.setColor(textColor);
            drawText(canvas, value, cellRect, paint);
            paint.setColor(GRID_COLOR);
            config.getTableGridFormat().drawContentGrid(canvas, col, r, cellRect, cellInfo, paint);
        }
        canvas.restore();
        cellRect.set(left, showRect.top, right, showRect.top + titleHeight);
        FontStyle titleStyle = config.getColumnTitleStyle();
        titleStyle.fillPaint(paint);
        drawText(canvas, name(column), cellRect, paint);
        paint.setColor(GRID_COLOR);
        config.getTableGridFormat().drawColumnTitleGrid(canvas, cellRect, column, col, paint);
    }

    private static void drawText(Canvas canvas, String text, Rect rect, Paint paint) {
        paint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fm = paint.getFontMetrics();
        canvas.drawText(text, rect.centerX(), rect.centerY() - (fm.ascent + fm.descent) / 2, paint);
    }

    private static String name(Column column) {
        return column.getColumnName() != null ? column.getColumnName() : "";
    }
}
