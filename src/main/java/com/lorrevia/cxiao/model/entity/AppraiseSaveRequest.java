/*
 * Request body for AppraiseApi.saveClassRecord that holds a category code and two nested results:
 * an item with the groups it was applied to, and a group with the items applied to it. Each
 * wrapper class holds a single field, so a caller builds from the innermost class outward: fill an
 * ItemWithGroups or GroupItems, wrap it, then pass the wrapper to setItemResult or setGroupResult.
 */
package com.lorrevia.cxiao.model.entity;

import java.util.List;

public class AppraiseSaveRequest {
    /**
     * With field-name serialization the key keeps this field's exact spelling.
     */
    private String appraiseCatagoryCode;
    private GroupResult groupResult;
    private ItemResult itemResult;

    public void setAppraiseCatagoryCode(String appraiseCatagoryCode) {
        this.appraiseCatagoryCode = appraiseCatagoryCode;
    }

    public void setGroupResult(GroupResult groupResult) {
        this.groupResult = groupResult;
    }

    public void setItemResult(ItemResult itemResult) {
        this.itemResult = itemResult;
    }

    public static class ItemResult {
        private ItemWithGroups item;

        public void setItem(ItemWithGroups item) {
            this.item = item;
        }
    }

    /**
     * Pairs one item uniqueId with the list of AppraiseGroup objects it applies to.
     */
    public static class ItemWithGroups {
        private String uniqueId;
        private List<AppraiseGroup> groups;

        public void setUniqueId(String uniqueId) {
            this.uniqueId = uniqueId;
        }

        public void setGroups(List<AppraiseGroup> groups) {
            this.groups = groups;
        }
    }

    public static class GroupResult {
        private GroupItems group;

        public void setGroup(GroupItems group) {
            this.group = group;
        }
    }

    /**
     * Pairs one groupNo with full AppraiseItem objects, so each item's AppraiseRecord travels
     * inside the request.
     */
    public static class GroupItems {
        private String groupNo;
        private List<AppraiseItem> items;

        public void setGroupNo(String groupNo) {
            this.groupNo = groupNo;
        }

        public void setItems(List<AppraiseItem> items) {
            this.items = items;
        }
    }
}
