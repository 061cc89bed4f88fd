// Stand-in for Batch's SDK bridge: it only logs the action it was given.
package com.batch.android.interop;

import android.util.Log;

import com.batch.android.unity.BatchUnityCallback;

import java.util.Map;

public class Bridge {
    public static void call(String action, Map<String, Object> parameters, BatchUnityCallback callback) {
        Log.i("Batch", action);
    }
}
