package core.setup;

import android.app.Activity;

import com.google.firebase.FirebaseApp;

/**
 * Starts the SDKs the app uses before its folders are prepared: Firebase (push). Without the
 * app's Firebase options (google-services values) Firebase stays off and push is unavailable.
 */
public class SdkInit {

    public static void init(Activity activity) {
        if (FirebaseApp.getApps(activity).isEmpty()) {
            FirebaseApp.initializeApp(activity.getApplicationContext());
        }
    }
}
