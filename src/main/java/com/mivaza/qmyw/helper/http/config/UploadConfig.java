/*
 * Shared singleton holding the upload defaults. Its merge fills a request's headers from the
 * callback, resolves an empty url through the callback's url and parseUrl, and appends the method
 * name. Unlike PostGetConfig, it sets no cache, log or style fields.
 */
package com.mivaza.qmyw.helper.http.config;

import android.text.TextUtils;

import com.mivaza.qmyw.helper.http.impl.DataSettingCallback;
import com.mivaza.qmyw.helper.http.property.UploadProperty;
import com.mivaza.qmyw.utils.RegexUtils;

public class UploadConfig extends RequestConfig<UploadProperty, DataSettingCallback> {

    public static UploadConfig getInstance() {

        return Builder.INSTANCE;
    }


    private UploadConfig() {
        property = new UploadProperty();
    }

    @Override
    public void merge(UploadProperty property) {
        // With no callback the property is left as it is, including the method suffix.
        if (dataCallback == null)
            return;

        dataCallback.getHeader(property.getHeader());

        if (TextUtils.isEmpty(property.getUrl())) {
            String url = dataCallback.getUrl();
            if (!RegexUtils.isURL(url))
                url = parseUrl(url);
            // A value that still fails RegexUtils.isURL is stored as an empty url.
            property.setUrl(RegexUtils.isURL(url) ? url : "");
        }
        if (property.isLinkMethon())
            property.setUrl(property.getUrl() + property.getMethon());
    }

    private static final class Builder {

        private static final UploadConfig INSTANCE = new UploadConfig();
    }
}
