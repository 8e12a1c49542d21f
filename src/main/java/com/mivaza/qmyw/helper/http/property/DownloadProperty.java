/*
 * Adds download settings to the common request fields: a target directory and a thread count. The
 * directory defaults to the external storage root when storage is mounted, otherwise to an empty
 * string. The thread count defaults to 2.
 */
package com.mivaza.qmyw.helper.http.property;

import android.os.Environment;

import com.mivaza.qmyw.helper.http.DownloadRequest;
import com.mivaza.qmyw.helper.http.config.DownloadConfig;

public class DownloadProperty extends RequestProperty<DownloadRequest, DownloadConfig, DownloadProperty> {
    /**
     * Evaluated once for each new instance. Clones copy this value instead of reading the storage
     * state again.
     */
    private String downloadPath = getSDCardPathByEnvironment();
    private int downloadThreadCount = 2;

    @Override
    public DownloadProperty clone() {
        DownloadProperty property = null;
        try {
            // Goes through RequestProperty.clone, so the header map is copied. On failure the
            // stack trace is printed and null is returned.
            property = (DownloadProperty) super.clone();
        } catch (Exception e) {
            e.printStackTrace();

        }
        return property;

    }

    public String getDownloadPath() {
        return downloadPath;
    }

    public static String getSDCardPathByEnvironment() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {

            return Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        return "";

    }

    public DownloadProperty setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
        return this;
    }

    public int getDownloadThreadCount() {
        return downloadThreadCount;
    }

    public DownloadProperty setDownloadThreadCount(int downloadThreadCount) {
        this.downloadThreadCount = downloadThreadCount;
        return this;
    }
}
