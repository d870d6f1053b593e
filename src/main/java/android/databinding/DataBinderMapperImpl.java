/*
 * Maps a layout id plus the tag on a bound root view to the binding class for that layout. It also
 * maps such a tag back to its layout id, and a binding id back to its name. getDataBinder needs
 * the id and the tag to name the same layout, in the form "layout/<name>_0"; any mismatch falls
 * through to null. Some binding classes serve two layouts: MessageItemBinding serves both message
 * layouts, and GroupMemberBinding serves both group member layouts. BR_NAMES is indexed by the BR
 * constants, so the two must keep the same order.
 */
package android.databinding;

import android.view.View;

import com.lorrevia.cxiao.R;

/** What the data binding compiler generates: the binding class of each data-bound layout. DataBindingUtil loads it by name. */
public class DataBinderMapperImpl extends DataBinderMapper {

    /**
     * Looks for a single-root view and checks each layout in turn. The first check whose id and
     * tag both match builds the binding, which then reads its views from the given root.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // The tag marks the root of a data-bound layout. The string form checked below is what
        // identifies which layout the view came from.
        Object tag = view.getTag();
        // A missing tag throws instead of returning null. This keeps an untagged view apart from a
        // layout that simply has no entry here.
        if (tag == null) {
            throw new RuntimeException("view must have a tag");
        }
        // Both halves must hold. For example, a view inflated from group_list_item whose tag is
        // "layout/group_list_item_0" gives a GroupItemBinding. The same id with another layout's
        // tag skips this branch.
        if (layoutId == R.layout.group_list_item && "layout/group_list_item_0".equals(tag)) {
            return new com.lorrevia.cxiao.binding.GroupItemBinding(component, view);
        }
        if (layoutId == R.layout.messages_list_item && "layout/messages_list_item_0".equals(tag)) {
            return new com.lorrevia.cxiao.binding.MessageItemBinding(component, view);
        }
        // Reuses MessageItemBinding, which maps six views and casts them by index. This layout
        // must therefore supply the same bound views in the same order as messages_list_item.
        if (layoutId == R.layout.agree_message_list_item && "layout/agree_message_list_item_0".equals(tag)) {
            return new com.lorrevia.cxiao.binding.MessageItemBinding(component, view);
        }
        if (layoutId == R.layout.feed_interactive_favor_list_item && "layout/feed_interactive_favor_list_item_0".equals(tag)) {
            return new com.lorrevia.cxiao.binding.FavorItemBinding(component, view);
        }
        if (layoutId == R.layout.list_section_item && "layout/list_section_item_0".equals(tag)) {
            return new com.lorrevia.cxiao.binding.SectionLabelBinding(component, view);
        }
        // Shares GroupMemberBinding with the student evaluation member layout below, so the two
        // layouts must keep matching bound views.
        if (layoutId == R.layout.group_member_list_item_1 && "layout/group_member_list_item_1_0".equals(tag)) {
            return new com.lorrevia.cxiao.binding.GroupMemberBinding(component, view);
        }
        if (layoutId == R.layout.student_evaluation_group_member_list_item && "layout/student_evaluation_group_member_list_item_0".equals(tag)) {
            return new com.lorrevia.cxiao.binding.GroupMemberBinding(component, view);
        }
        if (layoutId == R.layout.student_attendance_item && "layout/student_attendance_item_0".equals(tag)) {
            return new com.lorrevia.cxiao.binding.GroupMemberItemBinding(component, view);
        }
        if (layoutId == R.layout.approval_add_member_item && "layout/approval_add_member_item_0".equals(tag)) {
            return new com.lorrevia.cxiao.binding.ItemAvatarContentBinding(component, view);
        }
        if (layoutId == R.layout.student_evaluation_selecte_item && "layout/student_evaluation_selecte_item_0".equals(tag)) {
            return new com.lorrevia.cxiao.binding.PersonImageBinding(component, view);
        }
        if (layoutId == R.layout.persons_avatar_bar_item && "layout/persons_avatar_bar_item_0".equals(tag)) {
            return new com.lorrevia.cxiao.binding.UserAvatarBinding(component, view);
        }
        // The last three layouts build their bindings from the screen binding package rather than
        // the app binding package.
        if (layoutId == R.layout.cxs_student_evaluation_page_student_list_item && "layout/cxs_student_evaluation_page_student_list_item_0".equals(tag)) {
            return new com.lorrevia.cxiao.screen.binding.ScoreRankItemBindingImpl(component, view);
        }
        if (layoutId == R.layout.cxs_student_evaluation_page_student_list_item_in_tile && "layout/cxs_student_evaluation_page_student_list_item_in_tile_0".equals(tag)) {
            return new com.lorrevia.cxiao.screen.binding.ScoreItemBindingImpl(component, view);
        }
        if (layoutId == R.layout.cxs_student_evaluation_page_student_detail_grid_item && "layout/cxs_student_evaluation_page_student_detail_grid_item_0".equals(tag)) {
            return new com.lorrevia.cxiao.screen.binding.MedalItemBindingImpl(component, view);
        }
        // A layout id or tag not listed here gets no binding.
        return null;
    }

    /**
     * Multi-root views are never bound here, whatever the layout id.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    /**
     * Reverse of the tag check. For example, "layout/list_section_item_0" gives
     * R.layout.list_section_item.
     */
    @Override
    public int getLayoutId(String tag) {
        if (tag != null) {
            if ("layout/group_list_item_0".equals(tag)) {
                return R.layout.group_list_item;
            }
            if ("layout/messages_list_item_0".equals(tag)) {
                return R.layout.messages_list_item;
            }
            if ("layout/agree_message_list_item_0".equals(tag)) {
                return R.layout.agree_message_list_item;
            }
            if ("layout/feed_interactive_favor_list_item_0".equals(tag)) {
                return R.layout.feed_interactive_favor_list_item;
            }
            if ("layout/list_section_item_0".equals(tag)) {
                return R.layout.list_section_item;
            }
            if ("layout/group_member_list_item_1_0".equals(tag)) {
                return R.layout.group_member_list_item_1;
            }
            if ("layout/student_evaluation_group_member_list_item_0".equals(tag)) {
                return R.layout.student_evaluation_group_member_list_item;
            }
            if ("layout/student_attendance_item_0".equals(tag)) {
                return R.layout.student_attendance_item;
            }
            if ("layout/approval_add_member_item_0".equals(tag)) {
                return R.layout.approval_add_member_item;
            }
            if ("layout/student_evaluation_selecte_item_0".equals(tag)) {
                return R.layout.student_evaluation_selecte_item;
            }
            if ("layout/persons_avatar_bar_item_0".equals(tag)) {
                return R.layout.persons_avatar_bar_item;
            }
            if ("layout/cxs_student_evaluation_page_student_list_item_0".equals(tag)) {
                return R.layout.cxs_student_evaluation_page_student_list_item;
            }
            if ("layout/cxs_student_evaluation_page_student_list_item_in_tile_0".equals(tag)) {
                return R.layout.cxs_student_evaluation_page_student_list_item_in_tile;
            }
            if ("layout/cxs_student_evaluation_page_student_detail_grid_item_0".equals(tag)) {
                return R.layout.cxs_student_evaluation_page_student_detail_grid_item;
            }
        }
        // A null or unknown tag gives 0, which is not a valid resource id.
        return 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        // Bounds check on the index. For example, id 15 gives "message", while -1 or 25 give null.
        return id >= 0 && id < BR_NAMES.length ? BR_NAMES[id] : null;
    }

    /**
     * Holds 25 names, one per BR constant, where index i is the name of the constant whose value
     * is i. Adding a bindable name means inserting it at the same position in both lists.
     */
    private static final String[] BR_NAMES = {
        "_all", "attendanceTypeName", "checked", "content", "desc", "displayTimeObj", "favor", "flag", "group", "iconUrl", "isReadStatus", "item", "label", "logo", "member", "message", "mobile", "name", "person", "section", "state", "title", "user", "userAvatar", "userName"
    };
}
