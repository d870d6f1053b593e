/*
 * Holds two category lists side by side, one for improvement and one for praise, each read through
 * its own getter.
 */
package com.lorrevia.cxiao.model.entity;

import java.util.List;

public class AppraiseCategories {
    private List<AppraiseCategory> improvementCategories;
    private List<AppraiseCategory> praiseCategories;

    public List<AppraiseCategory> getImprovementCategories() {
        return improvementCategories;
    }

    public List<AppraiseCategory> getPraiseCategories() {
        return praiseCategories;
    }
}
