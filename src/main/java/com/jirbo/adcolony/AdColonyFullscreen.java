/*
 * Subclass of ADCVideo that gets resources from the base context, reached through a reflective
 * getBaseContext call, and uses the superclass's resources if that call throws; the pause and
 * resume overrides only delegate.
 */
package com.jirbo.adcolony;

import android.content.Context;
import android.content.res.Resources;

import java.lang.reflect.Method;

public class AdColonyFullscreen extends ADCVideo {

    @Override
    public Resources getResources() {
        Resources res = null;
        try {
            Method target_method = getClass().getMethod("getBaseContext");
            Context ctx = (Context) target_method.invoke(this);
            res = ctx.getResources();
        } catch (Exception e) {
            e.printStackTrace();
            res = super.getResources();
        }
        return res;
    }

    // OnPause
    @Override
    protected void onPause() {
        super.onPause();
    }

    // OnResume
    @Override
    protected void onResume() {
        super.onResume();
    }
}
