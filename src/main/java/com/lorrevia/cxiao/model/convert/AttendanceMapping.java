/*
 * Turns an attendance configuration response into a flat list of AttendanceItem objects, returned
 * as AAttendanceTimeOrType. Each of the three mappers is an RxJava Function that reads the
 * response body, picks one list from the AttendanceConfig and wraps every AttendanceTime in its
 * own AttendanceItem, keeping the source order. The mappers share no state and differ only in
 * which getter they read, so one instance can be reused in any stream.
 */
package com.lorrevia.cxiao.model.convert;

import com.lorrevia.cxiao.bean.AttendanceItem;
import com.lorrevia.cxiao.bean.base.AAttendanceTimeOrType;
import com.lorrevia.cxiao.model.entity.AttendanceConfig;
import com.lorrevia.cxiao.model.entity.AttendanceTime;
import com.lorrevia.cxiao.model.entity.BaseResponse;

import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public class AttendanceMapping {

    /**
     * Reads getTeachingTimes from the config. A missing body or a null or empty list gives null
     * rather than an empty list, so downstream code must check for null.
     */
    public static class AttendanceTypesMapper implements Function<BaseResponse<AttendanceConfig>, List<AAttendanceTimeOrType>> {


        @Override
        public List<AAttendanceTimeOrType> apply(BaseResponse<AttendanceConfig> bean) throws Exception {
            AttendanceConfig config = bean.getBody();
            if (config != null) {
                List<AttendanceTime> attendanceTypes = config.getTeachingTimes();
                // Only a non-empty list builds a result. For example, three teaching times give a
                // list of three AttendanceItem objects in the same order.
                if (attendanceTypes != null && !attendanceTypes.isEmpty()) {
                    //创建用于存放转换后的对象的列表
                    ArrayList<AAttendanceTimeOrType> aItems = new ArrayList<>();
                    for (AttendanceTime type : attendanceTypes) {
                        aItems.add(new AttendanceItem(type));
                    }
                    return aItems;
                }
            }
            return null;
        }

    }

    /**
     * Does the same conversion as the mapper above, but the source list is getAttendanceTypes. A
     * null body or an empty list again yields null.
     */
    public static class AttendanceListMapper implements Function<BaseResponse<AttendanceConfig>, List<AAttendanceTimeOrType>> {


        @Override
        public List<AAttendanceTimeOrType> apply(BaseResponse<AttendanceConfig> bean) throws Exception {
            AttendanceConfig config = bean.getBody();
            if (config != null) {
                List<AttendanceTime> attendanceTypes = config.getAttendanceTypes();
                if (attendanceTypes != null && !attendanceTypes.isEmpty()) {
                    //创建用于存放转换后的对象的列表
                    ArrayList<AAttendanceTimeOrType> aItems = new ArrayList<>();
                    for (AttendanceTime type : attendanceTypes) {
                        aItems.add(new AttendanceItem(type));
                    }
                    return aItems;
                }
            }
            return null;
        }

    }

    /**
     * Does the same conversion again, reading getAttendanceTime as the source list.
     */
    public static class AttendanceItemsMapper implements Function<BaseResponse<AttendanceConfig>, List<AAttendanceTimeOrType>> {


        @Override
        public List<AAttendanceTimeOrType> apply(BaseResponse<AttendanceConfig> bean) throws Exception {
            AttendanceConfig config = bean.getBody();
            if (config != null) {
                List<AttendanceTime> attendanceTypes = config.getAttendanceTime();
                if (attendanceTypes != null && !attendanceTypes.isEmpty()) {
                    //创建用于存放转换后的对象的列表
                    ArrayList<AAttendanceTimeOrType> aItems = new ArrayList<>();
                    for (AttendanceTime type : attendanceTypes) {
                        aItems.add(new AttendanceItem(type));
                    }
                    return aItems;
                }
            }
            return null;
        }

    }

}
