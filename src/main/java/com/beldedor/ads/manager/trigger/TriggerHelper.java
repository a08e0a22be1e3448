/*
 * Null-safe front to a config's trigger. With no trigger, showing is always allowed and recording
 * a show does nothing; otherwise both calls go to TriggerParam.
 */
package com.beldedor.ads.manager.trigger;

import com.beldedor.ads.manager.config.ConfigItem;
import com.beldedor.ads.tool.Logger;

/**
 * 触发器帮助类
 *
 */

public class TriggerHelper {
    public static boolean canShow(ConfigItem item) {
        TriggerParam trigger = item.getTrigger();
        boolean canShow = true;
        if (trigger != null) {
            Logger.debug(item.getPlacementName() + "开始判断是否达到显示条件");
            canShow = trigger.canShow();
            Logger.debug("TriggerHelper canShow return: " + canShow);
        }
        return canShow;
    }

    public static void recordShown(ConfigItem item) {
        TriggerParam trigger = item.getTrigger();
        if (trigger != null) {
            trigger.recordShown();
        }
    }
}
