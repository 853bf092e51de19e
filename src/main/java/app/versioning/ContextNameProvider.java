/*
 * Declares one callback that derives a name string from a Context.
 */
package app.versioning;

import android.content.Context;

public interface ContextNameProvider {
   String getName(Context context);
}
