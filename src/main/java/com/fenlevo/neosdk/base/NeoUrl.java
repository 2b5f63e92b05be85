/*
 * Keeps the SDK's base URLs and builds every endpoint URL from them. Each base (server, api, msl,
 * custom, common, support) has a live and a test value; its getter returns the test one only while
 * isTest is true, and isTest is declared false. Live setters also pass the link to
 * NeoData.addDnsUrl, test setters do not. Each endpoint method appends a fixed path to one getter,
 * so the bases must be set before any endpoint is built.
 */
package com.fenlevo.neosdk.base;

import com.fenlevo.neosdk.config.NeoData;

public class NeoUrl {

    /**
     * Switches every base getter between the test and live values.
     */
    private static boolean isTest = false;

    /**
     * All null until a setter runs; a null base makes endpoint strings start with the text null.
     */
    private static String serverUrlTest, apiBaseUrlTest, mslBaseUrlTest, customUrlTest, commonUrlTest, supportTest;
    private static String serverUrl, apiBaseUrl, mslBaseUrl, customUrl, commonUrl, support;

    public static boolean getIsTest() {
        return isTest;
    }

    /**
     * Checked on every call, so flipping isTest would redirect all server-based endpoints at once.
     */
    public static String getServerUrl() {
        if (isTest) {
            return serverUrlTest;
        }
        return serverUrl;
    }

    public static String getApiBaseUrl() {
        if (isTest) {
            return apiBaseUrlTest;
        }
        return apiBaseUrl;
    }

    public static String getMslBaseUrl() {
        if (isTest) {
            return mslBaseUrlTest;
        }
        return mslBaseUrl;
    }

    public static String getSupport() {
        if (isTest) {
            return supportTest;
        }
        return support;
    }

    //返回自定义链接
    public static String getCustomUrl() {
        if (isTest) {
            return customUrlTest;
        }
        return customUrl;
    }

    //返回通用链接
    public static String getCommonUrl() {
        if (isTest) {
            return commonUrlTest;
        }
        return commonUrl;
    }

    /**
     * Stores the live server base and hands the same link to NeoData.addDnsUrl; other live setters
     * follow this shape.
     */
    public static void setServerUrl(String serverLink) {
        NeoUrl.serverUrl = serverLink;
        NeoData.getInstance().addDnsUrl(serverLink);
    }


    public static void setApiUrl(String apiLink) {
        NeoUrl.apiBaseUrl = apiLink;
        NeoData.getInstance().addDnsUrl(apiLink);
    }

    public static void setMslUrl(String mslLink) {
        NeoUrl.mslBaseUrl = mslLink;
        NeoData.getInstance().addDnsUrl(mslLink);
    }

    public static void setSupportUrl(String supLink) {
        NeoUrl.support = supLink;
        NeoData.getInstance().addDnsUrl(supLink);
    }


    public static void setCustomUrl(String cuLink) {
        NeoUrl.customUrl = cuLink;
        NeoData.getInstance().addDnsUrl(cuLink);
    }

    public static void setCommonUrl(String comLink) {
        NeoUrl.commonUrl = comLink;
        NeoData.getInstance().addDnsUrl(comLink);
    }

    /*
     * 设置测试域名地址
     */

    public static void setServerTestUrl(String serverLinkTest) {
        // Test setters only store the value; they register nothing with NeoData.
        NeoUrl.serverUrlTest = serverLinkTest;
    }


    public static void setApiTestUrl(String apiLinkTest) {
        NeoUrl.apiBaseUrlTest = apiLinkTest;
    }

    public static void setMslTestUrl(String mslLinkTest) {
        NeoUrl.mslBaseUrlTest = mslLinkTest;
    }

    public static void setSupportTestUrl(String supLinkTest) {
        NeoUrl.supportTest = supLinkTest;
    }


    public static void setCustomTestUrl(String cuLinkTest) {
        NeoUrl.customUrlTest = cuLinkTest;
    }

    public static void setCommonTestUrl(String comLinkTest) {
        NeoUrl.commonUrlTest = comLinkTest;
    }

    /**
     * sdk获得时间戳的接口
     */
    public static String getTimeUrl() {
        // Plain concatenation: a server base ending in /x yields /x/v3/sdk/get-timestamp, and a
        // trailing slash on the base would leave // in the path.
        return getServerUrl() + "/v3/sdk/get-timestamp";
    }

    public static String getIPUrl() {
        return getServerUrl() + "/v3/sdk/get-client-ip";
    }

    public static String getStatusUrl() {
        return getServerUrl() + "/client/check-update";
    }

    public static String checkReview() {
        return getServerUrl() + "/client/check-status";
    }

    /**
     * Unlike most endpoints, this one is built on the api base rather than the server base.
     */
    public static String logPort() {
        return getApiBaseUrl() + "/v3/sdk/index";
    }

    public static String initUrl() {
        return getServerUrl() + "/v3/sdk/init";
    }

    /**
     * Server endpoint path, not to be confused with getCommonUrl, which returns the common base
     * used for web pages.
     */
    public static String commonUrl() {
        return getServerUrl() + "/v3/sdk/common";
    }

    public static String signUp() {
        return getServerUrl() + "/v3/sdk/sign-up";
    }

    public static String fastLogin() {
        return getServerUrl() + "/v3/sdk/fast-login";
    }

    public static String loginVerfiy() {
        return getServerUrl() + "/v3/sdk/sign-in";
    }

    public static String upgrade() {
        return getServerUrl() + "/v3/sdk/upgrade";
    }

    public static String bindEmail() {
        return getServerUrl() + "/v3/sdk/bind-email";
    }

    public static String bindPhone() {
        return getServerUrl() + "/v3/sdk/bind-mobile";
    }

