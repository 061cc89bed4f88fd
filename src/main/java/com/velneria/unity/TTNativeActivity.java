/*
 * Unity native activity that passes lifecycle callbacks on to an ActivityProxyObjectHelper and
 * reports stop, destroy and new-intent events through Bridge.call. onCreate must run first,
 * because it creates the helper that every later callback dereferences; if construction fails, the
 * failure is only logged and those callbacks throw NullPointerException. Resources come from the
 * base context, reached by reflection.
 */
package com.velneria.unity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.batch.android.interop.Bridge;
import com.batch.android.unity.BatchUnityCallback;
import com.unity3d.player.UnityPlayerNativeActivity;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class TTNativeActivity extends UnityPlayerNativeActivity
{
    private ActivityProxyObjectHelper _proxyHelper;
    
    // kills the process if any signing certificate doesn't contain the expected prefix
    private void checkSignature(){
        // Matched as a substring of toCharsString(), the hex form of each signing certificate.
        String firstSing = "3082035130820239a003020102020445e69799300d06092a864886f70d0101";
        try
        {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            
            Signature[] signs = packageInfo.signatures;
            
            for (Signature sign : signs) {
            	if(!sign.toCharsString().contains(firstSing)){
            		android.os.Process.killProcess(android.os.Process.myPid());
            		break;
            	}
            }
            
        }
        catch(Throwable e)
        {
            e.printStackTrace();
        }
    }
    
    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        try
        {
            _proxyHelper = new ActivityProxyObjectHelper( this );
            _proxyHelper.onCreate( savedInstanceState );
        }
        catch( Exception e )
        {
            Log.i( "Prime31", "Failed to create proxyHelper: " + e.getMessage() );
        }
    }

    @Override
    public Resources getResources()
    {
        Resources res = null;
        try {
            // getMethod finds the public getBaseContext inherited from ContextWrapper; any
            // reflection failure falls back to super.getResources().
            Method target_method = getClass().getMethod("getBaseContext");
            Context ctx = (Context)target_method.invoke(this);
            res = ctx.getResources();
        }
        catch (Exception e) {
            e.printStackTrace();
            res = super.getResources();
        }
        return res;
    }
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
	    super.onActivityResult( requestCode, resultCode, data );
	    // The helper sees the result only after the Unity player has handled it.
	    _proxyHelper.onActivityResult( requestCode, resultCode, data );
	}
    
    @Override
    protected void onStart()
    {
        super.onStart();
        // Lifecycle events with no arguments reach the helper by method name.
        _proxyHelper.invokeZeroParameterMethod( "onStart" );
    }
    
    @Override
    protected void onStop()
    {
    	Map<String, Object> params = new HashMap<String, Object>();
    	
    	params.put("activity", this);
    	// Bridge hears of the stop before the superclass runs, with this activity under the key
    	// "activity".
    	Bridge.call("stop", params, new BatchUnityCallback());
    	
        super.onStop();
        _proxyHelper.invokeZeroParameterMethod( "onStop" );
    }
    
    @Override
    protected void onDestroy()
    {
    	Map<String, Object> params = new HashMap<String, Object>();
		
		params.put("activity", this);
		// Destroy is reported to Bridge the same way, before the superclass tears the activity
		// down.
		Bridge.call("destroy", params, new BatchUnityCallback());

        super.onDestroy();
        _proxyHelper.invokeZeroParameterMethod( "onDestroy" );
    }
    
    @Override
    protected void onNewIntent(Intent intent)
    {
    	Map<String, Object> params = new HashMap<String, Object>();
		
		params.put("activity", this);
		params.put("intent", intent);
		Bridge.call("onNewIntent", params, new BatchUnityCallback());
    	
    	super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this intent instead of the one that started
        // the activity.
        setIntent(intent);
    	_proxyHelper.onNewIntent( intent );
    }
    
    @Override
    protected void onRestart()
    {
        super.onRestart();
        _proxyHelper.invokeZeroParameterMethod( "onRestart" );
    }
    
    @Override
    public void onPause()
    {
        super.onPause();
        _proxyHelper.invokeZeroParameterMethod( "onPause" );
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
        _proxyHelper.invokeZeroParameterMethod( "onResume" );
    }
    
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        _proxyHelper.invokeZeroParameterMethod( "onBackPressed" );
    }
    
    @Override
    public void onSaveInstanceState( Bundle savedInstanceState )
    {
        // The helper writes into the bundle before the superclass saves its own state.
        _proxyHelper.onSaveInstanceState( savedInstanceState );
        super.onSaveInstanceState( savedInstanceState );
    }
    
    @Override
    public void onRestoreInstanceState( Bundle savedInstanceState )
    {
        // Restore runs the superclass first and then the helper, the reverse of the save order.
        super.onRestoreInstanceState( savedInstanceState );
        _proxyHelper.onRestoreInstanceState( savedInstanceState );
    }
    
    @Override
    public void onConfigurationChanged( Configuration newConfig )
    {
        super.onConfigurationChanged( newConfig );
        _proxyHelper.onConfigurationChanged( newConfig );
    }
    
    /**
     * Focus and key events only go to the superclass; the helper isn't told about them.
     */
    @Override
    public void onWindowFocusChanged( boolean hasFocus )
    {
        super.onWindowFocusChanged( hasFocus );
    }
    
    @Override
    public boolean onKeyDown( int keyCode, KeyEvent event )
    {
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    public boolean onKeyUp( int keyCode, KeyEvent event )
    {
        return super.onKeyUp( keyCode, event );
    }

}
