/*
 * Builds a Glide Key from the app's version code and caches one key per package name for the life
 * of the process. obtain returns the cached key or creates one, and create reads the package info
 * to derive its string.
 */
package app.signature;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import j$.util.concurrent.ConcurrentHashMap;

import java.util.UUID;
import java.util.concurrent.ConcurrentMap;

import com.bumptech.glide.load.Key;

public final class AppVersionSignature {
   /**
    * Shared by all callers and threads; entries are never removed, so each package keeps its first
    * stored key.
    */
   private static final ConcurrentMap<String, Key> signatureCache = new ConcurrentHashMap<>();

   private static PackageInfo getPackageInfo(Context context) {
      try {
         return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
      } catch (PackageManager.NameNotFoundException e) {
         Log.e("AppVersionSignature", "Cannot resolve info for" + context.getPackageName(), e);
         return null;
      }
   }

   private static String versionKey(PackageInfo packageInfo) {
      // When package info is unavailable, a random UUID is used; because the key is cached, it
      // stays the same for the rest of the process.
      return packageInfo != null ? String.valueOf(packageInfo.versionCode) : UUID.randomUUID().toString();
   }

   public static Key obtain(Context context) {
      String packageName = context.getPackageName();
      Key result = signatureCache.get(packageName);
      if (result == null) {
         result = create(context);
         // putIfAbsent makes threads that race on the same package end up with whichever key was
         // stored first.
         Key currentResult = signatureCache.putIfAbsent(packageName, result);
         if (currentResult != null) {
            result = currentResult;
         }
      }

      return result;
   }

   private static Key create(Context context) {
      String key = versionKey(getPackageInfo(context));
      return new ObjectKey(key);
   }
}