    public static String emailCode() {
        return getServerUrl() + "/v3/sdk/send-code";
    }

    public static String phoneCode() {
        return getServerUrl() + "/v3/sdk/send-message";
    }

    public static String createOrder() {
        return getServerUrl() + "/v3/order/create-order";
    }

    /**
     * Order creation and cancellation share the /v3/order prefix on the server base.
     */
    public static String calcelOrder() {
        return getServerUrl() + "/v3/order/cancel-order";
    }

    /**
     * Used by ActivationManager for gift code requests; follows whichever server base is active.
     */
    public static String giftCode() {
        return getServerUrl() + "/v3/gift";
    }


    /**
     * This and the other servers/ paths, including getdelUrl, use the msl base.
     */
    public static String myServer() {
        return getMslBaseUrl() + "/v3/servers/my-servers";
    }

    public static String serverList() {
        return getMslBaseUrl() + "/v3/servers/list";
    }


    public static String addMyServers() {
        return getMslBaseUrl() + "/v3/servers/add-my-servers";
    }

    /**
     * The translator path puts the version after the segment, unlike the /v3 prefix on other api
     * paths.
     */
    public static String translator() {
        return getApiBaseUrl() + "/translator/v3";
    }

    /**
     * Built from getSupport, the one endpoint on the support base.
     */
    public static String supportUrl() {
        return getSupport() + "/home";
    }


    public static String forgot() {
        return getServerUrl() + "/v3/sdk/forgot-password";
    }

    public static String gameInfo() {
        return getServerUrl() + "/v3/sdk/get-game-info";
    }

    /**
     * Three similarly named product paths point to different routes: product-list,
     * default/get-products and product/get-products.
     */
    public static String getProducts() {
        return getServerUrl() + "/v3/product/product-list";
    }

    public static String getProductsUrl() {
        return getServerUrl() + "/v3/sdk/default/get-products";
    }

    public static String getProduct() {
        return getServerUrl() + "/v3/product/get-products";
    }

    /**
     * Payment notification paths differ: one under /v3/order, the other under /sdk/default.
     */
    public static String payNotifyUrl() {
        return getServerUrl() + "/v3/order/google-notify";
    }

    public static String payHwNotifyUrl() {
        // This path lacks the /v3 prefix that most server endpoints carry.
        return getServerUrl() + "/sdk/default/huawei-notify";
    }

    public static String payMentWallUrl() {
        return getServerUrl() + "/payment/gateway/index";
    }

    public static String refreshCode() {
        return getServerUrl() + "/v3/sdk/get-refreshcode";
    }

    /**
     * Bind exchange, bind info and mobile list paths use the api base.
     */
    public static String bindExchangeUrl() {
        return getApiBaseUrl() + "/v3/sdk/bind-exchange";
    }


    public static String getBindInfo() {
        return getApiBaseUrl() + "/v3/sdk/get-bind-info";
    }

    public static String bindExchangePhoneUrl() {
        return getApiBaseUrl() + "/v3/sdk/bind-mobile-exchange";
    }

    public static String getBindCode() {
        return getApiBaseUrl() + "/v3/sdk/get-mobile-list";
    }


    /**
     * The four inviter paths share the api base and the /v3/inviter prefix.
     */
    public static String getInvCodeUrl() {
        return getApiBaseUrl() + "/v3/inviter/add-data";
    }

    public static String getInvDownloadUrl() {
        return getApiBaseUrl() + "/v3/inviter/download";
    }

    public static String getInvListUrl() {
        return getApiBaseUrl() + "/v3/inviter/list";
    }


    public static String getInvCHargeUrl() {
        return getApiBaseUrl() + "/v3/inviter/charge";
    }


    /**
     * delete服务器接口
     */
    public static String getdelUrl() {
        return getMslBaseUrl() + "/v3/servers/del-my-server";
    }

    /**
     * vip等级接口
     *
     * @return
     */
    public static String getVipUrl() {
        return getServerUrl() + "/v3/sdk/user-level";
    }

    /**
     * 官方社媒接口
     *
     * @return
     */
    public static String getContactUrl() {
        return getServerUrl() + "/v3/sdk/get-contact";
    }

    /**
     * 获取问卷调查链接
     */
    public static String getQuestionnaire() {
        // The only endpoint on the custom base.
        return getCustomUrl() + "/questionnaire";
    }

    /**
     * 支付成功的链接
     */
    public static String paySuccess() {
        // These five page links use the common base and no version prefix.
        return getCommonUrl() + "/success.html";
    }

    /**
     * 条款协议
     */
    public static String terms() {
        return getCommonUrl() + "/terms";
    }

    /**
     * 隐私协议
     */
    public static String privacy() {
        return getCommonUrl() + "/privacy";
    }

    /**
     * 绑邮箱提示
     */
    public static String bindEmailTips() {
        return getCommonUrl() + "/bind-email-tips";
    }

    /**
     * 绑手机提示
     */
    public static String bindMobileTips() {
        return getCommonUrl() + "/bind-mobile-tips";
    }

    /**
     * 获取敏感信息
     *
     */
    public static String getSensitiveUrl() {
        // The sensitive-info and both Discord paths use the server base, so they switch to test
        // values with the others.
        return getServerUrl() + "/v3/sdk/get-sensitive-info";
    }

    /**
     * 获取discord信息
     *
     */
    public static String getDiscordSignInUrl() {
        return getServerUrl() + "/v3/sdk/get-discord-user";
    }

    /**
     * 刷新discord token
     *
     */
    public static String discordRefreshToken() {
        return getServerUrl() + "/v3/sdk/get-discord-user-refresh-token";
    }

}
