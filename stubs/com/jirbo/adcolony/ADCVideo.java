// Stand-in for AdColony's ad SDK video activity: a plain Activity, no ads.
package com.jirbo.adcolony;

import android.app.Activity;

public class ADCVideo extends Activity {
}
