/*
 * Integer ids for bindable properties. Bindings compare these against variableId and fieldId, and
 * DataBinderMapperImpl.BR_NAMES gives the name for each value. Values run from 0 to 24 without
 * gaps.
 */
package com.lorrevia.cxiao;

/** The data binding ids that the build generates from the bindable names. */
public class BR {
    /**
     * 0 means every property changed. MessageItemBinding turns it into its whole-message dirty
     * bit.
     */
    public static final int _all = 0;
    public static final int attendanceTypeName = 1;
    public static final int checked = 2;
    public static final int content = 3;
    public static final int desc = 4;
    public static final int displayTimeObj = 5;
    public static final int favor = 6;
    public static final int flag = 7;
    public static final int group = 8;
    public static final int iconUrl = 9;
    public static final int isReadStatus = 10;
    public static final int item = 11;
    public static final int label = 12;
    public static final int logo = 13;
    public static final int member = 14;
    /**
     * The variable id that MessageItemBinding.setVariable accepts for its message.
     */
    public static final int message = 15;
    public static final int mobile = 16;
    public static final int name = 17;
    public static final int person = 18;
    public static final int section = 19;
    public static final int state = 20;
    public static final int title = 21;
    public static final int user = 22;
    public static final int userAvatar = 23;
    public static final int userName = 24;
}
