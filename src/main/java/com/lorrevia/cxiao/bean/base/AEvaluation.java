/*
 * Abstract observable bean for one evaluation record. It exposes category levels, name, group,
 * star count, score, remark and excellence type as strings. It also exposes actual content,
 * per-item scores, a mode value, a child appraise item and its group data.
 */
package com.lorrevia.cxiao.bean.base;

import com.lorrevia.cxiao.model.entity.AppraiseGroup;
import com.lorrevia.cxiao.model.entity.AppraiseItem;

import java.util.List;

public abstract class AEvaluation extends ObservableBean{

    public abstract String getUniqueId();
    public abstract String getFirstCategory();
    public abstract String getSecondCategory();
    public abstract String getName();
    public abstract String getGroupNo();
    public abstract String getStarNum();
    public abstract String getRecordScore();
    public abstract String getRemark();
    public abstract String getExcellentType();
    public abstract List<String> getActualContent();
    public abstract List<AppraiseItem.ItemScore> getItemScore();
    public abstract int getMode();
    public abstract AppraiseItem getChildItem();
    public abstract AppraiseGroup getEvaluationGroupData();
}
