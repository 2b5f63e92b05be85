// Stand-in for the Unity engine's player view (com.unity3d.player.UnityPlayer from Unity's classes.jar), which is
// not served. It draws nothing; it keeps the members GameMainActivity calls and records every message sent to Unity.
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.InputEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UnityPlayer extends FrameLayout {

    public static Activity currentActivity;

    // Every UnitySendMessage call, in order, as "obj.method(msg)".
    public static final List<String> messages = new CopyOnWriteArrayList<>();

    public UnityPlayer(Context context) {
        super(context);
        if (context instanceof Activity) {
            currentActivity = (Activity) context;
        }
    }

    public static void UnitySendMessage(String obj, String method, String msg) {
        String message = obj + "." + method + "(" + msg + ")";
        messages.add(message);
        System.out.println("UnitySendMessage " + message);
    }

    public View getView() {
        return this;
    }

    public void resume() {
    }

    public void pause() {
    }

    public void quit() {
    }

    public void windowFocusChanged(boolean hasFocus) {
    }

    public void configurationChanged(Configuration newConfig) {
    }

    public boolean injectEvent(InputEvent event) {
        return false;
    }
}
