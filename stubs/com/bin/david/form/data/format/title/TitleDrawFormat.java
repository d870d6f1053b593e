// Stand-in for SmartTable (com.bin.david.form): column titles drawn as one line of text.
package com.bin.david.form.data.format.title;

import com.bin.david.form.core.TableConfig;

public class TitleDrawFormat implements ITitleDrawFormat {
    @Override
    public int measureHeight(TableConfig config) {
        return config.getColumnTitleStyle().getTextSize() + 2 * config.getVerticalPadding();
    }
}
