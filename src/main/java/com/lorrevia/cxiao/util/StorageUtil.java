/*
 * Holds small app helpers: a digits-only, eleven-character limit for phone fields, a plain-text
 * clipboard copy, lookups keyed by type strings, and JSON persistence under the app's external
 * cache and files directories. Every save or load first resolves a directory through
 * getExternalCacheFile or getExternalFilesFile. When that directory is unavailable it logs a
 * warning and returns false or null. Saving goes through writeJsonFile, which writes a temporary
 * file and renames it into place. Loading goes through readJsonFile, which turns a missing file or
 * any read or parse failure into null.
 */
package com.lorrevia.cxiao.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

import com.google.gson.Gson;
import com.lorrevia.cxiao.App;
import com.lorrevia.cxiao.CXiaoApp;
import com.lorrevia.cxiao.R;
import com.lorrevia.cxiao.bean.base.AGroup;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

public final class StorageUtil {

    /**
     * Rejects the whole inserted chunk when any character is not a digit, so pasting "12a4"
     * inserts nothing rather than "124"; returning source unchanged accepts the edit as typed.
     */
    private static class DigitOnlyFilter implements InputFilter {

        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            if (!Pattern.matches("[0-9]*", source.toString())) {
                return "";  // disable any source that is not [0-9]
            }
            return source;
        }
    }

    /**
     * Replaces any filters already on the field; the digit filter runs first, then LengthFilter
     * cuts what remains so the text never exceeds 11 characters.
     */
    public static void limitPhoneInput(EditText edit) {
        final int phoneLength = 11;
        InputFilter[] filters = new InputFilter[]{
                new DigitOnlyFilter(), new InputFilter.LengthFilter(phoneLength),
        };
        edit.setFilters(filters);
    }

    public static void copyToClipboard(Context context, CharSequence text) {
        final String title = "";
        ClipboardManager clipboard = (ClipboardManager)
                context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Creates a new text clip to put on the clipboard
        ClipData clip = ClipData.newPlainText(title, text);
        // Set the clipboard's primary clip.
        clipboard.setPrimaryClip(clip);
    }

    /**
     * Takes the first entry in the map's iteration order; an empty map makes next() throw
     * NoSuchElementException.
     */
    public static <K,V> Map.Entry <K,V> getFirstEntry(LinkedHashMap<K,V> map) {
        return map.entrySet().iterator().next();
    }

    /**
     * Maps "2" to the teacher label, "3" to parent and "4" to student; any other value, including
     * null, yields an empty string because equals is called on the literal.
     */
    public static String getUserTypeName(Context context, String userType) {
        String typeName = "";
        if ("2".equals(userType)) {
            typeName = context.getString(R.string.user_type_name_teacher);
        } else if ("3".equals(userType)) {
            typeName = context.getString(R.string.user_type_name_parent);
        } else if ("4".equals(userType)) {
            typeName = context.getString(R.string.user_type_name_student);
        }
        return typeName;
    }

    /**
     * A null group or an unrecognised type falls back to cover_group; type "3" picks cover_school
     * and "2" picks cover_class.
     */
    public static Drawable getGroupCoverDrawable(AGroup group) {
        int coverResId = R.drawable.cover_group;
        if (group == null) {
            coverResId = R.drawable.cover_group;
        } else {
            if ("3".equals(group.getType())) {
                coverResId = R.drawable.cover_school;
            } else if ("2".equals(group.getType())) {
                coverResId = R.drawable.cover_class;
            }
        }
        return App.getContext().getResources().getDrawable(coverResId);
    }

    /**
     * Only builds the path and creates nothing on disk; null means getExternalCacheDir reported no
     * external cache directory.
     */
    public static File getExternalCacheFile(Context context, String name) {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            return null;
        }
        return new File(dir, name);
    }

    public static File getExternalFilesFile(Context context, String name) {
        // Files live under a "file" subdirectory of the app's external files area; null again
        // means that storage is unavailable.
        File dir = context.getExternalFilesDir("file");
        if (dir == null) {
            return null;
        }
        return new File(dir, name);
    }

    /**
     * Returns true only when the object was serialised and the temporary file was renamed onto the
     * target; every failure is logged and returns false.
     */
    private static boolean writeJsonFile(File dir, String name, Object obj) {
        File file = new File(dir, name);
        // Writing to name + ".tmp" first means a serialisation error never leaves a half-written
        // target; the existing target is untouched until the rename.
        File tmpFile = new File(dir, name + ".tmp");
        File parent = file.getParentFile();
        // Creates the directory and any missing ancestors on first save, since the resolved path
        // may not exist yet.
        if (!parent.exists() && !parent.mkdirs()) {
            AppLogger.logger().warn("Util", String.format("saveDataInJson mkdirs failed, %s", name));
            return false;
        }

        boolean result;
        BufferedWriter writer = null;
        try {
            FileWriter fileWriter = new FileWriter(tmpFile, false);
            writer = new BufferedWriter(fileWriter);
            GsonHolder.getGson().toJson(obj, writer);
            if (AppLogger.logger().isEnabled()) {
                AppLogger.logger().debug("Util", String.format("saveDataInJson %s ok", name));
            }
            // Flushing and closing before renameTo ensures all buffered JSON is written under the
            // temporary name before it becomes the real file.
            writer.flush();
            writer.close();
            // When the rename fails the temporary file stays behind and the target keeps its
            // earlier content.
            if (!tmpFile.renameTo(file)) {
                AppLogger.logger().warn("Util", String.format("saveDataInJson renameTo failed, %s", name));
                result = false;
            } else {
                result = true;
            }
        } catch (Exception e) {
            AppLogger.logger().logError("Util", String.format("saveDataInJson error, %s", name), e);
            result = false;
        } finally {
            // Still runs after the explicit close, so the writer is also released when toJson or
            // flush throws.
            FileUtil.closeQuietly(writer);
        }
        return result;
    }

    /**
     * dirName names a subdirectory of the external cache directory and name the file inside it.
     */
    public static boolean saveJsonToCache(Context context, String dirName, String name, Object obj) {
        File dir = getExternalCacheFile(context, dirName);
        if (dir == null) {
            AppLogger.logger().warn("Util", String.format("saveDataToCacheInJson dir lost, %s", name));
            return false;
        }
        return writeJsonFile(dir, name, obj);
    }

    public static boolean saveJsonToFiles(Context context, String dirName, String name, Object obj) {
        File dir = getExternalFilesFile(context, dirName);
        if (dir == null) {
            AppLogger.logger().warn("Util", String.format("saveDataToFilesInJson dir lost, %s", name));
            return false;
        }
        return writeJsonFile(dir, name, obj);
    }

    /**
     * A non-null type wins and classOfT is ignored, which lets callers load generic types; each
     * public loader passes exactly one of the two.
     */
    private static <T> T readJsonFile(File dir, String name, Class<T> classOfT, Type type) {
        File file = new File(dir, name);
        // A missing file returns null without logging, the same value as a read failure, so
        // callers cannot tell the two apart.
        if (!file.exists()) {
            return null;
        }
        if (AppLogger.logger().isEnabled()) {
            AppLogger.logger().debug("Util", String.format("getDataInJson %s", name));
        }

        T data;
        FileInputStream inputStream = null;
        BufferedReader reader = null;
        try {
            inputStream = new FileInputStream(file);
            // InputStreamReader without a charset decodes with the platform default.
            reader = new BufferedReader(new InputStreamReader(inputStream));
            Gson gson = CXiaoApp.getInstance().createGson();
            if (type != null) {
                data = gson.fromJson(reader, type);
            } else {
                data = gson.fromJson(reader, classOfT);
            }
        } catch (Exception e) {
            AppLogger.logger().logError("Util", String.format("getDataInJson error, %s", name), e);
            data = null;
        } finally {
            FileUtil.closeQuietly(reader);
            FileUtil.closeQuietly(inputStream);
        }

        return data;
    }

    public static <T> T loadJsonFromCache(Context context, String dirName, String name, Class<T> classOfT) {
        File dir = getExternalCacheFile(context, dirName);
        if (dir == null) {
            AppLogger.logger().warn("Util", String.format("getDataFromCacheInJson dir lost, %s", name));
            return null;
        }
        return readJsonFile(dir, name, classOfT, null);
    }

    public static <T> T loadJsonFromCacheByType(Context context, String dirName, String name, Type type) {
        File dir = getExternalCacheFile(context, dirName);
        if (dir == null) {
            AppLogger.logger().warn("Util", String.format("getDataFromCacheInJson dir lost, %s", name));
            return null;
        }
        return readJsonFile(dir, name, null, type);
    }

    public static <T> T loadJsonFromFiles(Context context, String dirName, String name, Class<T> classOfT) {
        File dir = getExternalFilesFile(context, dirName);
        if (dir == null) {
            AppLogger.logger().warn("Util", String.format("getDataFromFilesInJson dir lost, %s", name));
            return null;
        }
        return readJsonFile(dir, name, classOfT, null);
    }

    public static <T> T loadJsonFromFilesByType(Context context, String dirName, String name, Type type) {
        File dir = getExternalFilesFile(context, dirName);
        if (dir == null) {
            AppLogger.logger().warn("Util", String.format("getDataFromFilesInJson dir lost, %s", name));
            return null;
        }
        return readJsonFile(dir, name, null, type);
    }

    /**
     * Returns false when the files directory is unavailable, the file does not exist or deletion
     * fails.
     */
    public static boolean deleteJsonFromFiles(Context context, String dirName, String name) {
        File dir = getExternalFilesFile(context, dirName);
        if (dir == null) {
            return false;
        }
        File file = new File(dir, name);
        return file.exists() && file.delete();
    }
}
