/*
 * Adapts a Kotlin one-argument function to SplashScreen: it casts the argument to KLApiException,
 * passes it to handleLoginException and returns null.
 */
package com.zalmera.onehrdev;

import com.zalmera.kolonbase.api.response.KLApiException;

import kotlin.jvm.functions.Function1;

public final class LoginErrorCallback implements Function1 {
	public final SplashScreen screen;

	public LoginErrorCallback(SplashScreen screen) {
		this.screen = screen;
	}

	@Override
	public final Object invoke(Object it) {
		screen.handleLoginException((KLApiException)it);
		return null;
	}
}
