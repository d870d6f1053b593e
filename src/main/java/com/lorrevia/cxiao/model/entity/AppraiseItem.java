/*
 * Model of one evaluation item decoded from the server. Items form a tree through childItems, and
 * each item also lists sub-items as SonAppraiseItem entries, score options as ItemScore and the
 * groups it applies to. The attached AppraiseRecord holds one saved evaluation; callers read it
 * and may replace it or edit its score, star count, excellence type and uuid.
 * AppraiseSaveRequest.GroupItems sends a list of these items back to the server.
 */
package com.lorrevia.cxiao.model.entity;

import java.util.List;

public class AppraiseItem extends BaseEntity {
    private String uniqueId;
    private String parentUniqueId;
    private String name;
    private String remark;
    /**
     * itemLevel is a String here but an int in SonAppraiseItem, so the two cannot be compared
     * directly.
     */
    private String itemLevel;
    private int isAppraised;
    private List<AppraiseGroup> groups;
    /**
     * A flat list of SonAppraiseItem objects, kept apart from the recursive childItems.
     */
    private List<SonAppraiseItem> sonAppraiseItemDTOS;
    private List<ItemScore> itemScores;
    /**
     * Children are full AppraiseItem objects, so the tree can nest to any depth; the list stays
     * null unless it is populated.
     */
    private List<AppraiseItem> childItems;

    /**
     * Static nested class, so it can be created without an enclosing AppraiseItem; only name and
     * uniqueId can be read.
     */
    public static class SonAppraiseItem {
        private String uniqueId;
        private String name;
        private int itemLevel;
        private String parentUniqueId;

        public String getName() {
            return name;
        }

        public String getUniqueId() {
            return uniqueId;
        }
    }

    private AppraiseRecord appraiseRecord;
    /**
     * Static nested record of one evaluation; uuid, score, starNum and excellentType can be set in
     * place, while groupNo, itemUuid, msgUuid and fromUserType have no accessors.
     */
    public static class AppraiseRecord {
        private String uuid;
        private String groupNo;
        private String itemUuid;
        /**
         * score and starNum are Strings, so a caller must parse them for any numeric use.
         */
        private String score;
        private String starNum;
        private String categoryCode;
        private String excellentType;
        private String msgUuid;
        private String fromUserType;

        public void setExcellentType(String excellentType) {
            this.excellentType = excellentType;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public void setStarNum(String starNum) {
            this.starNum = starNum;
        }
        public String getExcellentType() {
            return excellentType;
        }

        public String getUuid() {
            return uuid;
        }

        public String getScore() {
            return score;
        }

        public String getStarNum() {
            return starNum;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }

        public String getCategoryCode() {
            return categoryCode;
        }
    }

    /**
     * Apart from setAppraiseRecord, this is the only setter on the item itself; its other fields
     * can only be read.
     */
    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public String getName() {
        return name;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public String getItemLevel() {
        return itemLevel;
    }

    public List<AppraiseItem> getChildItems() {
        return childItems;
    }

    public AppraiseRecord getAppraiseRecord() {
        return appraiseRecord;
    }

    /**
     * Replaces the whole record, while the setters on AppraiseRecord change the existing one in
     * place.
     */
    public void setAppraiseRecord(AppraiseRecord appraiseRecord) {
        this.appraiseRecord = appraiseRecord;
    }

    public String getRemark() {
        return remark;
    }

    public List<SonAppraiseItem> getSonAppraiseItemDTOS() {
        return sonAppraiseItemDTOS;
    }

    public List<AppraiseGroup> getGroups() {
        return groups;
    }

    /**
     * Unlike the other nested types this is an inner class, so each instance holds a reference to
     * an enclosing AppraiseItem.
     */
    public class ItemScore {
        private Long id;
        private String key;
        private String name;
        private String score;
        private String itemUniqueId;
        private String categoryCode;

        public String getScore() {
            return score;
        }

        public String getKey() {
            return key;
        }
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<ItemScore> getItemScores() {
        return itemScores;
    }
}
