/*
 * Holds the web-page settings that HydraManager puts into an Intent as a Serializable extra under
 * HYDRA_THIS_CONFIG. The fields are private, so only Builder.setWebParam can set them, and all
 * four start as empty strings.
 */
package com.iflytek.smartcity.hydra.control;

import java.io.Serializable;

public class HydraConfig implements Serializable{


    /**
     * Intent中的唯一码
     */
    public static final String HYDRA_THIS_CONFIG = "hydra_this_config";


    private String extra_url = "";
    private String isBack = "";
    private String isAddHeader = "";
    private String serviceName = "";

    public String getExtra_url() {
        return extra_url;
    }

    public String getIsBack() {
        return isBack;
    }

    public String getIsAddHeader() {
        return isAddHeader;
    }


    public String getServiceName() {
        return serviceName;
    }

    public static class Builder {

        /**
         * The single instance this builder writes into. create returns this same object each time,
         * so calling setWebParam after create still changes a config that was already handed out.
         */
        private final HydraConfig config;

        public Builder() {
            config = new HydraConfig();
        }


        /**
         * 跳转web 携带参数
         *
         * @param extraUrl    跳转url链接
         * @param isBack      返回标识
         * @param isAddHeader 是否携带头部
         * @param serviceName 服务名称
         */
        public Builder setWebParam(String extraUrl, String isBack, String isAddHeader, String serviceName) {
            config.extra_url = extraUrl;
            config.isBack = isBack;
            config.isAddHeader = isAddHeader;
            config.serviceName = serviceName;
            return this;
        }


        public HydraConfig create() {
            return config;
        }
    }
}
