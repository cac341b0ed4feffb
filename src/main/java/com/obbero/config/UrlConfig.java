/*
 * Holds the server endpoints as string constants for the request layer, plus a shared role
 * parameter and a cache file name. Most endpoints are ROOT_URL with a route query
 * "r=default/<group>/<action>" appended. Because ROOT_URL already ends with "?", the concatenation
 * forms a complete query string. Changing ROOT_URL moves every derived endpoint together, but the
 * car-management page and the file name are not affected.
 */
package com.obbero.config;

/**
 * Every member is a compile-time constant, so users of the class may have these values inlined
 * when they are compiled.
 */
public class UrlConfig {
    // 请求根地址
    public static final String ROOT_URL = "https://service.example/index.php?";

    //公共参数
    public static final String TYPE ="1";//角色

    //************************************************* 联合登录与注册 ************************************************

    public static final String CS_LOGIN_START_URL = ROOT_URL + "r=default/login/start";

    //注册协议URL
    public static final String CS_LOGIN_AGREEMENT_URL=ROOT_URL+"r=default/login/agreement";

    //注册完善资料接口URL
    public static final String CS_LOGIN_REGISTERSECOND_URL=ROOT_URL+"r=default/login/registerSecond";

    //登录URL
    public static final String CS_LOGIN_DOLOGIN_URL=ROOT_URL+"r=default/login/doLogin";

    //忘记密码接口URL
    public static final String CS_LOGIN_FORGETPASSWORD_URL=ROOT_URL+"r=default/login/forgetPassword";

    //验证码接口URL
    public static final String CS_LOGIN_GETCODE_URL=ROOT_URL+"r=default/login/getCode";

    //版本接口URL
    public static final String CS_LOGIN_VERSIONS_URL=ROOT_URL+"r=default/login/versions";

    //我的信息接口URL
    public static final String CS_LOGIN_MYINFORMATION_URL=ROOT_URL+"r=default/login/myInformation";

    //修改密码接口URL
    public static final String CS_LOGIN_PASSWORDEDIT_URL=ROOT_URL+"r=default/login/passwordEdit";

    //意见反馈接口URL
    public static final String CS_LOGIN_ADVICE_URL=ROOT_URL+"r=default/login/advice";

    //资讯详情接口URL
    public static final String CS_LOGIN_INFORMATIONDETAIL_URL=ROOT_URL+"r=default/login/informationDetail";

    //设置车型信息URL
    public static final String CS_LOGIN_SETCAR_URL=ROOT_URL+"r=default/login/setCar";

    //关于我们URL
    public static final String CS_LOGIN_ABOUTUS_URL=ROOT_URL+"r=default/login/aboutUs";

    //退出接口URL
    public static final String CS_LOGIN_QUIT_URL=ROOT_URL+"r=default/login/quit";


    //************************************************* 补胎商家订单 ************************************************
    //商家竞价列表
    public static final String CS_ORDER_COMPETELIST_URL=ROOT_URL + "r=default/order/competeList";

    //客户详情信息
    public static final String CS_ORDER_COMPETEDETAIL_URL=ROOT_URL + "r=default/order/competeDetail";

    //客户详情接口(没竞价之前的客户详情)
    public static final String CS_ORDER_CLIENTINFO_URL=ROOT_URL + "r=default/order/clientInfo";

    //参与竞价接口URL(竞价)
    public static final String CS_ORDER_GETCOMPETE_URL=ROOT_URL + "r=default/order/getCompete";

    //完善信息
    public static final String CS_ORDER_PERFECTINFO_URL=ROOT_URL + "r=default/order/perfectInfo";

    //抢单
    public static final String CS_ORDER_ORDER_URL=ROOT_URL + "r=default/order/order";


    //************************************************* 补胎商家服务列表 ****************************************************
    //服务订单
    public static final String CS_SERVER_MYORDER_URL=ROOT_URL + "r=default/server/myOrder";

    //我的信息
    public static final String CS_SERVER_MYINFO_URL=ROOT_URL + "r=default/server/myInfo";

    //信息修改
    public static final String CS_SERVER_INFOEDIT_URL=ROOT_URL + "r=default/server/infoEdit";

    //我的评价
    public static final String CS_SERVER_APPRAISELIST_URL=ROOT_URL + "r=default/server/appraiseList";

    //确认订单
    public static final String CS_SERVER_NOTARIZEORDER_URL=ROOT_URL + "r=default/server/notarizeOrder";


    //************************************************* 车辆管理 ****************************************************
    //车辆管理H5
    public static final String CS_CAR_MANAGER_URL= "https://service.example/ygj/main.html";

    /**
     * A bare file name with no path separator, which is the form Context.openFileOutput and
     * openFileInput accept, as used by CacheUtil.
     */
    public static final String SPLASH_SCREEN_FILE = "business_spalsh_screen_file.txt";
}
