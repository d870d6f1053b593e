/*
 * Filters and converts account lists for group display. GroupStatusFilter narrows the accounts by
 * a code value, and GroupConverter wraps each account as a GroupInfo. The filter's output type
 * matches the converter's input, so the two can be applied in sequence.
 */
package com.lorrevia.cxiao.model.convert;

import com.lorrevia.cxiao.bean.GroupInfo;
import com.lorrevia.cxiao.bean.base.AGroup;
import com.lorrevia.cxiao.model.bean.AccountInfo;

import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public final class GroupFilterMappers {
    public static class GroupStatusFilter implements Function<List<AccountInfo>, List<AccountInfo>> {
        @Override
        public List<AccountInfo> apply(List<AccountInfo> data) throws Exception {
            // Always returns a list, which is empty for null or empty input and never null.
            List<AccountInfo> result = new ArrayList<>();

            if (data == null || data.isEmpty()) {
                return result;
            }

            for (AccountInfo info : data) {
                // 只保留状态为 "1"、"2"、"3" 的项
                if ("2".equals(info.getScreenName())
                        || "3".equals(info.getScreenName())
                        || "1".equals(info.getScreenName())) {
                    result.add(info);
                }
            }

            return result;
        }
    }

    public static class GroupConverter implements Function<List<AccountInfo>, List<AGroup>> {
        @Override
        public List<AGroup> apply(List<AccountInfo> accountInfos) throws Exception {
            ArrayList<AGroup> list = new ArrayList<>();
            // The input must be non-null, because a null list makes the for-each throw
            // NullPointerException.
            for (AccountInfo info : accountInfos) {
                list.add(new GroupInfo(info));
            }
            return list;
        }
    }
}
