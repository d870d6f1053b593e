/*
 * Abstract student evaluation bean exposing an icon, name, score string and medal data.
 */
package com.lorrevia.cxiao.bean.base;

import com.lorrevia.cxiao.model.entity.AppraiseCategory;

public abstract class AStudentEvaluation  extends ObservableBean {

   public abstract String getIcon() ;

   public abstract String getName();

   public abstract String getScore();

   public abstract AppraiseCategory.Medal getMedalData();
}
