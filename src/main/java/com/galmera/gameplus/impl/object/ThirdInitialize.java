/*
 * Holds an initialization payload for third-party reporting: a needReport flag, integer lists of
 * event and data types, and a list of per-SDK ThirdConfig entries. The outer object only stores
 * and prints these values. The nested ThirdConfig adds toConfigMap, which turns one entry's app
 * id, key and channel id into a string map under fixed key names.
 */
package com.galmera.gameplus.impl.object;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ThirdInitialize {
    private int needReport;
    private List<Integer> eventTypes;
    private List<Integer> dataTypes;
    private List<ThirdConfig> reportSdkConfig;

    /**
     * The three lists start empty, so a freshly built instance returns empty lists rather than
     * null; a setter can still replace them, including with null.
     */
    public ThirdInitialize() {
        eventTypes = new ArrayList<>();
        dataTypes = new ArrayList<>();
        reportSdkConfig = new ArrayList<>();
    }

    @Override
    public String toString() {
        return "ThirdInitialize{" +
                "needReport=" + needReport +
                ", eventTypes=" + eventTypes +
                ", dataTypes=" + dataTypes +
                ", reportSdkConfig=" + reportSdkConfig +
                '}';
    }

    public int getNeedReport() {
        return needReport;
    }

    public void setNeedReport(int needReport) {
        this.needReport = needReport;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller that adds to it changes this object;
     * the other list getters behave the same way.
     */
    public List<Integer> getEventTypes() {
        return eventTypes;
    }

    public void setEventTypes(List<Integer> eventTypes) {
        this.eventTypes = eventTypes;
    }

    public List<Integer> getDataTypes() {
        return dataTypes;
    }

    public void setDataTypes(List<Integer> dataTypes) {
        this.dataTypes = dataTypes;
    }

    public List<ThirdConfig> getReportSdkConfig() {
        return reportSdkConfig;
    }

    public void setReportSdkConfig(List<ThirdConfig> reportSdkConfig) {
        this.reportSdkConfig = reportSdkConfig;
    }

    /**
     * Settings for one third-party SDK entry; enable is kept as a plain int and no meaning is
     * enforced for it here.
     */
    public static class ThirdConfig {
        private String thirdSdkName;
        private String thirdAppId;
        private String thirdAppKey;
        private String thirdChannelId;
        private int enable;

        @Override
        public String toString() {
            return "ThirdConfig{" +
                    "thirdSdkName='" + thirdSdkName + '\'' +
                    ", thirdAppId='" + thirdAppId + '\'' +
                    ", thirdAppKey='" + thirdAppKey + '\'' +
                    ", thirdChannelId='" + thirdChannelId + '\'' +
                    ", enable=" + enable +
                    '}';
        }

        public String getThirdChannelId() {
            return thirdChannelId;
        }

        public void setThirdChannelId(String thirdChannelId) {
            this.thirdChannelId = thirdChannelId;
        }

        public String getThirdAppId() {
            return thirdAppId;
        }

        public void setThirdAppId(String thirdAppId) {
            this.thirdAppId = thirdAppId;
        }

        public String getThirdAppKey() {
            return thirdAppKey;
        }

        public void setThirdAppKey(String thirdAppKey) {
            this.thirdAppKey = thirdAppKey;
        }

        public String getThirdSdkName() {
            return thirdSdkName;
        }

        public void setThirdSdkName(String thirdSdkName) {
            this.thirdSdkName = thirdSdkName;
        }

        public int getEnable() {
            return enable;
        }

        public void setEnable(int enable) {
            this.enable = enable;
        }

        /**
         * Builds a new map on every call with exactly three keys, mapping a null field to an empty
         * string so no value is null; thirdSdkName and enable are left out. Example: appId "a",
         * key null and channel "c" give third_app_id=a, third_app_key empty and
         * third_channel_id=c.
         */
        public Map<String, String> toConfigMap() {
            Map<String, String> config = new HashMap<>();
            config.put("third_app_id", thirdAppId == null ? "" : thirdAppId);
            config.put("third_app_key", thirdAppKey == null ? "" : thirdAppKey);
            config.put("third_channel_id", thirdChannelId == null ? "" : thirdChannelId);
            return config;
        }
    }
}
