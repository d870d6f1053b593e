// Stand-in for SmartTable (com.bin.david.form): one column of the table, with its title and cell values.
package com.bin.david.form.data.column;

import com.bin.david.form.data.format.IFormat;
import com.bin.david.form.data.format.draw.IDrawFormat;
import java.util.ArrayList;
import java.util.List;

public class Column<T> {
    private final String columnName;
    private final String fieldName;
    private final IFormat<T> format;
    private IDrawFormat<T> drawFormat;
    private boolean fixed;
    private final List<T> datas = new ArrayList<>();

    public Column(String columnName, String fieldName, IFormat<T> format) {
        this.columnName = columnName;
        this.fieldName = fieldName;
        this.format = format;
    }

    public String getColumnName() {
        return columnName;
    }

    public String getFieldName() {
        return fieldName;
    }

    /** Fills the cell values from the table rows; each row is a cell value here. */
    public void fillData(List<T> objects) {
        for (T t : objects) {
            addData(t, true);
            countColumnValue(t);
        }
    }

    protected void addData(T t, boolean isFoot) {
        if (isFoot) {
            datas.add(t);
        } else {
            datas.add(0, t);
        }
    }

    /** Hook for a count row; this stand-in draws none. */
    protected void countColumnValue(T t) {
    }

    public List<T> getDatas() {
        return datas;
    }

    public String format(int position) {
        T t = datas.get(position);
        String s = format != null ? format.format(t) : String.valueOf(t);
        return s != null ? s : "";
    }

    public IDrawFormat<T> getDrawFormat() {
        return drawFormat;
    }

    public void setDrawFormat(IDrawFormat<T> drawFormat) {
        this.drawFormat = drawFormat;
    }

    public boolean isFixed() {
        return fixed;
    }

    public void setFixed(boolean fixed) {
        this.fixed = fixed;
    }
}
