// Stand-in for SmartTable (com.bin.david.form): background and text colour of a cell.
package com.bin.david.form.data.format.bg;

public interface ICellBackgroundFormat<T> {
    int getBackGroundColor(T t);

    int getTextColor(T t);
}
