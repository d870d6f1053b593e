/*
 * Holds extra per-feed attributes read from JSON, built by two static factories from a JSON string
 * or a Gson JsonObject. Both factories use the shared Gson from GsonHolder. They log any exception
 * through AppLogger and return null instead of throwing, so callers must null-check the result.
 * Many fields have only a setter or only a getter. Gson fills fields by name through reflection,
 * so a field without a setter can still be populated from JSON, and one without a getter is still
 * written when serialized.
 */
package com.lorrevia.cxiao.bean;

import com.google.gson.JsonObject;
import com.lorrevia.cxiao.model.entity.AppraiseCategory;
import com.lorrevia.cxiao.model.entity.AreaItem;
import com.lorrevia.cxiao.model.entity.Group;
import com.lorrevia.cxiao.model.entity.GroupUser;
import com.lorrevia.cxiao.model.entity.PositionalTitle;
import com.lorrevia.cxiao.model.entity.SchoolCommendTemplate;
import com.lorrevia.cxiao.util.AppLogger;
import com.lorrevia.cxiao.util.GsonHolder;

import java.util.List;

public class FeedJson {


    public Group getGroup() {
        return group;
    }

    public GroupUser getGroupUser() {
        return groupUser;
    }

    private String color;
    private List<PositionalTitle> positionalTitles;
    // 签名
    private String signature;
    private SchoolCommendTemplate commendImageFile;
    //奖章
    private List<AppraiseCategory.Medal> medals;
    /**
     * askForLeaveGroupUserId, attendanceTypeUniqueId, isCommendIndependent and
     * approvalCategoryUniqueId have setters but no getters, so their values can only be read back
     * by reflection, such as Gson serialization.
     */
    private String askForLeaveGroupUserId;

    private String attendanceTypeUniqueId;

    private String isCommendIndependent;

    /**
     * group and groupUser have getters but no setters, so their values come only from parsed JSON.
     */
    private Group group;
    private GroupUser groupUser;

    private String commendContent;


    private String approvalCategoryUniqueId;

    /**
     * askForLeaveUserName, date and commendLevelAndDate are likewise getter-only and are filled
     * only by parsing.
     */
    private String askForLeaveUserName;

    private String date;

    private String commendLevelAndDate;
    /**
     * subject and supportStartTime are setter-only, like the unique-id fields above.
     */
    private String subject;
    private String supportStartTime;

    public void setApprovalCategoryUniqueId(String approvalCategoryUniqueId) {
        this.approvalCategoryUniqueId = approvalCategoryUniqueId;
    }

    public void setWorkOrdersUniqueId(String workOrdersUniqueId) {
        this.workOrdersUniqueId = workOrdersUniqueId;
    }

    public void setRemindTimeUniqueId(String remindTimeUniqueId) {
        this.remindTimeUniqueId = remindTimeUniqueId;
    }

    // 工单id
    private String workOrdersUniqueId;

    /**
     * Like workOrdersUniqueId just above, this field has a setter but no getter.
     */
    private String remindTimeUniqueId;

    public String getCommendLevelAndDate() {
        return commendLevelAndDate;
    }

    public SchoolCommendTemplate getCommendImageFile() {
        return commendImageFile;
    }

    public void setCommendImageFile(SchoolCommendTemplate commendImageFile) {
        this.commendImageFile = commendImageFile;
    }

    public void setMedals(List<AppraiseCategory.Medal> medals) {
        this.medals = medals;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public List<AppraiseCategory.Medal> getMedals() {
        return medals;
    }

    public void setAskForLeaveGroupUserId(String askForLeaveGroupUserId) {
        this.askForLeaveGroupUserId = askForLeaveGroupUserId;
    }

    public void setAttendanceTypeUniqueId(String attendanceTypeUniqueId) {
        this.attendanceTypeUniqueId = attendanceTypeUniqueId;
    }

    // 请假人的名字
    public String getAskForLeaveUserName() {
        return askForLeaveUserName;
    }

    public void setIsCommendIndependent(String isCommendIndependent) {
        this.isCommendIndependent = isCommendIndependent;
    }

    public void setCommendContent(String commendContent) {
        this.commendContent = commendContent;
    }

    public String getCommendContent() {
        return commendContent;
    }

    public void setCommendLevel(AreaItem commendLevel) {
        this.commendLevel = commendLevel;
    }

    /**
     * An AreaItem object with a setter and no getter. If the JSON holds a plain string at this
     * key, Gson throws, and the factories log the error and return null for the whole FeedJson.
     */
    private AreaItem commendLevel;

    public String getColor() {
        return color;
    }

    /**
     * A malformed document makes Gson throw, so this logs and returns null. A null or empty string
     * also yields null, because Gson returns null for an empty document.
     */
    public static FeedJson fromJsonString(String json) {
        try {
            return GsonHolder.getGson().fromJson(json, FeedJson.class);
        } catch (Exception e) {
            AppLogger.logger().logError("FeedJson", "fromJson error", e);
        }
        return null;
    }

    /**
     * Same null-on-failure contract as fromJsonString, but for a JSON tree that has already been
     * parsed; a type mismatch in any field fails the whole conversion.
     */
    public static FeedJson fromJsonObject(JsonObject jsonObject) {
        try {
            return GsonHolder.getGson().fromJson(jsonObject, FeedJson.class);
        } catch (Exception e) {
            AppLogger.logger().logError("FeedJson", "fromJson error", e);
        }
        return null;
    }

    public void setPositionalTitles(List<PositionalTitle> positionalTitles) {
        this.positionalTitles = positionalTitles;
    }

    public List<PositionalTitle> getPositionalTitles() {
        return positionalTitles;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setSupportStartTime(String supportStartTime) {
        this.supportStartTime = supportStartTime;
    }

    public String getDate() {
        return date;
    }

    public String getSignature() {
        return signature;
    }
}
