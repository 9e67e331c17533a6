/*
 * Checks the order of precedence in one test: the default is true, manifest meta-data of false
 * overrides it, and then a stored true overrides the meta-data. Each step builds a new storage
 * object because the flag is read only when the object is built.
 */
package com.google.firebase.internal;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataCollectionConfigStorageTest {

    private static final String KEY = "firebase_data_collection_default_enabled";

    @Test
    public void storedPreferenceWinsOverMetaDataWhichWinsOverTheDefault() {
        Context context = RuntimeEnvironment.getApplication();
        // A null publisher is fine here, since the constructor only stores it.
        assertTrue(new DataCollectionConfigStorage(context, "app", null).isEnabled());

        Bundle metaData = new Bundle();
        metaData.putBoolean(KEY, false);
        // Puts the meta-data straight into the application info held by the shadow package
        // manager, which the storage's lookup with GET_META_DATA then returns.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).applicationInfo.metaData = metaData;
        assertFalse(new DataCollectionConfigStorage(context, "app", null).isEnabled());

        // On API 24 and later the preference lives in device-protected storage.
        context.createDeviceProtectedStorageContext().getSharedPreferences("com.google.firebase.common.prefs:app", 0).edit().putBoolean(KEY, true).commit();
        // A new object is needed here, since the earlier ones already hold the flag they read when
        // built.
        assertTrue(new DataCollectionConfigStorage(context, "app", null).isEnabled());
    }
}
