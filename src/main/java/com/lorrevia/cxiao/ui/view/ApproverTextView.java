/*
 * Text view that shows, for one feed entry, either an action the signed-in user can take or
 * another member's approval status. Each bind method creates its resolver on first use and reuses
 * it for that view. The resolver scans the feed's message users against UserSession, sets the
 * text, colours, background, visibility and tags, and returns a code: -1 when nothing applies, 0
 * for a status line with clickable spans, and 1 or 2 for an action. The user to act on is stored
 * under tag_data_2 and the span listener under tag_on_span_click_listener. The auditing and
 * work-order resolvers cache the built text on the chosen AMessageUser through setParseContent, so
 * later binds can reuse it.
 */
package com.lorrevia.cxiao.ui.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import com.lorrevia.cxiao.R;
import com.lorrevia.cxiao.bean.base.AFeed;
import com.lorrevia.cxiao.bean.base.AGroupMember;
import com.lorrevia.cxiao.bean.base.AMessageUser;
import com.lorrevia.cxiao.model.UserSession;
import com.lorrevia.cxiao.ui.view.span.TagClickableSpan;
import com.lorrevia.cxiao.util.ClickableMovementMethod;
import com.lorrevia.cxiao.util.DateUtil;
import com.lorrevia.cxiao.util.StringUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApproverTextView extends AppCompatTextView {

    /**
     * Created on the first bind call and reused for later binds on this view.
     */
    private AuditingResolver resolver = null;
    private WorkOrderResolver workOrderResolver = null;
    private ApproverResolver approverResolver = null;

    /**
     * Never applied directly; the resolvers store it as a view tag only when they show clickable
     * member spans.
     */
    private TagClickableSpan.OnSpanClickListener spanClickListener;

    public ApproverTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int bindAuditing(AFeed feed) {
        if (this.resolver == null) {
            this.resolver = new AuditingResolver();
        }
        return resolve(feed, this.resolver);
    }

    public int bindWorkOrder(AFeed feed) {
        if (this.workOrderResolver == null) {
            this.workOrderResolver = new WorkOrderResolver();
        }
        return resolve(feed, this.workOrderResolver);
    }

    public int bindApprover(AFeed feed) {
        if (this.approverResolver == null) {
            this.approverResolver = new ApproverResolver();
        }
        return resolve(feed, this.approverResolver);
    }

    public void setOnSpanClickListener(TagClickableSpan.OnSpanClickListener spanClickListener) {
        this.spanClickListener = spanClickListener;
    }

    /**
     * Shared entry point: any Resolver can render into this view, and its return code is passed
     * straight back.
     */
    public <T> int resolve(T source, Resolver<T> resolver) {
        return resolver.resolve(source, this);
    }

    public interface Resolver<T> {
        int resolve(T source, ApproverTextView view);
    }

    /**
     * Shows the auditing step: an action label when the signed-in user still has to decide,
     * otherwise the approver's name with a status.
     */
    public class AuditingResolver implements Resolver<AFeed> {

        @Override
        public int resolve(AFeed source, ApproverTextView view) {
            int retVal = -1;

            List<AMessageUser> aMessageUser = source.getMessageUser();
            // With no message users it returns -1 without touching the text or visibility, so the
            // view keeps what it showed before.
            if (aMessageUser == null || aMessageUser.isEmpty()) {
                return retVal;
            }
            // 取最后一个 auditing 类型的用户
            AMessageUser approverUser = null;
            // There is no break, so later entries win: for the types [auditing A, other B,
            // auditing C], C is chosen.
            for (AMessageUser user : aMessageUser) {
                if ("auditing".equals(user.getType())) {
                    approverUser = user;
                }
            }

            // If no auditing user is found, the text is set empty and the view is still made
            // visible, with -1 returned.
            CharSequence text = "";
            if (null != approverUser) {
                // The text is cached on the message user through setParseContent. A non-empty
                // cached text of a decided request is reused (0); a pending one is bound
                // again, so that the approver's card stays clickable when it is bound again.
                if (approverUser.getParseContent() == null || StringUtil.isEmpty(approverUser.getParseContent().toString()) || "0".equals(approverUser.getStatus())) {
                    // Only a pending (status "0") approver whose user id and user type both match
                    // the session gets the action label and code 1; every other case shows the
                    // approver's group user as a span.
                    if ("0".equals(approverUser.getStatus()) && UserSession.getInstance().getUserId().equals(approverUser.getUserId()) && UserSession.getInstance().getUserType().equals(approverUser.getUserType())) {
                        retVal = 1;
                        text = getResources().getString(R.string.approver);
                        view.setTag(R.id.tag_data_2, approverUser);
                        view.setTextColor(0xFF58789B);
                        view.setBackgroundResource(R.drawable.bg_item);
                    } else {
                        //审批人不是自己或已审批 显示审批人
                        AGroupMember user = approverUser.getGroupUser();
                        if (user != null) {
                            // With no group user, the text stays empty and the code stays -1; the
                            // empty text is cached but is rebuilt on the next bind.
                            retVal = 0;
                            text = buildMemberSpan(user, approverUser.getStatus());
                            view.setMovementMethod(ClickableMovementMethod.getInstance());
                            if (spanClickListener != null) {
                                view.setTag(R.id.tag_on_span_click_listener, spanClickListener);
                            }
                        }

                        view.setTextColor(0xFF000000);
                        view.setBackgroundColor(0);
                    }
                } else {
                    // Reuses the cached span text of a decided request and restores the click
                    // handling and black-on-clear style.
                    retVal = 0;
                    text = approverUser.getParseContent();
                    view.setMovementMethod(ClickableMovementMethod.getInstance());
                    if (spanClickListener != null) {
                        view.setTag(R.id.tag_on_span_click_listener, spanClickListener);
                    }
                    view.setTextColor(0xFF000000);
                    view.setBackgroundColor(0);
                }
                // Caches whatever was built, including the action label; since status "0" always
                // bypasses the cache, a pending entry is rebuilt on every bind.
                approverUser.setParseContent(text);
            }
            view.setText(text);
            view.setVisibility(VISIBLE);
            return retVal;
        }

        /**
         * Builds "name：status" with a full-width colon; for the name "abc" and status "1", chars
         * 0–3 carry the clickable TagClickableSpan and the colon plus status text are coloured
         * black.
         */
        private Spannable buildMemberSpan(AGroupMember user, String status) {
            String name = user.getUserName();
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append(name);
            CharSequence statusText = "";
            // Statuses other than "0", "1" and "2" leave the status empty, so the text ends at the
            // colon.
            if ("0".equals(status)) {
                statusText = getResources().getString(R.string.leave_pending_approval);
            } else if ("1".equals(status)) {
                statusText = getResources().getString(R.string.leave_agree_2);
            } else if ("2".equals(status)) {
                statusText = getResources().getString(R.string.leave_disagree);
            }
            builder.append("：").append(statusText);
            builder.setSpan(new ForegroundColorSpan(0xFF000000), name.length(), builder.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
            TagClickableSpan span = new TagClickableSpan(user);
            span.setText("LeaveName");
            // INCLUSIVE_EXCLUSIVE means text inserted at the start of the name falls inside the
            // clickable span, while text after the name does not.
            builder.setSpan(span, 0, name.length(), SpannableStringBuilder.SPAN_INCLUSIVE_EXCLUSIVE);
            return builder;
        }

    }

    /**
     * Chooses the signed-in user's work-order task: execute first, then validate. Validation is
     * offered only once no executor is still outstanding; the code returns 1 for execute and 2 for
     * validate.
     */
    public class WorkOrderResolver implements Resolver<AFeed> {

        @Override
        public int resolve(AFeed source, ApproverTextView view) {
            int retVal = -1;

            List<AMessageUser> aMessageUser = source.getMessageUser();
            if (aMessageUser == null || aMessageUser.isEmpty()) {
                return retVal;
            }

            // Needs a session id to match entries; without one it returns -1 and leaves the view
            // unchanged.
            String id = UserSession.getInstance().getSessionId();
            if (StringUtil.isEmpty(id)) {
                return retVal;
            }

            AMessageUser executor = null;
            AMessageUser acceptor = null;

            AMessageUser myTodo = null;

            //还有几个执行人未允许
            Map<String, AMessageUser> executors = new HashMap<>();


            // The executors map, keyed by unique id, keeps each executor's latest entry that is
            // not rejected; it is used only to learn whether any executor remains.
            for (AMessageUser messageUser : aMessageUser) {
                if (messageUser == null) {
                    continue;
                }
                String type = messageUser.getType();
                String status = messageUser.getStatus();

                if ("workOrdersExecute".equals(type)) {
                    String uid = messageUser.getUserUniqueId();
                    AMessageUser old = executors.get(uid);
                    //拒绝后就删除这个执行人
                    if (old != null || "2".equals(status)) {
                        // A first entry with status "2" is skipped, because isNewer(null, …) is
                        // false; after that, only a strictly newer entry replaces or removes the
                        // stored one. The result therefore depends on list order.
                        if (isNewer(old, messageUser)) {
                            if ("2".equals(status)) {
                                executors.remove(uid);
                            } else {
                                executors.put(uid, messageUser);
                            }
                        }
                    } else {
                        executors.put(uid, messageUser);
                    }
                }

                // For the session user's own entries, the newest execute entry and the newest
                // validate entry are kept; the first one found is assigned before the comparison,
                // since isNewer returns false for a null old entry.
                if (id.equals(messageUser.getUserUniqueId())) {
                    if ("workOrdersExecute".equals(type)) {
                        if (executor == null) {
                            executor = messageUser;
                        }
                        executor = isNewer(executor, messageUser) ? messageUser : executor;


                    } else if ("workOrdersValidate".equals(type)) {
                        if (acceptor == null) {
                            acceptor = messageUser;
                        }
                        acceptor = isNewer(acceptor, messageUser) ? messageUser : acceptor;
                    }
                }
            }
            /**
             * 先匹配执行人的状态，再匹配验收人的状态
             * */
            if (executor != null && !"2".equals(executor.getStatus())) {
                // An executor entry counts unless it is rejected ("2"); otherwise a validate entry
                // counts unless its status is "3".
                myTodo = executor;
            } else if (acceptor != null && !"3".equals(acceptor.getStatus())) {
                myTodo = acceptor;
            }
            // Read before the map is cleared; true while any executor entry survives, and it
            // blocks the acceptor action.
            boolean executorPending = !executors.isEmpty();
            executors.clear();

            CharSequence text = "";
            if (myTodo != null) {
                String type = myTodo.getType();
                String status = myTodo.getStatus();

                if (myTodo.getParseContent() == null || StringUtil.isEmpty(myTodo.getParseContent().toString())) {
                    // Uncached path: execute with status "0" or "1" gives 1, validate with "0" or
                    // "4" and no pending executor gives 2; anything else hides the view, returns
                    // -1 and caches empty text.
                    if ("workOrdersExecute".equals(type) && ("0".equals(status) || "1".equals(status))) {
                        /**
                         * 执行人 执行动态
                         * */
                        retVal = 1;
                        text = getResources().getString(R.string.work_order_executor_action);
                        applyHighlight(view, myTodo);
                    } else if (!executorPending && "workOrdersValidate".equals(type) && ("0".equals(status) || "4".equals(status))) {
                        /**
                         * 验收人 验收动态
                         * */
                        retVal = 2;
                        text = getResources().getString(R.string.work_order_acceptor_action);
                        applyHighlight(view, myTodo);
                    } else {
                        view.setVisibility(GONE);
                    }
                } else {
                    // Cached path: the code follows only the entry type, without rechecking status
                    // or pending executors, and the highlight is applied again.
                    text = myTodo.getParseContent();

                    if ("workOrdersExecute".equals(type)) {
                        retVal = 1;
                    } else if ("workOrdersValidate".equals(type)) {
                        retVal = 2;
                    }
                    applyHighlight(view, myTodo);
                }
                myTodo.setParseContent(text);
            } else {
                view.setVisibility(GONE);
            }
            view.setText(text);
            return retVal;
        }

        /**
         * Compares modify time, falling back to create time; a null old entry or a missing date
         * gives false. For example, old created at 10:00 with no modify time and new modified at
         * 11:00 gives true.
         */
        private boolean isNewer(AMessageUser old, AMessageUser newer) {
            if (old == null) {
                return false;
            }
            Date newDate;

            Date oldDate = old.getModifyTime() != null ? old.getModifyTime() : old.getCreateTime();
            newDate = newer.getModifyTime() != null ? newer.getModifyTime() : newer.getCreateTime();
            if (oldDate == null || newDate == null) {
                return false;
            }
            return DateUtil.isBefore(oldDate, newDate);
        }


        /**
         * Marks the view as an action: stores the user to act on and applies the action colour and
         * background.
         */
        private void applyHighlight(ApproverTextView view, AMessageUser user) {
            view.setTag(R.id.tag_data_2, user);
            view.setTextColor(0xFF58789B);
            view.setBackgroundResource(R.drawable.bg_item);
        }
    }

    /**
     * Offers the approval action only when the feed status is "0" and the session user is a
     * pending approver. The view is hidden first, so every path without an action ends hidden, and
     * only code 1 or -1 is returned.
     */
    public class ApproverResolver implements Resolver<AFeed> {

        @Override
        public int resolve(AFeed source, ApproverTextView view) {
            int retVal = -1;
            String type = source.getStatus();
            view.setVisibility(GONE);
            if (!"0".equals(type)) {
                return retVal;
            }

            List<AMessageUser> aMessageUser = source.getMessageUser();

            //自己是否是待审批人
            AMessageUser approverUser = null;
            String id = UserSession.getInstance().getSessionId();
            for (AMessageUser user : aMessageUser) {
                // The loop breaks on the first matching approver entry, unlike the auditing scan,
                // which keeps the last one.
                if ("approver".equals(user.getType()) && id != null && id.equals(user.getUserUniqueId())) {
                    approverUser = user;
                    break;
                }
            }

            CharSequence text = "";
            if (null != approverUser) {
                // A null status counts as pending, the same as "0".
                if ("0".equals(approverUser.getStatus()) || approverUser.getStatus() == null) {
                    retVal = 1;
                    text = getResources().getString(R.string.approver);
                    view.setTag(R.id.tag_data_2, approverUser);
                    view.setTextColor(0xFF58789B);
                    view.setBackgroundResource(R.drawable.bg_item);
                    view.setVisibility(VISIBLE);
                }
            }

            view.setText(text);
            return retVal;
        }
    }
}
