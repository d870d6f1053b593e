/*
 * Describes the outcome of an appraisal: a GroupResult and an ItemResult alongside the appraised
 * items, the item level, a star style string and a category code.
 */
package com.lorrevia.cxiao.model.entity;

import java.util.List;

public class AppraiseResult {
    private GroupResult groupResult;
    private ItemResult itemResult;
    private List<AppraiseItem> appraiseItems;
    private int itemLevel;
    private String starStyle;
    private String appraiseCatagoryCode;

    public String getAppraiseCatagoryCode() {
        return appraiseCatagoryCode;
    }

    public GroupResult getGroupResult() {
        return groupResult;
    }

    public List<AppraiseItem> getAppraiseItems() {
        return appraiseItems;
    }

    public ItemResult getItemResult() {
        return itemResult;
    }

    public int getItemLevel() {
        return itemLevel;
    }

    public String getStarStyle() {
        return starStyle;
    }


    /**
     * Result for a whole group: the AppraiseGroup, a date string and the total score, also kept as
     * a string, so summing or comparing scores needs parsing first.
     */
    public class GroupResult {
        private AppraiseGroup group;
        private String date;
        private String totalScore;

        public AppraiseGroup getGroup() {
            return group;
        }

        public String getTotalScore() {
            return totalScore;
        }
    }

    /**
     * Result for a single AppraiseItem.
     */
    public class ItemResult {
        private AppraiseItem item;

        public AppraiseItem getItem() {
            return item;
        }
    }
}
