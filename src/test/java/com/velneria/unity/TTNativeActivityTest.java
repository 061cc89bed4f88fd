/*
 * Tests that TTNativeActivity loads the plugins listed in the application meta-data and forwards
 * each lifecycle call to them, interleaved with the Batch bridge in a fixed order. The plugins log
 * under "Plugin" and the stub Bridge logs under "Batch". calls() reads both tags back from
 * ShadowLog as one ordered trace, which the tests compare in full.
 */
package com.velneria.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TTNativeActivityTest {
    /** A plugin as a Unity build registers it: it logs each call it receives. */
    public static class RecordingPlugin {
        /**
         * This public Activity constructor is what ActivityProxyObjectHelper looks up, and the log
         * line shows which activity built the plugin.
         */
        public RecordingPlugin(Activity activity) {
            Log.i("Plugin", "created for " + activity.getClass().getSimpleName());
        }
        public void onCreate(Bundle savedInstanceState) { Log.i("Plugin", "onCreate"); }
        public void onStart() { Log.i("Plugin", "onStart"); }
        public void onResume() { Log.i("Plugin", "onResume"); }
        public void onNewIntent(Intent intent) { Log.i("Plugin", "onNewIntent " + intent.getAction()); }
        public void onSaveInstanceState(Bundle outState) { Log.i("Plugin", "onSaveInstanceState " + outState.getString("key")); }
        public void onPause() { Log.i("Plugin", "onPause"); }
        public void onStop() { Log.i("Plugin", "onStop"); }
        public void onDestroy() { Log.i("Plugin", "onDestroy"); }
    }

    /** A plugin with none of the lifecycle methods. */
    public static class SilentPlugin {
        /**
         * This plugin loads, but it has no lifecycle methods, so getMethod finds nothing and every
         * call passes it over.
         */
        public SilentPlugin(Activity activity) {
        }
    }

    private static ActivityController<TTNativeActivity> launchWithPlugins(String... classNames) {
        Application app = RuntimeEnvironment.getApplication();
        Bundle metaData = new Bundle();
        for (String name : classNames) {
            metaData.putString(name, "UnityPlayerActivityProxy");
        }
        // Replaces the whole meta-data Bundle, so each launch sees only the names given here. It
        // must happen before setup(), because the helper reads the meta-data only while it is
        // being constructed.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
        return Robolectric.buildActivity(TTNativeActivity.class).setup();
    }

    private static List<String> calls() {
        List<String> calls = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // "Prime31" failure logs and other tags are left out, so the expected list stays
            // exact.
            if (item.tag.equals("Plugin") || item.tag.equals("Batch")) {
                calls.add(item.tag + ": " + item.msg);
            }
        }
        return calls;
    }

    @Test
    public void lifecycleReachesProxiedPluginsInOrder() {
        ActivityController<TTNativeActivity> controller = launchWithPlugins(RecordingPlugin.class.getName());
        // Set by the onCreate that UnityPlayerNativeActivity runs.
        assertSame(controller.get(), UnityPlayer.currentActivity);
        assertSame(controller.get().getBaseContext().getResources(), controller.get().getResources());
        Bundle state = new Bundle();
        state.putString("key", "saved");
        controller.newIntent(new Intent("open")).saveInstanceState(state).pause().stop().destroy();

        // Batch logs only for onNewIntent, stop and destroy, always before the plugin's own call.
        // The plugin line for onNewIntent carries the intent's action, "open".
        assertEquals(List.of("Plugin: created for TTNativeActivity", "Plugin: onCreate", "Plugin: onStart",
                "Plugin: onResume", "Batch: onNewIntent", "Plugin: onNewIntent open",
                "Plugin: onSaveInstanceState saved", "Plugin: onPause", "Batch: stop", "Plugin: onStop",
                "Batch: destroy", "Plugin: onDestroy"), calls());
    }

    @Test
    public void pluginsWithoutAMethodOrThatDoNotLoadDoNotStopTheOthers() {
        // The meta-data lists a class that does not exist, a plugin with no methods and a working
        // plugin.
        launchWithPlugins("com.example.Missing", SilentPlugin.class.getName(), RecordingPlugin.class.getName())
                .pause();
        assertTrue(calls().containsAll(List.of("Plugin: onCreate", "Plugin: onResume", "Plugin: onPause")));
        boolean missingLogged = false;
        // The failed load is logged under "Prime31" with its class name instead of being thrown.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Prime31")) {
            missingLogged |= item.msg.contains("com.example.Missing");
        }
        assertTrue(missingLogged);
    }
}
