// Stand-in for SmartTable (com.bin.david.form): turns a cell value into its text.
package com.bin.david.form.data.format;

public interface IFormat<T> {
    String format(T t);
}
