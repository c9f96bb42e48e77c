/*
 * Adapts a single-argument Kotlin function to a SplashScreen: each invoke casts its argument to
 * PermissionCheckResult and passes it on with the permission fixed at construction, then returns
 * null.
 */
package com.zalmera.onehrdev;

import com.zalmera.kolonbase.api.vo.PermissionCheckResult;

import kotlin.jvm.functions.Function1;

public final class PermissionCallback implements Function1 {
    public final SplashScreen splashScreen;
    public final String permission;

    public PermissionCallback(SplashScreen splashScreen, String permission) {
        this.splashScreen = splashScreen;
        this.permission = permission;
    }

    @Override
    public final Object invoke(final Object it) {
        this.splashScreen.handlePermissionResult(this.permission, (PermissionCheckResult) it);
        return null;
    }
}
