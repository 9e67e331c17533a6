// Stand-in for the androidx.core helper that com.google.firebase.f.a_2 calls; no registry serves it
// under this name. Both members hand on to the framework.
package androidx.core.a;

import android.content.Context;

public class a_2 {
    /** Whether the context already is device-protected storage. */
    public static boolean c(Context context) {
        return context.isDeviceProtectedStorage();
    }

    /** A context on device-protected storage. */
    public static Context b(Context context) {
        return context.createDeviceProtectedStorageContext();
    }
}
