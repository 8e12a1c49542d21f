package com.mivaza.qmyw.helper.http.config;

import com.mivaza.qmyw.helper.http.impl.DataSettingCallback;
import com.mivaza.qmyw.helper.http.property.DownloadProperty;

public class DownloadConfig extends RequestConfig<DownloadProperty, DataSettingCallback> {

    /**
     * Returns the shared instance after replacing its property with fresh defaults.
     */
    public static DownloadConfig getInstance() {
        DownloadConfig config = Builder.INSTANCE;
        config.property = new DownloadProperty();
        return config;
    }

    private DownloadConfig() {
    }

    @Override
    public void merge(DownloadProperty property) {


    }

    /**
     * Holder class, so the instance is created on the first call to getInstance().
     */
    private static final class Builder {

        private static final DownloadConfig INSTANCE = new DownloadConfig();
    }
}
