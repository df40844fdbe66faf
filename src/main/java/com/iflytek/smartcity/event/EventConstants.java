/*
 * Names two event keys for the app-to-detail jump, split by running state.
 */
package com.iflytek.smartcity.event;

public interface EventConstants {
    //app跳转详情
    String EVENT_APP_RUNNING_TO_DETAIL = "event_app_running_to_detail";
    String EVENT_APP_NORUNNING_TO_DETAIL = "event_app_norunning_to_detail";
}
