/*
 * Exposes the connected accessibility service through a static instance, set in onServiceConnected
 * and cleared in onDestroy or by clearInstance, so isConnected reports whether the system has
 * bound it. A single listener, set from outside through setEventListener, receives every
 * accessibility event and also decides key events. Its return value tells the system whether the
 * key is consumed, and with no listener the default handling applies.
 */
package com.obdazo.eyepp.service;

import android.accessibilityservice.AccessibilityService;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.accessibility.AccessibilityEvent;

public class YAccessibilityService extends AccessibilityService {
    private static YAccessibilityService instance;
    /**
     * Only one listener is held: setting another replaces it, and passing null restores default
     * key handling.
     */
    private AccessibilityEventListener listener;

    public interface AccessibilityEventListener {
        void handleEvent(AccessibilityEvent accessibilityEvent);

        boolean handleKeyEvent(KeyEvent key);
    }

    public static YAccessibilityService getInstance() {
        return instance;
    }

    protected boolean onKeyEvent(KeyEvent event) {
        if (this.listener != null) {
            return this.listener.handleKeyEvent(event);
        }
        return super.onKeyEvent(event);
    }

    public static boolean isConnected() {
        return instance != null;
    }

    public void setEventListener(AccessibilityEventListener listener) {
        this.listener = listener;
    }

    public void onAccessibilityEvent(AccessibilityEvent event) {
        if (this.listener != null) {
            this.listener.handleEvent(event);
        }
    }

    protected void onServiceConnected() {
        instance = this;
    }

    public void onInterrupt() {
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    public void onDestroy() {
        super.onDestroy();
        instance = null;
    }

    public static void clearInstance() {
        instance = null;
    }
}
