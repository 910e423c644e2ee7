package com.cocos.game;

import android.os.Bundle;

import com.cocos.lib.CocosActivity;
import com.cocos.service.SDKWrapper;
import com.cocos.xiaomi.ad.XiaoMiAdService;
import com.dramerio.ad.AdService;
import com.dramerio.common.BackButtonService;
import com.dramerio.common.RatingService;
import com.dramerio.common.ShareService;
import com.dramerio.common.UMengService;

/**
 * The launcher activity: hands the app's services to SDKWrapper. XiaoMiAdService comes first, so
 * its provider is registered before AdService counts the providers.
 */
public class AppActivity extends CocosActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SDKWrapper.shared().init(this,
                new XiaoMiAdService(),
                new AdService(),
                new BackButtonService(),
                new RatingService(),
                new ShareService(),
                new UMengService());
    }

    @Override
    protected void onDestroy() {
        SDKWrapper.shared().onDestroy();
        super.onDestroy();
    }
}
