/*
 * Caps the total text length by trimming inserted text, counting the characters kept before and
 * after the replaced range. Deletions pass through, and an insertion is rejected entirely once the
 * cap is already reached.
 */
package com.lorrevia.cxiao.ui.text;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 按光标前后已有文字（不含被替换部分）的长度截断新输入，使其不超过maxLength
 */
public class LengthInputFilter implements InputFilter {

    private int maxLength = 0;

    public LengthInputFilter(int maxLength) {
        this.maxLength = maxLength;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

        int destInputLength = 0;
        int sourceInputLength = 0;

        // An empty source is a deletion, which never makes the text longer.
        if (source.length() < 1) {
            return source;
        } else {
            if (dstart > 0) {
                // Example: with maxLength 10, dest "12345678" and "abc" inserted at 8, the count
                // starts at 8. "a" brings it to 9 and "b" to 10, so "ab" is returned.
                destInputLength += dest.subSequence(0, dstart).length();
            }
            destInputLength += dest.length() - dend;

            int sourceLength = source.length();
            for (int i = 0; i < sourceLength; i++) {
                destInputLength++;

                if (destInputLength < maxLength) {
                    sourceInputLength++;
                } else if (destInputLength == maxLength) {
                    sourceInputLength++;
                    break;
                } else {
                    break;
                }
            }

            // Returning an empty string rejects the whole insertion. Returning source keeps it
            // unchanged, with its spans.
            if (sourceInputLength < 1) {
                return "";
            } else if (sourceInputLength == sourceLength) {
                return source;
            } else {
                return source.subSequence(0, sourceInputLength);
            }
        }
    }

}
