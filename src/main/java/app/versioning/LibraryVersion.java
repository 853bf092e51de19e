/*
 * Holds an immutable pair of a library name and its version, both required to be non-null. Two
 * instances are equal when both strings match, and hashCode mixes the same two fields so it stays
 * consistent with equals.
 */
package app.versioning;

import app.camera.support.StringHelper;

public final class LibraryVersion {
   public final String libraryName;

   public final String version;

   /**
    * Both libraryName and version are null-checked, since equals and hashCode dereference them.
    */
   public LibraryVersion(String libraryName, String version) {
      if (libraryName == null) {
         throw new NullPointerException("Null libraryName");
      }
      this.libraryName = libraryName;
      if (version == null) {
         throw new NullPointerException("Null version");
      }
      this.version = version;
   }

   @Override
   public final boolean equals(Object o) {
      if (o == this) {
         return true;
      }
      // The instanceof test also rejects null, so equals(null) returns false without touching any
      // field.
      if (o instanceof LibraryVersion) {
         LibraryVersion other = (LibraryVersion) o;
         return libraryName.equals(other.libraryName) && version.equals(other.version);
      }
      return false;
   }

   @Override
   public final int hashCode() {
      // Mixes the name's hash with the constant 1000003 by XOR and multiplication, then XORs in
      // the version's hash. Two objects with equal names and versions therefore always get the
      // same value.
      return (libraryName.hashCode() ^ 1000003) * 1000003 ^ version.hashCode();
   }

   @Override
   public final String toString() {
      // Starts the text with the class name and libraryName, then passes the builder, the version
      // and the closing brace to StringHelper.appendTail to finish it.
      return StringHelper.appendTail(
         new StringBuilder("LibraryVersion{libraryName=").append(libraryName).append(", version="), version, "}");
   }
}
