/*
 * Callbacks reporting whether starting and ending a screen recording succeeded, with saved path.
 */
package com.velrizo.gshare.listener;

public interface GShareRecordListener {

    public void onStartRecordSuccess();

    public void onStartRecordFailed(String errorMessage);

    public void onEndRecordSuccess(String saveFilePath);

    public void onEndRecordFailed(String failed);


}
