/*
 * Wraps one of an AppraiseItem, an AppraiseGroup or a SonAppraiseItem, chosen by the constructor
 * used, and answers the AEvaluation getters from whichever is set. Each getter checks only the
 * sources that carry its value and returns null when none of them is set, so a non-null wrapper
 * can still yield null, e.g. getGroupNo on an item. The category, content and mode getters return
 * a constant null or 0 for all three kinds.
 */
package com.lorrevia.cxiao.bean;

import com.lorrevia.cxiao.bean.base.AEvaluation;
import com.lorrevia.cxiao.model.entity.AppraiseGroup;
import com.lorrevia.cxiao.model.entity.AppraiseItem;

import java.util.List;

public class EvaluationItem extends AEvaluation {
    private AppraiseItem item;
    private AppraiseItem.SonAppraiseItem sonItem;
    private AppraiseGroup group;

    public EvaluationItem(AppraiseItem childItem) {
        this.item = childItem;
    }

    public EvaluationItem(AppraiseGroup group) {
        this.group = group;
    }


    public EvaluationItem(AppraiseItem.SonAppraiseItem sonItem) {
        this.sonItem = sonItem;
    }

    @Override
    public String getName() {
        if (item != null) {
            return item.getName();
        } else if (group != null) {
            return group.getName();
        } else if (sonItem != null) {
            return sonItem.getName();
        }
        return null;
    }

    @Override
    public String getGroupNo() {
        if (group != null) {
            return group.getGroupNo();
        }
        return null;
    }

    @Override
    public List<AppraiseItem.ItemScore> getItemScore() {
        // An empty score list is turned into null, so callers see one case for "no scores" instead
        // of two.
        if (item != null && item.getItemScores() != null && !item.getItemScores().isEmpty()) {
            return item.getItemScores();
        }
        return null;
    }

    @Override
    public AppraiseItem getChildItem() {
        return item;
    }

    @Override
    public AppraiseGroup getEvaluationGroupData() {
        return group;
    }

    @Override
    public String getRemark() {
        // The group is checked before the item, and son items give no remark here.
        if (group != null) {
            return group.getRemark();
        }
        if (item != null) {
            return item.getRemark();
        }
        return null;
    }

    @Override
    public String getUniqueId() {
        // Groups give no unique id; only items and son items do.
        if (item != null) {
            return item.getUniqueId();
        }
        if (sonItem != null) {
            return sonItem.getUniqueId();
        }

        return null;
    }

    @Override
    public String getRecordScore() {
        // Score, star count and excellent type all come from the appraise record of the item or
        // the group. A son item, or a wrapper whose record is null, yields null.
        if (item != null && item.getAppraiseRecord() != null) {
            return item.getAppraiseRecord().getScore();
        } else if (group != null && group.getAppraiseRecord() != null) {
            return group.getAppraiseRecord().getScore();
        }
        return null;
    }

    @Override
    public String getStarNum() {
        if (item != null && item.getAppraiseRecord() != null) {
            return item.getAppraiseRecord().getStarNum();
        } else if (group != null && group.getAppraiseRecord() != null) {
            return group.getAppraiseRecord().getStarNum();
        }
        return null;
    }

    @Override
    public String getExcellentType() {
        if (item != null && item.getAppraiseRecord() != null) {
            return item.getAppraiseRecord().getExcellentType();
        } else if (group != null && group.getAppraiseRecord() != null) {
            return group.getAppraiseRecord().getExcellentType();
        }
        return null;
    }

    @Override
    public List<String> getActualContent() {
        return null;
    }

    @Override
    public String getSecondCategory() {
        return null;
    }

    @Override
    public String getFirstCategory() {
        return null;
    }

    @Override
    public int getMode() {
        return 0;
    }
}
