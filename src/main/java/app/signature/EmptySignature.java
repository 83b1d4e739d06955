/*
 * A singleton Glide Key whose updateDiskCacheKey adds no bytes to the digest, so it never changes
 * a disk cache key.
 */
package app.signature;

import java.security.MessageDigest;

import com.bumptech.glide.load.Key;

public final class EmptySignature implements Key {
   private static final EmptySignature INSTANCE = new EmptySignature();

   private EmptySignature() {
   }

   public static EmptySignature getInstance() {
      return INSTANCE;
   }

   @Override
   public void updateDiskCacheKey(MessageDigest messageDigest) {
   }

   @Override
   public String toString() {
      return "EmptySignature";
   }
}
