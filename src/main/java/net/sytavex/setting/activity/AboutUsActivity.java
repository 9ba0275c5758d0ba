/*
 * An about screen that shows the app version, sets the top bar title and wires up the link rows.
 * Two rows open a page in an external app the user picks from a chooser, and two others open a
 * page inside the app through Navigate. findView must run before initTopBar and setListener,
 * because both use the views it looks up.
 */
package net.sytavex.setting.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;

import com.allen.library.SuperTextView;
import com.luojilab.component.basiclib.baseUI.BaseActivity;
import com.luojilab.component.basiclib.baseView.TopBar;

import net.sytavex.aroutenavigate.Navigate;
import net.sytavex.setting.R;

/**
 * 关于我们
 */
public class AboutUsActivity extends BaseActivity {
    private TopBar mTopBar;
    private AppCompatTextView mTvVvSchool;
    private AppCompatTextView mTvEdition;
    long[] mHints = new long[5];//初始全部为0
    private SuperTextView mTvOfficialNode;
    private SuperTextView mTvFirmIntro;
    private SuperTextView mTvPrivacyPolicy;
    private SuperTextView mTvServiceAgreement;
    private ImageView iv_logo;

    @Override
    protected int getLayoutResId() {
        return R.layout.pe_activity_about_us;
    }

    @Override
    protected void initView() {
        findView();
        initTopBar();
        setListener();
    }


    private void initTopBar() {
        mTopBar.setCenterText(getSafeString(R.string.about_us));
    }

    private void findView() {
        mTopBar = (TopBar) findViewById(R.id_2.topBar);
        mTvVvSchool = (AppCompatTextView) findViewById(R.id_2.tv_vv_school);
        mTvEdition = (AppCompatTextView) findViewById(R.id_2.tv_edition);
        mTvOfficialNode = (SuperTextView) findViewById(R.id_2.tv_official_node);
        mTvFirmIntro = (SuperTextView) findViewById(R.id_2.tv_firm_intro);
        mTvPrivacyPolicy = (SuperTextView) findViewById(R.id_2.tv_privacy_policy);
        mTvServiceAgreement = (SuperTextView) findViewById(R.id_2.tv_service_agreement);
        // getAppVersionName returns an empty string on failure, so the label then reads just
        // "Version ".
        mTvEdition.setText("Version " + getAppVersionName(this));
        iv_logo = (ImageView) findViewById(R.id_2.iv_logo);
    }

    private void setListener() {
        mTvOfficialNode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openExternalBrowser(AboutUsActivity.this, "https://vendor.example/company/index/index");
            }
        });
        mTvFirmIntro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openExternalBrowser(AboutUsActivity.this, "https://vendor.example/company/abouts/index");
            }
        });
        mTvPrivacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigate.Companion.gotoWebDetailActivity("https://vendor.example/company/product/androidprivacy");
            }
        });
        mTvServiceAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigate.Companion.gotoWebDetailActivity("https://vendor.example/company/product/androiduseragreement");
            }
        });

        iv_logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    public static void openExternalBrowser(Context context, String url) {
        // The intent is wrapped in a chooser, so the user picks the app each time instead of a
        // default handler opening the page silently.
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        context.startActivity(Intent.createChooser(intent, "选择打开的应用"));
    }


    /**
     * 获得当前app版本名
     *
     * @param context
     * @return 返回apk版本名
     */
    public static String getAppVersionName(Context context) {
        // Starts empty so that a failed lookup, caught below, gives an empty string instead of
        // null.
        String versionName = "";
        try {
            // Looks up this app's own package, so the name comes from its versionName. Flags 0
            // asks for no extra data.
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
            // A null versionName is also turned into an empty string here.
            if (TextUtils.isEmpty(versionName)) {
                return "";
            }
        } catch (Exception e) {

            // Any failure is only logged, and the caller still gets the initial empty string.
            Log.e("VersionInfo", "Exception", e);
        }
        return versionName;
    }
}
