/*
 * Builds one instance of each plugin class that the application's meta-data maps to
 * "UnityPlayerActivityProxy", then relays activity callbacks to those instances by reflection. The
 * constructor fills the list once, and every public method goes through invoke, which tries the
 * plugins in the order the meta-data keys were iterated. A plugin that fails to load or throws is
 * logged under "Prime31" and skipped, so it never stops the others. The list never changes after
 * construction, so plugins registered later are not picked up.
 */
package com.velneria.unity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Hands the activity's lifecycle calls to the proxied plugins: the classes that the Unity build
 * registers in the application's meta-data with the value "UnityPlayerActivityProxy".
 */
public class ActivityProxyObjectHelper
{
    /**
     * Holds only the instances that were built without error. It stays empty when there is no
     * meta-data or no key has the proxy value.
     */
    private final List<Object> _proxies = new ArrayList<Object>();
    
    public ActivityProxyObjectHelper( Activity activity ) throws PackageManager.NameNotFoundException
    {
        // GET_META_DATA is what fills info.metaData; without it the Bundle would be null and no
        // plugin would load.
        ApplicationInfo info = activity.getPackageManager().getApplicationInfo( activity.getPackageName(), PackageManager.GET_META_DATA );
        if( info.metaData == null )
            return;
        
        for( String name : info.metaData.keySet() )
        {
            // The key is the plugin's fully qualified class name. A non-string value or any other
            // string marks an ordinary meta-data entry, so it is skipped.
            if( !"UnityPlayerActivityProxy".equals( info.metaData.get( name ) ) )
                continue;
            try
            {
                // getConstructor only finds a public constructor whose single parameter is exactly
                // Activity. A missing class, a missing constructor or a constructor that throws
                // all end in the catch below.
                _proxies.add( Class.forName( name ).getConstructor( Activity.class ).newInstance( activity ) );
            }
            catch( Exception e )
            {
                Log.i( "Prime31", "Failed to create proxy " + name + ": " + e );
            }
        }
    }
    
    // Calls each plugin's public method of that name and parameter types; plugins without one are passed over.
    private void invoke( String methodName, Class<?>[] parameterTypes, Object... args )
    {
        for( Object proxy : _proxies )
        {
            Method method;
            try
            {
                // The match is by exact parameter types, so a plugin declaring Integer where
                // int.class is asked for is treated as having no such method.
                method = proxy.getClass().getMethod( methodName, parameterTypes );
            }
            catch( NoSuchMethodException e )
            {
                continue;
            }
            try
            {
                // An exception inside the plugin arrives wrapped in InvocationTargetException and
                // is only logged, so the remaining plugins still get the call.
                method.invoke( proxy, args );
            }
            catch( Exception e )
            {
                Log.i( "Prime31", "Failed to call " + methodName + " on " + proxy.getClass().getName() + ": " + e );
            }
        }
    }
    
    public void invokeZeroParameterMethod( String methodName )
    {
        invoke( methodName, new Class<?>[0] );
    }
    
    public void onCreate( Bundle savedInstanceState )
    {
        invoke( "onCreate", new Class<?>[] { Bundle.class }, savedInstanceState );
    }
    
    public void onActivityResult( int requestCode, int resultCode, Intent data )
    {
        // The primitive int.class types mean the plugin must declare int parameters; Method.invoke
        // unboxes the boxed arguments.
        invoke( "onActivityResult", new Class<?>[] { int.class, int.class, Intent.class }, requestCode, resultCode, data );
    }
    
    public void onNewIntent( Intent intent )
    {
        invoke( "onNewIntent", new Class<?>[] { Intent.class }, intent );
    }
    
    public void onSaveInstanceState( Bundle outState )
    {
        invoke( "onSaveInstanceState", new Class<?>[] { Bundle.class }, outState );
    }
    
    public void onRestoreInstanceState( Bundle savedInstanceState )
    {
        invoke( "onRestoreInstanceState", new Class<?>[] { Bundle.class }, savedInstanceState );
    }
    
    public void onConfigurationChanged( Configuration newConfig )
    {
        invoke( "onConfigurationChanged", new Class<?>[] { Configuration.class }, newConfig );
    }
}
