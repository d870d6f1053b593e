// Stand-in for SmartTable (com.bin.david.form): measures the cells of a column.
package com.bin.david.form.data.format.draw;

import com.bin.david.form.core.TableConfig;
import com.bin.david.form.data.column.Column;

public interface IDrawFormat<T> {
    int measureHeight(Column<T> column, int position, TableConfig config);
}
