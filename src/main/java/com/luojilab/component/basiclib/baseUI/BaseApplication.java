/*
 * Application subclass that stores itself in a static field during onCreate. getAppContext()
 * returns null until then. onCreate opens the database through DbUpgradeHelper and keeps one
 * DaoMaster and one DaoSession. It then builds a single OkHttpClient with a token-adding
 * interceptor and shares it between AndroidNetworking and RetrofitManager, and finally installs
 * Fragmentation. MultiDex is installed in attachBaseContext, which runs before onCreate.
 */
package com.luojilab.component.basiclib.baseUI;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import androidx.multidex.MultiDex;

import com.androidnetworking.AndroidNetworking;
import com.bilibili.basicbean.account.DaoMaster;
import com.bilibili.basicbean.account.DaoSession;
import com.luojilab.component.basiclib.baseUI.db.DbUpgradeHelper;
import com.luojilab.component.basiclib.network.okhttp.OkHttpUtils;
import com.luojilab.component.basiclib.utils.util.SPUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.Fragmentation;

import net.sytavex.datacore.http.manager.RetrofitManager;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class BaseApplication extends Application {
    private DaoMaster daoMaster;
    private DaoSession daoSession;
    private static BaseApplication mAppCotext;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first so that the initializers below, and any code they call, can use
        // getAppContext().
        mAppCotext = BaseApplication.this;

        //配置相关信息
        initGreenDao();
        initAndroidNetworking();
        initFragmentation();
    }

    private void initFragmentation() {
        Fragmentation.builder()
                .stackViewMode(2)
                .debug(false)
                .install();
    }

    private void initAndroidNetworking() {
        List<Interceptor> interceptors = new ArrayList<>();
        interceptors.add(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                // The token is read on every request, so a token saved after startup applies to
                // the next call. A missing or empty token sends the request unchanged.
                String token = SPUtils.getInstance("sp_vvtea").getString("tag_token");
                if (!TextUtils.isEmpty(token)) {
                    Request request = chain.request();
                    Request.Builder builder = request.newBuilder();
                    // addHeader appends to the request, so an Authorization header already on the
                    // request is kept as well.
                    builder.addHeader("Authorization", "Bearer " + token);
                    return chain.proceed(builder.build());
                }
                return chain.proceed(chain.request());
            }
        });
        // One client instance backs both AndroidNetworking and RetrofitManager, so both send the
        // same header.
        OkHttpClient okHttpClient = OkHttpUtils.getOkHttpClient(interceptors);
        AndroidNetworking.initialize(this, okHttpClient);
        RetrofitManager.Companion.initialize(okHttpClient);
    }

    private void initGreenDao() {
        DbUpgradeHelper helper = new DbUpgradeHelper(this, "vvwx", null);
        // getWritableDatabase opens or creates the database here, during onCreate, which lets
        // DbUpgradeHelper run any create or upgrade step at startup.
        SQLiteDatabase db = helper.getWritableDatabase();
        daoMaster = new DaoMaster(db);
        // A single session, handed out through getDaoSession().
        daoSession = daoMaster.newSession();
    }

    public DaoMaster getDaoMaster() {
        return daoMaster;
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    public static Application getAppContext() {
        return mAppCotext;
    }
}
