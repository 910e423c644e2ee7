// Stand-in for the Cocos engine's JsbBridgeWrapper, which no registry serves. It keeps the
// native listeners and also plays the game script's side: dispatchEventToNative sends an event as
// the script would, and script listeners receive what native dispatches, which is also logged.
package com.cocos.lib;

import android.util.Log;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class JsbBridgeWrapper {

    public interface OnScriptEventListener {
        void onScriptEvent(String arg);
    }

    private static final String TAG = "JsbBridgeWrapper";
    private static final JsbBridgeWrapper sInstance = new JsbBridgeWrapper();

    private final Map<String, List<OnScriptEventListener>> mNativeListeners = new ConcurrentHashMap<>();
    private final Map<String, List<OnScriptEventListener>> mScriptListeners = new ConcurrentHashMap<>();

    public static JsbBridgeWrapper getInstance() {
        return sInstance;
    }

    public void addScriptEventListener(String event, OnScriptEventListener listener) {
        mNativeListeners.computeIfAbsent(event, k -> new CopyOnWriteArrayList<>()).add(listener);
    }

    public void removeScriptEventListener(String event, OnScriptEventListener listener) {
        List<OnScriptEventListener> list = mNativeListeners.get(event);
        if (list != null) list.remove(listener);
    }

    /** Native to script: logged, then handed to each script listener of the event. */
    public void dispatchEventToScript(String event, String arg) {
        Log.i(TAG, "native -> script: " + event + " " + arg);
        deliver(mScriptListeners, event, arg);
    }

    /** The script's side: sends an event to every native listener registered for it. */
    public void dispatchEventToNative(String event, String arg) {
        Log.i(TAG, "script -> native: " + event + " " + arg);
        deliver(mNativeListeners, event, arg);
    }

    /** The script's side: listens to an event that native dispatches. */
    public void addNativeEventListener(String event, OnScriptEventListener listener) {
        mScriptListeners.computeIfAbsent(event, k -> new CopyOnWriteArrayList<>()).add(listener);
    }

    private static void deliver(Map<String, List<OnScriptEventListener>> listeners, String event, String arg) {
        List<OnScriptEventListener> list = listeners.get(event);
        if (list == null) return;
        for (OnScriptEventListener listener : list) {
            listener.onScriptEvent(arg);
        }
    }
}
