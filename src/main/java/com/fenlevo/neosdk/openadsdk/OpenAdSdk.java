/*
 * Routes application, activity, lifecycle and event calls to FacebookImpl, FirebaseImpl and
 * AdJustImpl, each behind an on/off flag. activateApplication must run first: it reads the three
 * flags from string resources once, and every later method checks them, so calls made before it
 * reach no provider. Each event is also filtered per call by the providers map.
 */
package com.fenlevo.neosdk.openadsdk;

import android.app.Activity;
import android.app.Application;

import com.fenlevo.neosdk.openadsdk.impl.AdJustImpl;
import com.fenlevo.neosdk.openadsdk.impl.FacebookImpl;
import com.fenlevo.neosdk.openadsdk.impl.FirebaseImpl;

import java.util.Map;

public class OpenAdSdk implements AdSdkInterface{
    private static OpenAdSdk mInstance;
    /**
     * These three flags are set only in activateApplication, from the resources ad_facebook,
     * ad_firebase and ad_adjust. A provider is on only when its resource equals exactly "true", so
     * a missing resource (read as "") leaves it off.
     */
    private boolean isFirebase=false;
    private boolean isFacebook=false;
    private boolean isAdjust=false;
    /**
     * Makes activateApplication run once for the shared instance. Later calls return at once, so
     * the resources are not read again.
     */
    private boolean hasLoadData=false;

    private OpenAdSdk() {

    }

    /**
     * Creates the single shared instance on the first call and returns that same instance on every
     * later call.
     */
    public static OpenAdSdk getInstance() {
        if (mInstance == null) {
            mInstance = new OpenAdSdk();
        }
        return mInstance;

    }

    @Override
    public void activateApplication(Application application) {
        if (hasLoadData){
            return;
        }
        hasLoadData=true;

        isFacebook=Utils.getString(application,"ad_facebook","string").equals("true");
        isFirebase=Utils.getString(application,"ad_firebase","string").equals("true");
        isAdjust=Utils.getString(application,"ad_adjust","string").equals("true");

        // Firebase gets no application-level call here; it is set up in activateActivity.
        if (isFacebook){
            FacebookImpl.getInstance().activateApplication(application);
        }
        if (isAdjust){
            AdJustImpl.getInstance().activateApplication(application);
        }
    }

    @Override
    public void activateActivity(Activity activity) {
        // Only FirebaseImpl and AdJustImpl get an activity-level call; FacebookImpl does not.
        if (isFirebase){
            FirebaseImpl.getInstance().activateActivity(activity);
        }

        if (isAdjust){
            AdJustImpl.getInstance().activateActivity(activity);
        }
    }

    /**
     * Only Adjust receives start and stop; with Adjust off, both methods do nothing.
     */
    @Override
    public void onStart() {
        if (isAdjust){
            AdJustImpl.getInstance().onStart();
        }
    }

    @Override
    public void onStop() {
        if (isAdjust){
            AdJustImpl.getInstance().onStop();
        }
    }

    /**
     * One call can reach all three providers, in the order Facebook, Firebase, Adjust, each with
     * the same event name and params.
     */
    @Override
    public void adEvent(Activity activity, Map<String,String> providers, String neoEvent, Map<String, String> params) {
        // An event goes to a provider only when the provider is enabled and its key in providers maps
        // to exactly "true". An absent key or any other value gives false. The null checks below
        // repeat that result.
        Boolean isUseFirebase="true".equals(providers.get("firebase"));
        Boolean isUseFacebook="true".equals(providers.get("facebook"));
        Boolean isUseAdjust="true".equals(providers.get("adjust"));

        if (providers.get("firebase") == null){
            isUseFirebase=false;
        }

        if (providers.get("facebook") == null){
            isUseFacebook=false;
        }

        if (providers.get("adjust") == null){
            isUseAdjust=false;
        }

        if (isFacebook&&isUseFacebook){
            // The providers receive null for this map; none of them reads it.
            FacebookImpl.getInstance().adEvent(activity,null,neoEvent,params);
        }

        if (isFirebase&&isUseFirebase){
            FirebaseImpl.getInstance().adEvent(activity,null,neoEvent,params);
        }

        if (isAdjust&&isUseAdjust){
            AdJustImpl.getInstance().adEvent(activity,null,neoEvent,params);
        }
    }

    /**
     * Asks the Adjust wrapper directly, without checking isAdjust.
     */
    public String getAdid(){
        return AdJustImpl.getInstance().getAdid();
    }
}
