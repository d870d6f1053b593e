/*
 * Formats and parses timestamps in fixed patterns, each held in a ThreadLocal so that every thread
 * lazily builds its own SimpleDateFormat, since one instance must not be shared across threads.
 * All patterns use the default locale and time zone. parseGmt turns full timestamps into Dates,
 * formatFromString chains it into formatRelativeTime, which picks a pattern by how far the time is
 * from now, and formatFloat and isNumeric are small number helpers.
 */
package com.lorrevia.cxiao.util;

import com.lorrevia.cxiao.App;
import com.lorrevia.cxiao.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * 时间戳格式化CXiao支持的格式
 *
 */
public final class DateFormatter {
    /**
     * Date-only pattern, used by both parseYyyyyMmDd and formatYyyyMmDd.
     */
    private static final ThreadLocal<SimpleDateFormat> GMT_FORMAT = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return createFormat();
        }

        protected SimpleDateFormat createFormat() {
            return new SimpleDateFormat("yyyy-MM-dd");
        }
    };

    private static final ThreadLocal<SimpleDateFormat> CHINESE_DATE_FORMAT = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return createFormat();
        }

        protected SimpleDateFormat createFormat() {
            return new SimpleDateFormat("yyyy年MM月dd日");
        }
    };

    private static final ThreadLocal<SimpleDateFormat> CHINESE_MONTH_DAY_FORMAT = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return createFormat();
        }

        protected SimpleDateFormat createFormat() {
            return new SimpleDateFormat("MM月dd日");
        }
    };

    private static final ThreadLocal<SimpleDateFormat> DATE_MINUTE_FORMAT = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return createFormat();
        }

        protected SimpleDateFormat createFormat() {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm");
        }
    };

    private static final ThreadLocal<SimpleDateFormat> MONTH_DAY_FORMAT = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return createFormat();
        }

        protected SimpleDateFormat createFormat() {
            return new SimpleDateFormat("MM-dd");
        }
    };

    /**
     * "E" prints the weekday name in the default locale.
     */
    private static final ThreadLocal<SimpleDateFormat> MONTH_DAY_WEEK_FORMAT = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return createFormat();
        }

        protected SimpleDateFormat createFormat() {
            return new SimpleDateFormat("MM-dd E");
        }
    };

    private static final ThreadLocal<SimpleDateFormat> MONTH_DAY_MINUTE_FORMAT = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return createFormat();
        }

        protected SimpleDateFormat createFormat() {
            return new SimpleDateFormat("MM-dd HH:mm");
        }
    };

    private static final ThreadLocal<SimpleDateFormat> TIME_FORMAT = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return createFormat();
        }

        protected SimpleDateFormat createFormat() {
            return new SimpleDateFormat("HH:mm");
        }
    };

    /**
     * Full pattern with milliseconds and a numeric zone offset; parseGmt and formatGmt both use
     * it, so their output round-trips.
     */
    private static final ThreadLocal<SimpleDateFormat> FULL_TIMESTAMP_FORMAT = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return createFormat();
        }

        protected SimpleDateFormat createFormat() {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS Z");
        }
    };

    /**
     * 将格式化字符串解析为日期对象
     *
     * @param timestamp 格式为 yyyy-MM-dd HH:mm:ss.SSS Z
     * @return 返回格式化之后的日期对象, 如果传入的时间戳格式错误则返回null
     */
    public static Date parseGmt(String timestamp) {
        // Null or whitespace-only input returns null without logging.
        if (StringUtil.isEmpty(timestamp))  {
            return null;
        }

        try {
          // DateFormat.parse(String) may stop before the end of the text, so trailing characters
          // after a valid timestamp do not cause a failure.
          return FULL_TIMESTAMP_FORMAT.get().parse(timestamp);
        } catch (Exception e) {
          AppLogger.logger().logError("Formatter",
                  "parseGmt error.", e);
        }

        return null;
    }

    public static String formatGmt(Date date) {
        return FULL_TIMESTAMP_FORMAT.get().format(date);
    }

    public static String formatDateMinute(Date date) {
        return DATE_MINUTE_FORMAT.get().format(date);
    }

    public static String formatTime(Date date) {
        return TIME_FORMAT.get().format(date);
    }

    public static String formatChineseDate(Date date) {
        return CHINESE_DATE_FORMAT.get().format(date);
    }

    public static String formatChineseMonthDay(Date date) {
        return CHINESE_MONTH_DAY_FORMAT.get().format(date);
    }

    public static Date parseYyyyyMmDd(String dateString) {
        Date date = null;

        try {
            // Null or malformed input throws inside the try, so it is logged and null is returned.
            date = GMT_FORMAT.get().parse(dateString);
        } catch (Exception e) {
            AppLogger.logger().logError("Formatter", "parseYYYYMMDD error.", e);
        }

        return date;
    }

    public static String formatYyyyMmDd(Date date) {
        return GMT_FORMAT.get().format(date);
    }

    public static String formatFromString(String dateString) {
        Date date = null;

        // Returns null for unparseable input, whereas formatRelativeTime(Date) returns an empty
        // string for null.
        if ((date = parseGmt(dateString)) == null) {
            return null;
        }

        return formatRelativeTime(date.getTime());
    }
    
    public static String formatRelativeTime(Date date) {
        if (date == null) return "";
        return formatRelativeTime(date.getTime());
    }

    public static String formatRelativeTime(long timeMillis) {
        Calendar now = Calendar.getInstance();
        long nowMillis = now.getTimeInMillis();

        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(timeMillis);

        // Future times show time only on the same day, month-day plus time in the same year, and
        // the full date and minute otherwise.
        if (timeMillis > nowMillis) {
            if (now.get(Calendar.YEAR) != time.get(Calendar.YEAR)) {
                return DATE_MINUTE_FORMAT.get().format(time.getTime());
            } else if (now.get(Calendar.MONTH) != time.get(Calendar.MONTH)
                    || now.get(Calendar.DAY_OF_MONTH) != time.get(Calendar.DAY_OF_MONTH)) {
                return MONTH_DAY_MINUTE_FORMAT.get().format(time.getTime());
            } else {
                return TIME_FORMAT.get().format(time.getTime());
            }
        } else {
            // 仅同一年内按天数差判断今天/昨天
            int dateDiff = now.get(Calendar.YEAR) == time.get(Calendar.YEAR)
                    ? now.get(Calendar.DAY_OF_YEAR) - time.get(Calendar.DAY_OF_YEAR) : -1;

            // dateDiff is -1 across years, so a time on the previous year's last day never shows
            // as "yesterday"; e.g. day 100 now and day 99 then gives the yesterday string plus
            // HH:mm.
            if (dateDiff == 1) {
                return App.getContext().getResources().getString(
                        R.string.yesterday_space) + TIME_FORMAT.get().format(time.getTime());
            } else if (dateDiff == 0) {
                return TIME_FORMAT.get().format(time.getTime());
            } else {
                // Older times in the same year drop the year; other years keep it.
                if (now.get(Calendar.YEAR) != time.get(Calendar.YEAR)) {
                    return DATE_MINUTE_FORMAT.get().format(time.getTime());
                } else {
                    return MONTH_DAY_MINUTE_FORMAT.get().format(time.getTime());
                }
            }
        }
    }

    public static String formatFloat(float value) {
        // Whole values print as integers, e.g. 3.0f gives "3"; others round to one decimal, e.g.
        // 2.26f gives "2.3", with the locale's decimal separator.
        if (value % 1.0f == 0.0f)
            return String.valueOf((int)value);
        else
            return String.format("%.1f", value);
    }

    public static boolean isNumeric(String str) {
        // Accepts an optional sign, digits and an optional fraction of at least one digit, so "1."
        // and ".5" fail and null returns false.
        Pattern pattern = Pattern.compile("^[-+]?[0-9]+(\\.[0-9]+)?$");
        return str != null && pattern.matcher(str).matches();
    }
}
