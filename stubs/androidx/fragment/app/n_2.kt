// Stand-in for a fragment transition operation (obfuscated name): o, whether it is a pop, and its shared element views by name.
package androidx.fragment.app

import android.view.View

class n_2(@JvmField val o: Boolean, @JvmField val views: Map<String, View> = emptyMap())
