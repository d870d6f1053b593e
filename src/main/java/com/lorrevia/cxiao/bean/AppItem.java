/*
 * Adapts a PostItem to the AApp getters: the add icon reads the post's source, the type reads its
 * creation time and the name reads its avatar. Each getter returns null when the post is null.
 */
package com.lorrevia.cxiao.bean;

import com.lorrevia.cxiao.bean.base.AApp;
import com.lorrevia.cxiao.model.bean.PostItem;

public class AppItem extends AApp {
    private PostItem post;


    public AppItem(PostItem post) {
        this.post = post;
    }

    @Override
    public String getAddIcon() {
        return post != null ? post.getSource() : null;
    }

    @Override
    public String getType() {
        return post != null ? post.getCreatedAt() : null;
    }

    @Override
    public String getName() {
        return post != null ? post.getAvatar() : null;
    }
}
