/*
 * Carries the list of ScreenCategory entries, each holding its screen places.
 */
package com.lorrevia.cxiao.model.entity;

import java.util.List;

public class ScreenCategoryResponse {
    private List<ScreenCategory> schoolScreenCategoryDTOS;

    public List<ScreenCategory> getSchoolScreenCategoryDTOS() {
        return schoolScreenCategoryDTOS;
    }
}
