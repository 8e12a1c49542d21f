/*
 * Holds the process-wide download defaults as a singleton, created on first use by the holder
 * class, with a fresh DownloadProperty. Its merge does nothing, so buildProperty leaves a download
 * property unchanged.
 */
package com.mivaza.qmyw.helper.http.config;

import com.mivaza.qmyw.helper.http.impl.DataSettingCallback;
import com.mivaza.qmyw.helper.http.property.DownloadProperty;

public class DownloadConfig extends RequestConfig<DownloadProperty, DataSettingCallback> {

    /**
     * Returns the shared instance; its property holds the defaults set through property().
     */
    public static DownloadConfig getInstance() {
        return Builder.INSTANCE;
    }

    private DownloadConfig() {
        property = new DownloadProperty();
    }

    @Override
    public void merge(DownloadProperty property) {


    }

    private static final class Builder {

        private static final DownloadConfig INSTANCE = new DownloadConfig();
    }
}
