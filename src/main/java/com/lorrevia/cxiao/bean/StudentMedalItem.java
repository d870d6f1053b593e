/*
 * Adapts an AppraiseCategory.Medal to the AStudentEvaluation getters. The icon and name come
 * straight from the medal, and every getter returns null when no medal was given.
 */
package com.lorrevia.cxiao.bean;

import com.lorrevia.cxiao.bean.base.AStudentEvaluation;
import com.lorrevia.cxiao.model.entity.AppraiseCategory;

public class StudentMedalItem extends AStudentEvaluation {
    AppraiseCategory.Medal medal;


    public StudentMedalItem(AppraiseCategory.Medal medal) {
        this.medal = medal;
    }

    @Override
    public String getIcon() {
        if (medal != null) {
            return medal.getIcon();
        } else {
            return null;
        }
    }

    @Override
    public String getName() {
        if (medal != null) {
            return medal.getName();
        } else {
            return null;
        }
    }

    @Override
    public String getScore() {
        // The score is a nested object whose value string is returned. A medal without a score
        // object yields null rather than failing.
        if (medal != null && medal.getScore() != null) {
            return medal.getScore().getValue();
        } else {
            return null;
        }
    }

    @Override
    public AppraiseCategory.Medal getMedalData() {
        return medal;
    }
}
