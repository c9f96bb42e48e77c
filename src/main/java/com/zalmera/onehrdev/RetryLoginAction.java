/*
 * A no-argument Kotlin function that runs the captured NetworkErrorTask's invokeRetry each time it
 * is invoked.
 */
package com.zalmera.onehrdev;

public final class RetryLoginAction implements kotlin.jvm.functions.Function0 {
	public final SplashScreen.NetworkErrorTask retryTask;

	public RetryLoginAction(SplashScreen.NetworkErrorTask retryTask) {
		this.retryTask = retryTask;
	}

	@Override
	public final Object invoke() {
		retryTask.invokeRetry();
		return null;
	}
}
