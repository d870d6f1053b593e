/*
 * Converts a message-feed response into feed items for display. FeedListMapper filters out
 * unusable messages and wraps each remaining one in a FeedItem. It fills the item's sub-lists
 * through the media, favor, comment, time and message-user converters, then attaches place tags
 * built by convertTags.
 */
package com.lorrevia.cxiao.model.convert;

import com.lorrevia.cxiao.bean.FeedItem;
import com.lorrevia.cxiao.bean.SelectableItem;
import com.lorrevia.cxiao.bean.base.AFeed;
import com.lorrevia.cxiao.model.entity.BaseResponse;
import com.lorrevia.cxiao.model.entity.Message2;
import com.lorrevia.cxiao.model.entity.MessageResponse;
import com.lorrevia.cxiao.model.entity.ScreenCategory;
import com.lorrevia.cxiao.util.StringUtil;

import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public final class FeedMapper {
    public static class FeedListMapper implements Function<BaseResponse<MessageResponse>, List<AFeed>> {
        @Override
        public List<AFeed> apply(BaseResponse<MessageResponse> data) throws Exception {
            // A response that is not ok gives null before the body is read; an ok response with no
            // messages gives an empty list instead.
            if (!data.isOk()) {
                return null;
            }
            MessageResponse bodyResponse = data.getBody();
            if (bodyResponse == null) {
                return null;
            }

            List<Message2> feedList = bodyResponse.getMessages();

            // The converters are created once per call and reused for every message in the loop.
            MediaMapper.MediaConverter argFeedMediaConvert = new MediaMapper.MediaConverter();
            FavorMapper.FavorConverter argFavorConverter = new FavorMapper.FavorConverter();
            CommentMapper.CommentConverter argCommentConverter = new CommentMapper.CommentConverter();
            MTimeMapper.MTimeConverter argTimeConverter = new MTimeMapper.MTimeConverter();
            MessageUserMapper.MessageUserConverter argMsgReqConverter = new MessageUserMapper.MessageUserConverter();

            ArrayList<AFeed> result = new ArrayList<>();
            if (feedList != null && !feedList.isEmpty()) {
                for (Message2 feed : feedList) {
                    // Messages that are null, marked deleted or lack a uuid are skipped, so every
                    // returned item has a non-empty uuid.
                    if (feed == null || feed.isDeleted() || StringUtil.isEmpty(feed.getMsgUuid())) {
                        continue;
                    }

                    FeedItem item = new FeedItem(feed);
                    item.setMediaList(argFeedMediaConvert.apply(feed.getMedias()));
                    item.setFavorList(argFavorConverter.apply(feed.getAgrees()));
                    item.setCommentList(argCommentConverter.apply(feed.getComments()));
                    item.setTimeList(argTimeConverter.apply(feed.getTimes()));
                    item.setMessageUsers(argMsgReqConverter.apply(feed.getMessageUsers()));

                    item.setTeacherMienPlaces(convertTags(feed));

                    result.add(item);
                }
            }

            return result;
        }

        /**
         * Each tag wraps its actual place, reached through getSchoolPlace(), and tags whose inner
         * place is null are skipped. Returns null, not an empty list, when the message has no
         * tags.
         */
        private List<SelectableItem> convertTags(Message2 feed) {
            List<ScreenCategory.ScreenPlace> placeList = feed.getTeacherMienPlaces();

            if (placeList == null || placeList.isEmpty()) {
                return null;
            }

            ArrayList<SelectableItem> result = new ArrayList<>();

            for (ScreenCategory.ScreenPlace place : placeList) {
                ScreenCategory.ScreenPlace place2 = place.getSchoolPlace();
                if (place2 == null) {
                    continue;
                }

                SelectableItem item = new SelectableItem(place2);
                result.add(item);
            }

            return result;
        }
    }
}
