/*
 * Generic holder for a list of items plus a separately stored count, with two flags, causeByFetch
 * and fetchInit. causeByFetch can only be set through the constructor and defaults to false.
 * fetchInit has a setter but no getter, so it shows up only in toString.
 */
package com.lorrevia.cxiao.bean;

import java.util.ArrayList;
import java.util.List;

public class ListData<T> {

    private boolean causeByFetch;
    private boolean fetchInit;
    private int count;
    private List<T> items;

    public ListData() {
    }

    public ListData(boolean causeByFetch) {
        this.causeByFetch = causeByFetch;
    }

    public List<T> getItems() {
        return items;
    }

    /**
     * A null list yields a new empty ArrayList that is not stored, so adding to the returned list
     * changes nothing here while items is null.
     */
    public List<T> getItemsOrEmpty() {
        if (items == null) {
            return new ArrayList<>();
        }
        return items;
    }

    public void setItems(List<T> items) {
        this.items = items;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isCauseByFetch() {
        return causeByFetch;
    }

    public void setFetchInit(boolean fetchInit) {
        this.fetchInit = fetchInit;
    }

    @Override
    public String toString() {
        // Prints the list's hashCode instead of its elements to keep output short; a null list
        // prints 0 for both size and hash, while an empty list prints size 0 but hash 1.
        return String.format("ListData@%d[causeByFetch:%s, fetchInit:%s, count:%d, listSize:%d, list:%d]",
                hashCode(), causeByFetch, fetchInit, count, items == null ? 0 : items.size(), items == null ? 0 : items.hashCode());
    }
}
