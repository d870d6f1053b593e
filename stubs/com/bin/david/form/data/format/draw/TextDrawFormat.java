// Stand-in for SmartTable (com.bin.david.form): cells drawn as one line of text.
package com.bin.david.form.data.format.draw;

import com.bin.david.form.core.TableConfig;
import com.bin.david.form.data.column.Column;

public class TextDrawFormat<T> implements IDrawFormat<T> {
    @Override
    public int measureHeight(Column<T> column, int position, TableConfig config) {
        return config.getContentStyle().getTextSize() + 2 * config.getVerticalPadding();
    }
}
