/*
 * Describes an appraisal category with a code, a name, its own uniqueId and a parentUniqueId that
 * points at another category, plus a list of Medal entries.
 */
package com.lorrevia.cxiao.model.entity;

import java.util.List;

public class AppraiseCategory extends BaseEntity {
    private String code;
    private String name;
    private String parentUniqueId;
    private String uniqueId;
    private List<Medal> medals;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public List<Medal> getMedals() {
        return medals;
    }

    /**
     * Inner (non-static) class, so each Medal belongs to an enclosing AppraiseCategory; it holds a
     * medal's name, icon and type code plus one MedalScore.
     */
    public class Medal {
        private String uniqueId;
        private String name;
        private String icon;
        private String typeCode;
        private MedalScore score;

        public String getIcon() {
            return icon;
        }

        public String getName() {
            return name;
        }

        public MedalScore getScore() {
            return score;
        }
    }

    /**
     * Key/value score pair tied back to a medal through medalUniqueId; key and value are strings,
     * so numeric use needs parsing first.
     */
    public class MedalScore {
        private String medalUniqueId;
        private String key;
        private String value;

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }
    }
}
