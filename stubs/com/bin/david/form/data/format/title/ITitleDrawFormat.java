// Stand-in for SmartTable (com.bin.david.form): measures the column title row.
package com.bin.david.form.data.format.title;

import com.bin.david.form.core.TableConfig;

public interface ITitleDrawFormat {
    int measureHeight(TableConfig config);
}
