/*
 * Decides once, when built, whether automatic data collection is on by default. A preference
 * stored in device-protected storage wins over the manifest meta-data, and with neither present
 * the answer is true. The result is kept in an AtomicBoolean that isEnabled only reads.
 */
package com.google.firebase.internal;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;
import com.google.firebase.events.Publisher;

import java.util.concurrent.atomic.AtomicBoolean;

public class DataCollectionConfigStorage {
  private final Context deviceProtectedContext;
  private final SharedPreferences sharedPreferences;
  private final Publisher publisher;
  private final AtomicBoolean dataCollectionDefaultEnabled;

  public DataCollectionConfigStorage(Context context, String persistenceKey, Publisher publisher) {
    // Both the preferences and the package manager lookup go through this context, so on API 24
    // and later they can be read before the user first unlocks the device.
    this.deviceProtectedContext = directBootSafe(context);
    // Each persistence key gets its own file, so the key "app" reads
    // com.google.firebase.common.prefs:app.
    this.sharedPreferences =
        this.deviceProtectedContext.getSharedPreferences("com.google.firebase.common.prefs:" + persistenceKey, Context.MODE_PRIVATE);
    this.publisher = publisher;
    // The flag is read only once, here. Later changes to the stored preference or to the manifest
    // are not seen by isEnabled().
    this.dataCollectionDefaultEnabled = new AtomicBoolean(readAutoDataCollectionEnabled());
  }

  private static Context directBootSafe(Context context) {
    // A context that is already device-protected, or any context before API 24, is used as given.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !ContextCompat.isDeviceProtectedStorage(context)) return ContextCompat.createDeviceProtectedStorageContext(context);
    else return context;
  }

  /**
   * A stored preference wins over the manifest meta-data entry. With neither present, collection
   * defaults to enabled.
   */
  private boolean readAutoDataCollectionEnabled() {
    boolean enabled = true;
    // contains is checked first because getBoolean cannot tell a missing key from a stored true. A
    // stored false therefore also wins over the manifest.
    if (this.sharedPreferences.contains("firebase_data_collection_default_enabled")) enabled = this.sharedPreferences.getBoolean("firebase_data_collection_default_enabled", true);
    else
      try {
        PackageManager manager = this.deviceProtectedContext.getPackageManager();
        if (manager != null) {
          ApplicationInfo info = manager.getApplicationInfo(this.deviceProtectedContext.getPackageName(), PackageManager.GET_META_DATA);
          // The meta-data is read only when the key is present, so an application without that
          // entry keeps the default of true.
          if ((info != null) && (info.metaData != null) && (info.metaData.containsKey("firebase_data_collection_default_enabled"))) enabled = info.metaData.getBoolean("firebase_data_collection_default_enabled");
        }
      } catch (PackageManager.NameNotFoundException e) {
        // If the package lookup fails, collection falls back to enabled.
        enabled = true;
      }
    return enabled;
  }

  public boolean isEnabled() {
    return this.dataCollectionDefaultEnabled.get();
  }
}
