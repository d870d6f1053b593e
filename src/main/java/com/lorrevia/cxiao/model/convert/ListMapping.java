/*
 * Flattens appraisal responses into the mixed list an EvaluationHolder carries: PairItem entries
 * act as headings and EvaluationItem entries are the rows beneath them. ListItemsMapper works from
 * a flat item list. SectionedListMapper picks either a group result or a single item result.
 * GroupedListMapper works from classes or, failing those, from plain items. The itemLevel value
 * decides the layout: level 1 lists items directly, and any other level lists each item's children
 * under its name. Every mapper returns null when the response body is missing.
 */
package com.lorrevia.cxiao.model.convert;

import com.lorrevia.cxiao.bean.EvaluationHolder;
import com.lorrevia.cxiao.bean.EvaluationItem;
import com.lorrevia.cxiao.bean.PairItem;
import com.lorrevia.cxiao.model.entity.AppraiseGroup;
import com.lorrevia.cxiao.model.entity.AppraiseItem;
import com.lorrevia.cxiao.model.entity.AppraiseItemList;
import com.lorrevia.cxiao.model.entity.AppraiseResult;
import com.lorrevia.cxiao.model.entity.BaseResponse;
import com.lorrevia.cxiao.util.StringUtil;

import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public class ListMapping {

    /** 映射成列表和条目 */
    public static class ListItemsMapper implements Function<BaseResponse<AppraiseResult>, EvaluationHolder>{

        /**
         * Each appraise item with at least one child becomes a heading PairItem, added only when
         * its name is not empty, followed by one EvaluationItem per non-null child. Items without
         * children add nothing, not even a heading. For example, item A with two children and item
         * B with none give [Pair A, Eval, Eval].
         */
        @Override
        public EvaluationHolder apply(BaseResponse<AppraiseResult> res) throws Exception {
            AppraiseResult res2 = res.getBody();
            if (res2 != null) {
                List<AppraiseItem> items = res2.getAppraiseItems();
                // A null or empty item list returns null instead of an empty holder.
                if (items != null && !items.isEmpty()) {

                    // The list is raw because headings and rows of different types share it.
                    ArrayList listData = new ArrayList<>();

                    for (AppraiseItem item: items) {

                        List<AppraiseItem.SonAppraiseItem> subItems = item.getSonAppraiseItemDTOS();
                        if (subItems == null || subItems.isEmpty()) {
                            continue;
                        }

                        String itemName = item.getName();
                        if (!StringUtil.isEmpty(itemName)) {
                            PairItem pairItem = new PairItem();
                            pairItem.setName(itemName);
                            listData.add(pairItem);
                        }

                        for (AppraiseItem.SonAppraiseItem subItem: subItems) {
                            if (subItem == null) {
                                continue;
                            }
                            listData.add(new EvaluationItem(subItem));
                        }
                    }

                    return new EvaluationHolder(listData);
                }
            }

            return null;
        }

    }

    public static class SectionedListMapper implements Function<BaseResponse<AppraiseResult>, EvaluationHolder> {

        /**
         * The group result wins when both results are present; the item result is used only when
         * there is no group. The category code, star style and level are copied onto whichever
         * holder is built. If neither branch applies, the method returns null.
         */
        @Override
        public EvaluationHolder apply(BaseResponse<AppraiseResult> res) throws Exception {
            AppraiseResult res2 = res.getBody();
            if (res2 != null) {
                String code = res2.getAppraiseCatagoryCode();
                AppraiseResult.GroupResult group = res2.getGroupResult();
                AppraiseResult.ItemResult node = res2.getItemResult();
                // The level decides below whether group items are listed directly (level 1) or
                // expanded into their children.
                int work = res2.getItemLevel();
                EvaluationHolder holder = null;
                if (group != null && group.getGroup() != null) {
                    holder = buildSectionList(group, work);
                    holder.setTitle(code);
                    holder.setDescription(res2.getStarStyle());
                    holder.setLevel(work);
                } else if (node != null && node.getItem() != null) {
                    holder = buildNodeList(node, work);
                    holder.setTitle(code);
                    holder.setDescription(res2.getStarStyle());
                    holder.setLevel(work);
                    // Only the item branch attaches the item's score list to the holder.
                    holder.setItems(node.getItem().getItemScores());
                }
                return holder;
            }

            return null;
        }

        /**
         * Builds rows for one group. At level 1, every non-null item is a row. At other levels,
         * each item with children contributes its name as a heading and its non-null children as
         * rows. The holder carries the group's total score, with the group number as remark and
         * the group name as summary, even when the group has no items.
         */
        private EvaluationHolder buildSectionList(AppraiseResult.GroupResult result, int work) {

            ArrayList listItems = new ArrayList<>();

            AppraiseGroup group = result.getGroup();
            List<AppraiseItem> items = group.getItems();

            if (items == null || items.isEmpty()) {
                // 没有子条目
            } else {
                for (AppraiseItem item : items) {
                    if (item == null) {
                        continue;
                    }
                    // For example, at level 2 an item named X with children c1 and c2 yields [Pair
                    // X, Eval c1, Eval c2], while at level 1 the same item yields [Eval X].
                    if (work == 1) {
                        listItems.add(new EvaluationItem(item));
                    } else {
                        List<AppraiseItem> subItems = item.getChildItems();

                        if (subItems == null || subItems.isEmpty()) {
                            continue;
                        }

                        String itemName = item.getName();
                        if (!StringUtil.isEmpty(itemName)) {
                            PairItem pairItem = new PairItem();
                            pairItem.setName(itemName);
                            listItems.add(pairItem);
                        }

                        for (AppraiseItem subItem : subItems) {
                            if (subItem == null) {
                                continue;
                            }
                            listItems.add(new EvaluationItem(subItem));
                        }
                    }
                }
            }

            EvaluationHolder ds = new EvaluationHolder(listItems, result.getTotalScore());
            ds.setRemark(group.getGroupNo());
            ds.setSummary(group.getName());

            return ds;
        }

        /**
         * Builds one row per non-null group of the item and tags the holder with the item's unique
         * id.
         */
        private EvaluationHolder buildNodeList(AppraiseResult.ItemResult result, int work) {

            AppraiseItem appraiseItem = result.getItem();
            ArrayList listItems = new ArrayList<>();
            if (appraiseItem != null) {
                List<AppraiseGroup> items = appraiseItem.getGroups();

                if (items == null || items.isEmpty()) {
                    // 没有子条目
                } else {
                    for (AppraiseGroup item : items) {
                        if (item == null) {
                            continue;
                        }
                        listItems.add(new EvaluationItem(item));
                    }
                }
            }

            EvaluationHolder ds = new EvaluationHolder(listItems);
            ds.setTag(appraiseItem.getUniqueId());

            return ds;
        }
    }

    /** 根据分组映射成列表和条目 */
    public static class GroupedListMapper implements Function<BaseResponse<AppraiseItemList>, EvaluationHolder> {

        /**
         * Classes take priority. When the class list is non-empty, each non-null class with groups
         * adds its category name as a heading and one row per non-null group, and the plain item
         * list is ignored. Without classes, the items are laid out by level just as in the section
         * builder.
         */
        @Override
        public EvaluationHolder apply(BaseResponse<AppraiseItemList> res) {

            AppraiseItemList appraiseItems = res.getBody();
            if (appraiseItems != null) {
                ArrayList listData = new ArrayList<>();


                List<AppraiseItemList.AppraiseClass> classes = appraiseItems.getClasses();
                List<AppraiseItem> groupItems = appraiseItems.getItems();
                int work = appraiseItems.getItemLevel();

                if (classes == null || classes.isEmpty()) {
                    // With neither classes nor items, a holder is still returned, holding an empty
                    // list.
                    if (groupItems == null || groupItems.isEmpty()) {
                        // 实际没有条目信息
                    } else {
                        for (AppraiseItem item : groupItems) {
                            if (item == null) {
                                continue;
                            }
                            if (work == 1) {
                                listData.add(new EvaluationItem(item));
                            } else {
                                List<AppraiseItem> subItems = item.getChildItems();

                                if (subItems == null || subItems.isEmpty()) {
                                    continue;
                                }

                                String itemName = item.getName();
                                if (!StringUtil.isEmpty(itemName)) {
                                    PairItem pairItem = new PairItem();
                                    pairItem.setName(itemName);
                                    listData.add(pairItem);
                                }

                                for (AppraiseItem subItem : subItems) {
                                    if (subItem == null) {
                                        continue;
                                    }
                                    listData.add(new EvaluationItem(subItem));
                                }
                            }
                        }
                    }
                } else {
                    for (AppraiseItemList.AppraiseClass cls : classes) {
                        if (cls == null) {
                            continue;
                        }
                        List<AppraiseGroup> groups = cls.getGroups();
                        if (groups == null || groups.isEmpty()) {
                            continue;
                        }

                        String name = cls.getCategoryName();
                        if (!StringUtil.isEmpty(name)) {
                            PairItem pairItem = new PairItem();
                            pairItem.setName(name);
                            listData.add(pairItem);
                        }

                        for (AppraiseGroup group : groups) {
                            if (group == null) {
                                continue;
                            }
                            listData.add(new EvaluationItem(group));
                        }
                    }
                }

                // This shape carries no score, so null is passed as the score and only the level
                // is set.
                EvaluationHolder ds = new EvaluationHolder(listData, null);
                ds.setLevel(work);

                return ds;
            } else {
                return null;
            }
        }
    }


}
