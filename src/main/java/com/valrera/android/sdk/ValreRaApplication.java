/*
 * Sets up the SDK when the app starts. The context is stored first because services read
 * DataCenter in their constructors; then mediation starts and the init config fetch begins.
 */
package com.valrera.android.sdk;

import android.app.Application;

import com.valrera.android.sdk.mediation.MediationManger;
import com.valrera.android.xsbusi.ServiceManager;
import com.valrera.android.xsbusi.XSBusi;
import com.valrera.android.xsbusi.service.InitConfigService;

public class ValreRaApplication extends Application {
    public static ValreRaApplication mApplication;

    @Override
    public void onCreate() {
        super.onCreate();
        mApplication = this;
        XSBusi.context = this;
        MediationManger.initMediation(this);
        ServiceManager.getService(InitConfigService.class).checkConfigUpdate();
    }
}
