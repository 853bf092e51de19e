/*
 * Builds a space-separated "name/version" string from a fixed set of libraries, formatted once at
 * construction. Each getVersions call appends whatever LibraryVersion entries the registry's
 * HashSet holds at that moment, reading them under the set's own lock.
 */
package app.versioning;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public final class VersionInfo {
   public final String versions;

   public final MessagingHelper registry;

   public VersionInfo(Set<LibraryVersion> libraries, MessagingHelper registry) {
      this.versions = formatLibraries(libraries);
      this.registry = registry;
   }

   /**
    * Returns only the fixed string while the registry set is empty. Otherwise it copies the set
    * under its lock and appends the formatted copy after one space, so the copy is never formatted
    * while another thread changes it.
    */
   public final String getVersions() {
      MessagingHelper registry = this.registry;
      Set versions;
      synchronized ((HashSet) registry.target) {
         versions = Collections.unmodifiableSet((HashSet) registry.target);
      }
      String staticVersions = this.versions;
      if (versions.isEmpty()) {
         return staticVersions;
      }
      Set current;
      synchronized ((HashSet) registry.target) {
         current = new HashSet<>((HashSet) registry.target);
      }
      return staticVersions + ' ' + formatLibraries(current);
   }

   /**
    * Joins entries in the set's iteration order, using a space between them and none at the end.
    * For example, entries a/1 and b/2 give "a/1 b/2", and an empty set gives "".
    */
   public static String formatLibraries(Set<LibraryVersion> libraries) {
      StringBuilder formatted = new StringBuilder();
      Iterator<LibraryVersion> iterator = libraries.iterator();

      while (iterator.hasNext()) {
         LibraryVersion library = iterator.next();
         formatted.append(library.libraryName);
         formatted.append('/');
         formatted.append(library.version);
         if (iterator.hasNext()) {
            formatted.append(' ');
         }
      }

      return formatted.toString();
   }
}
