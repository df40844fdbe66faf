/*
 * Registers three bridge plugins with the given Hydra instance. Each plugin gets a string name,
 * which is paired with the canonical class name of that plugin's class.
 */
package com.iflytek.smartcity.hydra.control;

import com.iflytek.hydra.framework.Hydra;
import com.iflytek.smartcity.hydra.plugins.CommonPlugin;
import com.iflytek.smartcity.hydra.plugins.LocationPlugin;
import com.iflytek.smartcity.hydra.plugins.UpdatePlugin;

/**
 * 插件帮助类
 */
public class HydraPluginHelper {

    /**
     * 注册所有插件
     */
    public void addAllPlugin(Hydra hydra) {
        hydra.registerPlugin("LocationPlugin", LocationPlugin.class.getCanonicalName());
        hydra.registerPlugin("CommonPlugin", CommonPlugin.class.getCanonicalName());
        hydra.registerPlugin("UpdatePlugin", UpdatePlugin.class.getCanonicalName());
    }


}
