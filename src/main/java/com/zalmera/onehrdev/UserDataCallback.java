/*
 * Adapts a one-argument Kotlin function for simpleLogin's success path: it casts the argument to
 * UserData and forwards it to SplashScreen.handleUserData.
 */
package com.zalmera.onehrdev;

import com.zalmera.kolonbase.api.vo.UserData;

import kotlin.jvm.functions.Function1;

public final class UserDataCallback implements Function1 {
	public final SplashScreen screen;

	public UserDataCallback(SplashScreen screen) {
		this.screen = screen;
	}

	@Override
	public final Object invoke(Object it) {
		screen.handleUserData((UserData)it);
		return null;
	}
}
