/*
 * Shared singleton that keeps the POST/GET defaults. When buildProperty calls merge, it fills a
 * request's property from the data callback.
 */
package com.mivaza.qmyw.helper.http.config;

import android.text.TextUtils;

import com.mivaza.qmyw.helper.http.impl.DataSettingCallback;
import com.mivaza.qmyw.helper.http.property.PostGetProperty;
import com.mivaza.qmyw.utils.RegexUtils;

public class PostGetConfig extends RequestConfig<PostGetProperty, DataSettingCallback.IPostGetSettingCallback> {

    /**
     * Returns the shared instance; its property holds the defaults set through property().
     */
    public static PostGetConfig getInstance() {
        return Builder.INSTANCE;
    }

    private PostGetConfig() {
        property = new PostGetProperty();
    }

    @Override
    public void merge(PostGetProperty property) {
        // Without a callback merge changes nothing, not even the method suffix on the url.
        if (dataCallback == null)
            return;
        // The property's own header map is handed to the callback to fill.
        dataCallback.getHeader(property.getHeader());
        // The callback values fill only gaps, which here means empty strings and false flags. A
        // flag already set true stays true, while one set false can still be switched on by the
        // callback.
        if (TextUtils.isEmpty(property.getCacheFilePath()))
            property.setCacheFilePath(dataCallback.getCacheFilePath());

        if (TextUtils.isEmpty(property.getReqStyle()))
            property.setReqStyle(dataCallback.getReqStyle());

        if (!property.isCacheHttp())
            property.setCacheHttp(dataCallback.isCacheHttp());

        if (!property.isPrintHttpLog())
            property.setPrintHttpLog(dataCallback.isPrintHttpLog());

        // A url that fails RegexUtils.isURL is passed through parseUrl. If it still fails, an
        // empty url is stored.
        if (TextUtils.isEmpty(property.getUrl())) {
            String url = dataCallback.getUrl();
            if (!RegexUtils.isURL(url))
                url = parseUrl(url);
            property.setUrl(RegexUtils.isURL(url) ? url : "");
        }
        // The method name is appended with no separator: for example "base/" plus "login" gives
        // "base/login". Running merge twice appends it twice.
        if (property.isLinkMethon())
            property.setUrl(property.getUrl() + property.getMethon());

    }


    private static final class Builder {

        private static final PostGetConfig INSTANCE = new PostGetConfig();
    }
}
