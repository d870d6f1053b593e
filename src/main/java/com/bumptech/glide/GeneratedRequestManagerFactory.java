/*
 * Glide calls build for every lifecycle it tracks. The factory passes all four arguments unchanged
 * to CXRequestManager, so each request manager Glide hands out is of that type.
 */
package com.bumptech.glide;

import android.content.Context;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.lorrevia.cxiao.util.glide.CXRequestManager;

/**
 * What Glide's annotation processor generates: every request manager is a CXRequestManager.
 */
final class GeneratedRequestManagerFactory implements RequestManagerRetriever.RequestManagerFactory {
    @Override
    public RequestManager build(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode,
                                Context context) {
        return new CXRequestManager(glide, lifecycle, treeNode, context);
    }
}
