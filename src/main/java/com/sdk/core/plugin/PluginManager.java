/*
 * Keeps one shared list of plugins, creates the built-in ones from class names by reflection, and
 * forwards activity events to each plugin in the order it was added. The calls are meant to run as
 * loadBuiltinPlugins, then attachActivity, then the lifecycle calls, since each loop reaches only
 * plugins already in the list. Each plugin class can be registered once; later attempts with the
 * same class name are refused.
 */
package com.sdk.core.plugin;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public final class PluginManager {

    /**
     * Created on the first getInstance call and then shared.
     */
    private static PluginManager instance;

    // 预置的插件类名
    private final String[] classNames = new String[]{
            "com.s.plugin.platform.SPlatformWrapper",
            "com.s.plugin.share.SShareWrapper"
    };

    /**
     * List order is registration order, which is the order in which every forwarded event reaches
     * the plugins.
     */
    private List<PluginBase> plugins;

    public PluginManager() {
        plugins = new ArrayList<PluginBase>();
    }

    public static PluginManager getInstance() {
        if (instance == null) {
            instance = new PluginManager();
        }
        return instance;
    }

    /**
     * Tries each name in classNames; names already present are skipped, so calling this again adds
     * nothing twice, and a class absent from the build is skipped through ClassNotFoundException.
     */
    public void loadBuiltinPlugins() {
        for (String clsName : classNames) {
            if (findPluginByName(clsName) != null) {
                continue;
            }
            try {
                registerPlugin(Class.forName(clsName));
            } catch (ClassNotFoundException e) {
                continue;
            }
        }
    }

    /**
     * 设置activity
     */
    public void attachActivity(Activity activity) {
        for (PluginBase p : plugins) {
            p.attach(activity);
        }
    }

    public boolean addPlugin(PluginBase p) {
        // Rejects null and a second plugin of the same class; otherwise the result is that of the
        // list add.
        return p != null && findPluginByClass(p.getClass()) == null && plugins.add(p);
    }


    /**
     * Needs a public no-argument constructor; any failure to create or cast the instance, e.g. a
     * class that is not a PluginBase, is printed and gives false.
     */
    public boolean registerPlugin(Class<?> clz) {
        boolean ret = true;
        if (clz == null) {
            return false;
        }

        if (findPluginByClass(clz) != null) {
            return false;
        }

        try {
            ret = addPlugin((PluginBase) clz.newInstance());
        } catch (Exception e) {
            e.printStackTrace();
            ret = false;
        }
        return ret;
    }

    /**
     * 根据类名查找注册插件
     */
    public PluginBase findPluginByClass(Class<?> clz) {
        for (PluginBase p : plugins) {
            // Compares class names rather than Class objects, so two classes with one name from
            // different loaders count as the same plugin.
            if (p.getClass().getName().equals(clz.getName())) {
                return p;
            }
        }
        return null;
    }

    /**
     * 根据类型查找注册插件，多个插件只返回找到的第一个
     */
    public PluginBase findPluginByType(Class<?> clz) {
        for (PluginBase p : plugins) {
            // isAssignableFrom also matches subclasses, so asking for a base class returns the
            // first registered plugin derived from it.
            if (clz.isAssignableFrom(p.getClass())) {
                return p;
            }
        }
        return null;
    }

    /**
     * 根据名称查找注册插件
     */
    public PluginBase findPluginByName(String className) {
        for (PluginBase p : plugins) {
            if (p.getClass().getName().equals(className)) {
                return p;
            }
        }
        return null;
    }

    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Like every forwarding method below, calls plugins in list order; a plugin that throws
        // stops the loop before the rest.
        for (PluginBase p : plugins) {
            p.onActivityResult(requestCode, resultCode, data);
        }
    }


    public void onBackPressed() {
        for (PluginBase p : plugins) {
            p.onBackPressed();
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        for (PluginBase p : plugins) {
            p.onConfigurationChanged(newConfig);
        }
    }

    public void onDestroy() {
        for (PluginBase p : plugins) {
            p.onDestroy();
        }
    }

    public void onNewIntent(Intent intent) {
        for (PluginBase p : plugins) {
            p.onNewIntent(intent);
        }
    }

    public void onPause() {
        for (PluginBase p : plugins) {
            p.onPause();
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] results) {
        for (PluginBase p : plugins) {
            p.onRequestPermissionsResult(requestCode, permissions, results);
        }
    }

    public void onRestart() {
        for (PluginBase p : plugins) {
            p.onRestart();
        }
    }

    public void onResume() {
        for (PluginBase p : plugins) {
            p.onResume();
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        for (PluginBase p : plugins) {
            p.onSaveInstanceState(outState);
        }
    }

    public void onStart() {
        for (PluginBase p : plugins) {
            p.onStart();
        }
    }

    public void onStop() {
        for (PluginBase p : plugins) {
            p.onStop();
        }
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        for (PluginBase p : plugins) {
            p.onWindowFocusChanged(hasFocus);
        }
    }

    /**
     * Only forwards release; the list keeps its plugins afterwards.
     */
    public void release() {
        for (PluginBase p : plugins) {
            p.release();
        }
    }

}
