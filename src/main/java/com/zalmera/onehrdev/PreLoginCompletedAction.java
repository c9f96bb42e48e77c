/*
 * A no-argument Kotlin function that hands the login status string captured at construction to
 * SplashScreen.handleLoginStatus when invoked.
 */
package com.zalmera.onehrdev;

public final class PreLoginCompletedAction implements kotlin.jvm.functions.Function0 {
	public final SplashScreen screen;
	public final String loginStatus;

	public PreLoginCompletedAction(SplashScreen screen, String loginStatus) {
		this.screen = screen;
		this.loginStatus = loginStatus;
	}

	@Override
	public final Object invoke() {
		screen.handleLoginStatus(loginStatus);
		return null;
	}
}
