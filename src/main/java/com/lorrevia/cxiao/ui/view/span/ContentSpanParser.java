package com.lorrevia.cxiao.ui.view.span;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.util.Linkify;

/**
 * The second pass over a message text, after ParsingSpan: web addresses in it become clickable
 * links. Spans already in the text are kept.
 */
public final class ContentSpanParser {
    private ContentSpanParser() {
    }

    public static CharSequence parse(Context context, CharSequence content) {
        if (content == null) {
            return null;
        }
        SpannableStringBuilder builder = content instanceof SpannableStringBuilder
                ? (SpannableStringBuilder) content : new SpannableStringBuilder(content);
        Linkify.addLinks(builder, Linkify.WEB_URLS);
        return builder;
    }
}
