package com.google.firebase.f;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;
import com.google.firebase.events.Publisher;

import java.util.concurrent.atomic.AtomicBoolean;

public class a_2 {
  private final Context a;
  private final SharedPreferences b;
  private final Publisher c;
  private final AtomicBoolean d;

  public a_2(Context paramContext, String paramString, Publisher paramDependency) {
    this.a = a(paramContext);
    this.b =
        this.a.getSharedPreferences("com.google.firebase.common.prefs:" + paramString, 0);
    this.c = paramDependency;
    // The flag is read only once, here. Later changes to the stored preference or to the manifest
    // are not seen by a().
    this.d = new AtomicBoolean(b());
  }

  private static Context a(Context paramContext) {
    if (Build.VERSION.SDK_INT >= 24 && !ContextCompat.isDeviceProtectedStorage(paramContext)) return ContextCompat.createDeviceProtectedStorageContext(paramContext);
    else return paramContext;
  }

  /**
   * A stored preference wins over the manifest meta-data entry. With neither present, collection
   * defaults to enabled.
   */
  private boolean b() {
    boolean enabled = true;
    if (this.b.contains("firebase_data_collection_default_enabled")) enabled = this.b.getBoolean("firebase_data_collection_default_enabled", true);
    else
      try {
        PackageManager manager = this.a.getPackageManager();
        if (manager != null) {
          // 128 is GET_META_DATA, which info.metaData needs in order to be filled in.
          ApplicationInfo info = manager.getApplicationInfo(this.a.getPackageName(), 128);
          if ((info != null) && (info.metaData != null) && (info.metaData.containsKey("firebase_data_collection_default_enabled"))) enabled = info.metaData.getBoolean("firebase_data_collection_default_enabled");
        }
      } catch (PackageManager.NameNotFoundException e) {
        enabled = true;
      }
    return enabled;
  }

  public boolean a() {
    return this.d.get();
  }
}
