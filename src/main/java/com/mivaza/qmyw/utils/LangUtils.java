/*
 * Picks the app's display language and applies it to a Context. The choice is stored under a
 * single key in a private preferences file. getSelectLanguage reads that choice and, when none is
 * stored, falls back to HI if the system language starts with it and to ENGLISH otherwise.
 * attachBaseContext records the system locale in a static field that getSystemLanguage then
 * returns, and it yields a Context configured with the chosen locale. changeLanguage saves a new
 * choice and restarts the process at a given activity.
 */
package com.mivaza.qmyw.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;

import com.mivaza.qmyw.base.MyApplication;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class LangUtils {
    /**
     * Serves both as the preferences file name and as the key inside that file.
     */
    public static final String LANGENGE = "language";
    // 英文
    public static final String ENGLISH = "en";
    public static final String HI = "hi";
    private static Locale systemLocale;

    public static boolean isZh() {
        try {
            Locale locale = getSystemLanguage();
            String language = locale.getLanguage();
            return "zh".endsWith(language.toLowerCase());
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * commit writes synchronously, which matters because reLoadMainActivity ends the process
     * straight afterwards and a queued write could be lost.
     */
    public static void changeLanguage(Context context, String lang, Class<?> c) {
        SharedPreferences sp = context.getSharedPreferences(LANGENGE, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString(LANGENGE, lang);
        edit.commit();
        reLoadMainActivity(context, c);
    }

    /**
     * Starts c in a new task that clears the old one, then kills the current process and exits, so
     * static state such as the cached system locale is rebuilt on the next launch.
     */
    private static void reLoadMainActivity(Context context, Class<?> c) {
        Intent intent = new Intent(context, c);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    /**
     * Only these two codes are supported; any other code makes getSupportLanguage fall back to the
     * system locale.
     */
    private static Map<String, Locale> mSupportLanguages = new HashMap<String, Locale>(2) {
        {
            put(ENGLISH, Locale.ENGLISH);
            put(HI, new Locale(HI));
        }
    };

    public static boolean isSupportLanguage(String lang) {
        return mSupportLanguages.containsKey(lang);
    }

    public static Locale getSupportLanguage(String lang) {
        Locale target = null;
        if (isSupportLanguage(lang)) {
            target = mSupportLanguages.get(lang);
        } else {
            target = getSystemLanguage();
        }
        return target;
    }

    /**
     * Returns the locale captured by attachBaseContext once it has been set; before that it asks
     * the platform on each call, using the first entry of the locale list from API 24 on.
     */
    public static Locale getSystemLanguage() {
        if (systemLocale != null) {
            return systemLocale;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return LocaleList.getDefault().get(0);
        } else {
            return Locale.getDefault();
        }
    }

    /**
     * A null context falls back to the application context. An empty stored value means no
     * explicit choice: a system language starting with hi gives HI and anything else gives
     * ENGLISH, so the result is never empty.
     */
    public static String getSelectLanguage(Context context) {
        if (context == null) {
            context = MyApplication.getAppContext().getApplicationContext();
        }
        SharedPreferences sp = context.getSharedPreferences(LANGENGE, Context.MODE_PRIVATE);
        String lang = sp.getString(LANGENGE,"");
        if (TextUtils.isEmpty(lang)) {
            String language = getSystemLanguage().getLanguage();
            if (!TextUtils.isEmpty(language) && language.startsWith(HI)) {
                lang = HI;
            } else {
                lang = ENGLISH;
            }
        }
        return lang;
    }

    /**
     * Before API 24 the configuration is changed in place and pushed back with
     * updateConfiguration.
     */
    private static void applyLanguage(Context context, String language) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        Locale targetLocale = getSupportLanguage(language);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            configuration.setLocale(targetLocale);
        } else {
            configuration.locale = targetLocale;
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
    }

    /**
     * The system locale is captured the first time, from the incoming context and before any
     * override, so later fallbacks use the device setting. From API 24 a new configuration context
     * is returned and must be used as the base; earlier versions change the given context's
     * resources and return that same context.
     */
    public static Context attachBaseContext(Context context) {
        if (systemLocale == null) {
            systemLocale = context.getResources().getConfiguration().locale;
        }
        String language = getSelectLanguage(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return createConfigRes(context, language);
        }
        applyLanguage(context, language);
        return context;
    }

    /**
     * An empty language falls back to the system locale; the locale is set on the resources'
     * configuration before a new context is created from it.
     */
    private static Context createConfigRes(Context context, String language) {
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        Locale target = TextUtils.isEmpty(language) ? getSystemLanguage() : getSupportLanguage(language);
        config.setLocale(target);
        return context.createConfigurationContext(config);
    }

}
