package com.velrizo.gshare.record;

/**
 * getRecordStatus returns the ordinal, so the order of these constants fixes their int values.
 */
public enum RecordStatus {
    IDLE,//空闲
    RECORDING,//录屏中
    STOPRECORDING,//停止录屏中

}
