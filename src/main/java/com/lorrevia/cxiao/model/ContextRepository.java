/*
 * Holds an Android Context for a repository that adds nothing else to BaseRepository.
 */
package com.lorrevia.cxiao.model;

import android.content.Context;

import com.lorrevia.cxiao.model.session.BaseRepository;

public class ContextRepository extends BaseRepository {
    Context context;

    public ContextRepository(Context context) {
        this.context = context;
    }
}
