// Stand-in for the callback of Batch's Unity plugin: nothing calls back here.
package com.batch.android.unity;

public class BatchUnityCallback {
}
