/*
 * Holds a list and an optional subtitle fixed at construction, since neither has a setter. Display
 * fields such as title, description, remark, level, tag and a list of item scores are filled in
 * afterwards through setters.
 */
package com.lorrevia.cxiao.bean;

import com.lorrevia.cxiao.model.entity.AppraiseItem;

import java.util.List;

public class EvaluationHolder {
    /**
     * Raw list, so its element type is up to the caller; it is stored as given, not copied.
     */
    private List list;
    private String subtitle;

    private String title;
    private String description;
    private String summary;
    private String remark;
    /**
     * Stays 0 until setLevel is called.
     */
    private int level;
    private String tag;
    private List<AppraiseItem.ItemScore> items;

    /**
     * Leaves the subtitle null.
     */
    public EvaluationHolder(List list) {
        this.list = list;
    }

    public EvaluationHolder(List list, String subtitle) {
        this.list = list;
        this.subtitle = subtitle;
    }

    public List getList() {
        return list;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public List<AppraiseItem.ItemScore> getItems() {
        return items;
    }

    public void setItems(List<AppraiseItem.ItemScore> items) {
        this.items = items;
    }
}
