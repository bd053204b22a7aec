/*
 * Keeps one application config in private SharedPreferences as a JSON wrapper holding the config's
 * concrete class name and its own JSON, so the concrete type can be rebuilt by reflection when
 * read. initialize() must run first; until then reads return null and writes and removals do
 * nothing. A stored value that cannot be parsed or rebuilt is deleted on read.
 */
package com.callalin.core.preference;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.android.NXPApplicationConfigInterface;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;

public class NXPToyApplicationPreferences
{
    private static final String PREF_NAME = "nxp_toy_application_pref";

    private static final String KEY_APPLICATION_CONFIG_INFO = "nxp_application_config_info";

    /**
     * Null until initialize() runs; every public method checks it before use.
     */
    private SharedPreferences preference;

    private static NXPToyApplicationPreferences instance;

    private NXPToyApplicationPreferences()
    {
    }

    public static NXPToyApplicationPreferences getInstance()
    {
        // Double-checked so only the first callers take the lock.
        if (instance == null)
        {
            synchronized (NXPToyApplicationPreferences.class)
            {
                if (instance == null)
                {
                    instance = new NXPToyApplicationPreferences();
                }
            }
        }

        return instance;
    }

    @Nullable
    public NXPApplicationConfigInterface getApplicationConfig()
    {
        if (preference == null)
        {
            return null;
        }

        String configInfoString = preference.getString(KEY_APPLICATION_CONFIG_INFO, null);
        if (NXStringUtil.isNull(configInfoString))
        {
            return null;
        }

        NXPApplicationConfigInfo configInfo = null;
        try
        {
            configInfo = NXJsonUtil.fromObject(configInfoString, NXPApplicationConfigInfo.class);
        }
        catch (Exception e)
        {
            ToyLog.d("Failed to parse configInfoString. Exception : " + e.toString());
            e.printStackTrace();
        }

        // Parse failure and a null result are handled alike: the stored entry is removed so later
        // reads do not retry the same bad value.
        if (configInfo == null)
        {
            removeApplicationConfig();
            return null;
        }

        // Second stage: rebuilds the concrete config from the stored class name and inner JSON.
        NXPApplicationConfigInterface applicationConfig = configInfo.getApplicationConfig();
        if (applicationConfig == null)
        {
            removeApplicationConfig();
            return null;
        }

        return applicationConfig;
    }

    public void initialize(Context context)
    {
        preference = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void removeApplicationConfig()
    {
        if (preference == null)
        {
            return;
        }

        preference.edit().remove(KEY_APPLICATION_CONFIG_INFO).apply();
    }

    public void setApplicationConfig(@NonNull NXPApplicationConfigInterface appConfig)
    {
        if (preference == null)
        {
            return;
        }

        String configInfoString = null;
        try
        {
            configInfoString = NXJsonUtil.toJsonString(new NXPApplicationConfigInfo(appConfig));
        }
        catch (Exception e)
        {
            ToyLog.d("Failed converting appConfigInfo into json. Exception : " + e.toString());
            e.printStackTrace();

        }
        // On a failed conversion nothing is written, so any previously stored config stays in
        // place.
        if (NXStringUtil.isNull(configInfoString))
        {
            return;
        }

        // apply() updates the in-memory preferences at once and writes to disk in the background.
        preference.edit().putString(KEY_APPLICATION_CONFIG_INFO, configInfoString).apply();
    }

    private class NXPApplicationConfigInfo
    {
        private String className;
        private String appConfigData;

        /**
         * Constructor. Sets App config className and App config data from given appConfig object.
         */
        NXPApplicationConfigInfo(@NonNull NXPApplicationConfigInterface appConfig)
        {
            // The runtime class name is stored so the same concrete type can be loaded back with
            // Class.forName().
            className = appConfig.getClass().getName();
            try
            {
                appConfigData = NXJsonUtil.toJsonString(appConfig);
            }
            catch (Exception e)
            {
                ToyLog.d("Failed to convert appConfig into json. Exception : " + e.toString());
                e.printStackTrace();
            }
        }

        /**
         * Return App Config information.
         */
        NXPApplicationConfigInterface getApplicationConfig()
        {
            // Either field missing means the stored wrapper is incomplete, so no config is
            // rebuilt.
            if (NXStringUtil.isNull(className) || NXStringUtil.isNull(appConfigData))
            {
                return null;
            }

            NXPApplicationConfigInterface appConfig = null;

            try
            {
                // If the named class exists but is not an NXPApplicationConfigInterface, the cast
                // throws and the general catch below yields null.
                appConfig = (NXPApplicationConfigInterface) NXJsonUtil.fromObject(appConfigData, Class.forName(className));
            }
            catch (ClassNotFoundException e)
            {
                ToyLog.d("Class not found for Name + " + className + ". Exception : " + e.toString());
                e.printStackTrace();
            }
            catch (Exception e)
            {
                ToyLog.d("Failed to parse appConfigData. Exception : " + e.toString());
                e.printStackTrace();
            }

            return appConfig;
        }
    }
}
