/*
 * Adapts comment and favor beans to the text interfaces of the feed summary layouts, reading names
 * and content straight from the beans. A comment names its reply target only when it answers
 * another comment whose author differs by user id or user type. Plain comments get a null target.
 */
package com.lorrevia.cxiao.ui.text;

import com.lorrevia.cxiao.bean.base.AComment;
import com.lorrevia.cxiao.bean.base.AFavor;
import com.lorrevia.cxiao.ui.view.feed.CommentPrecisLayout;
import com.lorrevia.cxiao.ui.view.feed.FavorPrecisLayout;
import com.lorrevia.cxiao.util.StringUtil;

/**
 * Holds only the two static provider classes.
 */
public final class FeedTextProviders {

    public static class CommentTextProvider implements CommentPrecisLayout.CommentTextProvider<AComment> {

        @Override
        public String getFromName(AComment comment) {
            return comment.getUserName();
        }

        @Override
        public String getToName(AComment comment) {
            // Example: user id 7 replying to user id 7 with the same user type gives null, but the
            // same id with a different user type returns the target's name.
            if (!StringUtil.isEmpty(comment.getReplyToCommentId())) {

                String fromUserId = comment.getUserId();
                String fromUserType = comment.getUserType();

                String toUserId = comment.getReplyToUserId();
                String toUserType = comment.getReplyToUserType();

                // The target name is returned when either the user id or the user type differs
                // from the author's. Otherwise it falls through to null.
                if (!StringUtil.equals(fromUserId, toUserId) ||
                        !StringUtil.equals(fromUserType, toUserType)) {
                    return comment.getReplyToUserName();
                }
            }

            // 留言评论
            return null;
        }

        @Override
        public String getContent(AComment comment) {
            return comment.getContent();
        }

        @Override
        public String getViewType(AComment t) {
            // No view type is supplied for comments.
            return null;
        }
    }

    public static class FavorTextProvider implements FavorPrecisLayout.NameProvider<AFavor> {
        @Override
        public String getName(AFavor favor) {
            return favor.getUserName();
        }
    }

}
