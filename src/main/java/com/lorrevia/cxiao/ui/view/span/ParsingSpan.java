/*
 * Turns text with embedded JSON fragments into styled text: each fragment becomes its display
 * text, with a clickable span for users and groups or a color span for other types. Fragments are
 * first swapped for a placeholder in a StringBuffer, then the placeholders are replaced one by one
 * in both the buffer and the builder, so their indices stay equal while spans are added. Clicks
 * reach the listener through a view tag that TagClickableSpan reads.
 */
package com.lorrevia.cxiao.ui.view.span;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.lorrevia.cxiao.R;
import com.lorrevia.cxiao.bean.GroupInfo;
import com.lorrevia.cxiao.bean.FeedJson;
import com.lorrevia.cxiao.bean.PersonMember;
import com.lorrevia.cxiao.model.entity.MessageContent2;
import com.lorrevia.cxiao.util.ClickableMovementMethod;
import com.lorrevia.cxiao.util.GsonHolder;
import com.lorrevia.cxiao.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ParsingSpan extends TagClickableSpan {

    /**
     * Matches a fragment written as <parsing\ followed by JSON and \parsing>, in any letter case;
     * the lazy group takes the shortest text of at least two characters up to the first closing
     * marker.
     */
    private static final Pattern PATTERN = Pattern.compile("<parsing\\\\(.+?.)\\\\parsing>", Pattern.CASE_INSENSITIVE);

    public ParsingSpan(Object data) {
        super(data);
    }

    /**
     * 解析文本中的 parsing 片段，生成带点击或颜色效果的文本
     *
     * @param content 原始文本内容
     * @param view 要设置的文本展示控件
     * @param listener 监听器
     * @param className 设置到用户片段上的文本
     * @return 解析后的CharSequence
     */
    public static CharSequence parseText(CharSequence content, TextView view, OnSpanClickListener listener, String className) {
        if (content == null) {
            return null;
        }
        SpannableStringBuilder builder;
        // A passed-in builder is copied into content and then emptied, so the caller's builder
        // itself is reused and returned holding the result.
        if (content instanceof SpannableStringBuilder) {
            builder = (SpannableStringBuilder) content;
            content = new SpannableStringBuilder(content);
            builder.delete(0, builder.length());
        } else {
            builder = new SpannableStringBuilder();
        }

        String rid = "%_%";
        StringBuffer buffer = null;
        List<MessageContent2> list = null;
        Matcher matcher = PATTERN.matcher(content);
        while (matcher.find()) {
            if (buffer == null) {
                buffer = new StringBuffer();
                list = new ArrayList<>();
            }
            String contentSpan = matcher.group(1);
            MessageContent2 content2 = GsonHolder.getGson().fromJson(contentSpan, MessageContent2.class);
            // Each fragment becomes the placeholder; fragments are parsed in order, so the list
            // order matches the placeholders from left to right.
            matcher.appendReplacement(buffer, rid);
            list.add(content2);
        }
        if (buffer != null) {
            matcher.appendTail(buffer);
            // The whole text is trimmed once and the buffer reset to that trimmed copy, so buffer
            // and builder start with the same characters; the builder gets plain text, so spans in
            // the original are dropped on this path.
            String text = buffer.toString().trim();
            buffer.delete(0, buffer.length());
            buffer.append(text);
            builder.append(text);
            if (!list.isEmpty()) {
                for (MessageContent2 bean : list) {
                    String type = bean.getType();
                    String content1 = bean.getText().trim();
                    // Always takes the first remaining placeholder, which belongs to this bean;
                    // for example "Hi %_%!" with text "abc" gives index 3 and a span over 3 to 6.
                    int index = buffer.indexOf(rid);
                    if (index < 0) {
                        continue;
                    }
                    buffer.replace(index, index + rid.length(), content1);
                    builder.replace(index, index + rid.length(), content1);
                    FeedJson json = bean.getJson();
                    if ("parsingUser".equals(type)) {
                        if (json != null && json.getGroupUser() != null) {
                            PersonMember member = new PersonMember(json.getGroupUser());
                            ParsingSpan parsingSpan = new ParsingSpan(member);
                            parsingSpan.setText(className);
                            // Inclusive-exclusive means text inserted at the span's start joins
                            // it, while text at its end does not.
                            builder.setSpan(parsingSpan, index, index + content1.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        }
                    } else if ("parsingGroup".equals(type)) {
                        if (json != null && json.getGroup() != null) {
                            GroupInfo groupInfo = new GroupInfo(json.getGroup());
                            ParsingSpan parsingSpan = new ParsingSpan(groupInfo);
                            // Group spans carry the fixed label "ClassName" instead of the
                            // className argument.
                            parsingSpan.setText("ClassName");
                            builder.setSpan(parsingSpan, index,
                                    index + content1.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        }
                    } else {
                        // Other types only get a color, and only when both the text and a color
                        // string are non-empty; a string Color.parseColor cannot read makes it
                        // throw.
                        if (!StringUtil.isEmpty(content1) && json != null && !StringUtil.isEmpty(json.getColor())) {
                            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor(json.getColor()));
                            builder.setSpan(colorSpan, index, index + content1.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
                if (view != null) {
                    view.setMovementMethod(ClickableMovementMethod.getInstance());
                    view.setTag(R.id.tag_on_span_click_listener, listener);
                }
            }
            buffer.delete(0, buffer.length());
        } else {
            // With no fragment found, the original content is appended unchanged, spans included.
            return builder.append(content);
        }
        return builder;
    }


}
