/*
 * Checks LinkAppLaunch.launchAppForStore for a linked app whose scheme and package come from
 * AppSchemes. Robolectric's package manager decides whether the app counts as installed: with no
 * launcher activity registered, the call opens the store details page for the package. Once a
 * MAIN/LAUNCHER activity is added for that package, the call starts the app instead.
 * getNextStartedActivity removes each intent it returns, so every read sees only the intent from
 * the call just before it. The second test passes a null package and expects the store page for
 * the scheme's package.
 */
package com.zalmera.kolonbase.linkapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.appcompat.app.AppCompatActivity;
import androidx.test.core.app.ApplicationProvider;

import com.zalmera.kolonbase.LoginTestAccess;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Launching another app of the group, falling back to the store when it is not installed. */
@RunWith(RobolectricTestRunner.class)
public class LinkAppLaunchTest {
    @Rule
    public final LoginTestAccess.Server stand = new LoginTestAccess.Server();
    private final Application app = ApplicationProvider.getApplicationContext();

    @Test
    public void installedAppStartsByPackageAndAMissingOneOpensTheStore() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // the test's login library is a dev build: Talk's scheme and package carry "dev"
        String talk = AppSchemes.INSTANCE.getAPP_SCHEME_TALK().getScheme();
        String pkg = AppSchemes.INSTANCE.getAPP_SCHEME_TALK().getPackageName();
        // The scheme is checked literally, including its trailing colon.
        assertEquals("kolontalkdev:", talk);

        LinkAppLaunch.INSTANCE.launchAppForStore(app, talk, "Kolon Talk", activity.getSupportFragmentManager(), "",
                pkg, null);
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals("market://details?id=" + pkg, store.getDataString());

        // Registering an activity with a MAIN/LAUNCHER filter makes the package count as installed
        // and launchable.
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
        LinkAppLaunch.INSTANCE.launchAppForStore(app, talk, "Kolon Talk", activity.getSupportFragmentManager(), "",
                pkg, null);
        Intent started = shadowOf(app).getNextStartedActivity();
        // Only the started component's package is checked, not the activity class.
        assertEquals(pkg, started.getComponent().getPackageName());
    }

    /** A launch-only scheme given without its package still opens the store page of that app. */
    @Test
    public void aMissingAppGivenByItsSchemeOpensTheStoreForItsPackage() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        String talk = AppSchemes.INSTANCE.getAPP_SCHEME_TALK().getScheme();
        // The package argument is null, so the store page must use the package that AppSchemes
        // pairs with the scheme.
        LinkAppLaunch.INSTANCE.launchAppForStore(app, talk, "Kolon Talk", activity.getSupportFragmentManager(), "",
                null, null);
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals("market://details?id=" + AppSchemes.INSTANCE.getAPP_SCHEME_TALK().getPackageName(), store.getDataString());
    }
}
