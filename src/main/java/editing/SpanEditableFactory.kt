package editing

import android.text.Editable

/** The editable factory every emoji EditText shares. */
class SpanEditableFactory : Editable.Factory() {
    companion object {
        @JvmField val LOCK = Any()
        /**
         * Volatile, so a write is seen by readers on every thread.
         */
        @Volatile @JvmField var instance: SpanEditableFactory? = null
        @JvmField var watcherClass: Class<*>? = null
    }
}
