/*
 * Carries the school's list of PositionalTitle entries.
 */
package com.lorrevia.cxiao.model.entity;

import java.util.List;

public class PositionalTitleResponse {
    private List<PositionalTitle> schoolPositionalTitles;

    public List<PositionalTitle> getSchoolPositionalTitles() {
        return schoolPositionalTitles;
    }
}
