/*
 * Runs once at process start to set up shared services before any activity opens: the xUtils
 * database and HTTP layer, the mobile ads SDK with a first interstitial load, analytics in manual
 * page mode, and an access token fetched on a background thread. initDB runs first, before the
 * ads, analytics and token steps.
 */
package com.ralrebex.ocr.main;

import android.app.Application;

import com.google.android.gms.ads.MobileAds;
import com.ralrebex.tools.AdmobTools;
import com.ralrebex.tools.AuthService;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.xutils.x;

public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        initDB();

        MobileAds.initialize(this, getString(R.string.ADMOB_ID));
        AdmobTools.shareInstance(this).loadInterstitialAd();
        initUM();
        initToken();
    }

    /**
     * 获取token
     */
    public void initToken(){
        // The stored token is reset to an empty string, and getAuths then runs on a new thread so
        // it does not block application start.
        AuthService.setToken(this,"");
        new Thread(new Runnable() {
            @Override
            public void run() {
                AuthService.getAuths(MyApplication.this);
            }
        }).start();
    }

    /**
     * 初始化数据库
     */
    public void initDB(){
        x.Ext.init(this);
        x.Ext.setDebug(true); // 输出debug日志

        // The platform's default verifier is captured once and used for the single allowed host;
        // every other host name fails verification, so HTTPS requests made through xUtils can only
        // reach that host.
        final HostnameVerifier platformVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
        x.Ext.setDefaultHostnameVerifier(new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession sslSession) {
                if (hostname.equals("aip.baidubce.com")) {
                    return platformVerifier.verify(hostname, sslSession);
                } else {
                    return false;
                }
            }
        });
    }

    public void initUM(){
        UMConfigure.init(this,getString(R.string.UMAPPKEY),getString(R.string.UMCHANEL),
                UMConfigure.DEVICE_TYPE_PHONE,"");
        // In manual page mode, screens are reported only where code calls the analytics page
        // methods itself.
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.MANUAL);
    }

}
