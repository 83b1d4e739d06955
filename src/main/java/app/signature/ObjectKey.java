/*
 * Wraps one non-null object as a Glide Key; equality, hashing and the disk cache key all come from
 * that object.
 */
package app.signature;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.util.Preconditions;

import java.security.MessageDigest;

public final class ObjectKey implements Key {
   private final Object object;

   public ObjectKey(Object object) {
      // checkNotNull rejects null here, so the later equals, hashCode and toString calls always
      // have an object.
      this.object = Preconditions.checkNotNull(object);
   }

   @Override
   public boolean equals(Object o) {
      if (o instanceof ObjectKey) {
         ObjectKey other = (ObjectKey)o;
         return this.object.equals(other.object);
      } else {
         return false;
      }
   }

   @Override
   public int hashCode() {
      return this.object.hashCode();
   }

   @Override
   public String toString() {
      return "ObjectKey{object=" + this.object + '}';
   }

   @Override
   public void updateDiskCacheKey(MessageDigest messageDigest) {
      // Only the object's toString is digested, so two keys with equal strings add the same bytes
      // to the disk cache key.
      messageDigest.update(this.object.toString().getBytes(Key.CHARSET));
   }
}
