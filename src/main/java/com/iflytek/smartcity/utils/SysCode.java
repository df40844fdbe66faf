/*
 * Holds app-wide constants: file names and paths, date patterns, preference keys, prompt texts and
 * integer codes. Related codes are grouped in nested interfaces whose fields are implicitly
 * public, static and final.
 */
package com.iflytek.smartcity.utils;

/**
 * 系统静态变量、方法类，静态方法最好在单独的类里
 */
public class SysCode {
    public static final String ROOT_FILE = "SMARTCITY";
    public static final String UPDATE_NAME = "smartcity.apk"; //下载安装包的名字
    public static final int TOAST_TIME = 4000; //吐司的显示时间
    public static final String RAW_BASE_URI = "android.resource://"; //系统资源的时候的文件前缀

    public static final String DEAFULTFORMAT = "yyyyMMddHHmmss"; //默认日期格式
    public static final String DEAFULTFORMATDATE = "yyyyMMdd"; //默认日期格式
    /**
     * Digits are not SimpleDateFormat pattern letters, so 235959 is copied literally: a date is
     * formatted as its yyyyMMdd followed by 235959, the last second of that day in the
     * DEAFULTFORMAT layout.
     */
    public static final String MAXFORMAT = "yyyyMMdd235959"; //默认日期格式
    public static final String TASK_MONTH = "yyyyMM"; //默认日期格式
    /**
     * Evaluates to SMARTCITY/update/, a relative path; the trailing slash lets UPDATE_NAME be
     * appended directly.
     */
    public static final String UPDATE_PATH = ROOT_FILE + "/" + "update/"; //文件名称

    public static final String USER_AUTHORIZATION = "USER_AUTHORIZATION"; //用户拥有的权限
    public static final String APP_ALERT_ID = "1000000"; //告警appid
    public static final String LOGIN_TOKEN = "login_token"; //用户登录返回的token.以name在SP中＋key
    public static final String APP_ID = "YOUR_WECHAT_APP_ID"; //微信appId，必须与微信注册的包名、sign和微信开放平台一致。


    /******************************** 抽离用接口 接口****************************************/

    public interface INTENT_CODE {
        //页面跳转的时候回退
        public static final int REQUEST_CODE_JUMPBACK = 0x1001;
    }

    public interface NETSTATE {
        String IP = "ip";
    }

    public interface SETTINGS {
        //声音
        public final static String SOUND = "sound";
        //震动
        public final static String VIBRATE = "vibrate";
        //语音播报
        public final static String SPEAK = "speak";
        //提示音文件路径
        public final static String SOUND_PATH = "soundFilePath";
    }

    public interface NUM_CODE {
        int ONE = 1;
        int ZERO = 0;
    }

    public interface STRING {
        String CLEAR = "确认清除缓存?";
        String EXIT = "确认退出当前账户?";
        String DELETE = "确认删除该附件?";
        String OUTOFMEMORY = "内存空间不足，请先清除不必要的文件";
        String SDNOTREAD = "SD卡不可读";
        String SAVERECORD = "录音已保存";
        String SHIBIEZHONG = "识别中";
        String RECORDERREMINDER = "是否保存刚才进行的录音？";
        String RECORDAUTHORITYCLOSED = "录音权限可能被关闭，您可以去手机管理里设置";
        String UPDATE = "请更新最新版本，更好的体验等着您哟！";
    }

    public interface NUMBER {
        /**
         * A separate value (5000) from TOAST_TIME (4000); the two constants are not linked.
         */
        int TOAST = 5000;
    }

    /**
     * HANDLER_LOCATION and INTENT_CODE.REQUEST_CODE_JUMPBACK share the value 0x1001, which matters
     * only if one handler or callback compares against both.
     */
    public interface HANDLE_MSG {
        int HANDLER_GRID = 0x1002;
        int HANDLER_LOCATION = 0x1001;
        int HANDLER_GETNUMS = 0x1003;
        int HANDLER_TOKEN = 0x1004;
        int HANDLER_FACE = 0x1005;
        int HANDLER_REGISTER_FACE = 0x1006;
        int HANDLER_ISREGISTER = 0x1007;
        int COPY_DONE = 0x5050;
    }

    /**
     * Values are not unique: SHOWPOINTMESSAGE and CLEARCHAHE are both 34, and IMAGECOMPLETE and
     * DELETEPHOTO are both 35, so a handler cannot tell either pair apart by value, and one switch
     * cannot list both members of a pair as case labels.
     */
    public interface WS_STATE {
        //登录成功
        public final static int LOGIN_SUCCESS = 0;
        //登陆失败
        public final static int LOGINFAIL = 1;
        //返回
        public final static int RETURNFOREXIT = 2;
        //下拉刷新
        public final static int DOWNREFRESH = 3;
        //刷新失败
        public final static int REFRESHFAIL = 4;
        //撤销消息
        public final static int CANECLMSG = 5;
        //关闭页面
        public final static int FINISHACTIVITY = 7;
        //图片加载完成
        public final static int IMAGECOMPLETE = 35;
        //升级提示
        public final static int UPDATE = 36;
        //升级提示
        public final static int UPDATE1 = 37;
        //加载大图
        public final static int SHOWPOINTMESSAGE = 34;
        //清除缓存
        public final static int CLEARCHAHE = 34;
        //删除附件
        public final static int DELETEPHOTO = 35;
        //关闭dialog
        public final static int DISMISSDIALOG = 18;
        //停止录音
        public final static int PROBLEM_STOPRECORD = 22;
        //录音时间到
        public final static int PROBLEM_RECORDTIME = 23;
        //试听时间到
        public final static int PROBLEM_AUDITIONTIME = 24;
        //关闭dialog
        public final static int PROBLEM_DIALOGDIMISS = 25;
        //结束试听
        public final static int PROBLEM_STOPTEST = 26;
    }

}
