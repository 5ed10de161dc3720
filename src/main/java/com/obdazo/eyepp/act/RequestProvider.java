/*
 * Declares one getter through which implementers hand callers a WallpaperGuard.
 */
package com.obdazo.eyepp.act;

import app.helper.WallpaperGuard;

public interface RequestProvider {
    WallpaperGuard getRequest();
}
