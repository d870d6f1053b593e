/*
 * Lists appraisal items either flat in items or grouped by class in classes, with itemLevel as an
 * int that is 0 when unset.
 */
package com.lorrevia.cxiao.model.entity;

import java.util.List;

public class AppraiseItemList extends BaseEntity {
    private int itemLevel;
    private List<AppraiseClass> classes;
    private List<AppraiseItem> items;

    public List<AppraiseClass> getClasses() {
        return classes;
    }

    public List<AppraiseItem> getItems() {
        return items;
    }

    public int getItemLevel() {
        return itemLevel;
    }

    /**
     * Inner class pairing a category name with its AppraiseGroup entries, giving a class, then
     * groups, then items nesting.
     */
    public class AppraiseClass {
        private String categoryName;
        private List<AppraiseGroup> groups;

        public List<AppraiseGroup> getGroups() {
            return groups;
        }

        public String getCategoryName() {
            return categoryName;
        }
    }
}
