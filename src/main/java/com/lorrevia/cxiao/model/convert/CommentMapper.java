/*
 * Converts server comments into AComment adapters and nests each comment's replies as sub-comments
 * by recursion.
 */
package com.lorrevia.cxiao.model.convert;

import com.lorrevia.cxiao.bean.CommentAdapter;
import com.lorrevia.cxiao.bean.base.AComment;
import com.lorrevia.cxiao.model.entity.MessageComment;

import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public final class CommentMapper {

    public static class CommentConverter implements Function<List<MessageComment>, List<AComment>> {
        @Override
        public List<AComment> apply(List<MessageComment> messageComments) throws Exception {
            // Null or empty input gives null, and the output list is created only when a kept item
            // appears, so [deleted A, B] yields [B] while [deleted A] yields null.
            if (messageComments != null && !messageComments.isEmpty()) {
                ArrayList<AComment> comments = null;
                for (MessageComment messageComment : messageComments) {
                    if (messageComment != null && !messageComment.isDeleted()) {
                        if (comments == null) {
                            comments = new ArrayList<>();
                        }
                        CommentAdapter comment = new CommentAdapter(messageComment);
                        comments.add(comment);
                        // Replies go through this same method, so nesting of any depth is
                        // converted, and a comment without live replies gets null sub-comments.
                        comment.setSubComments(apply(messageComment.getReplys()));
                    }
                }
                return comments;
            } else {
                return null;
            }
        }
    }
}
