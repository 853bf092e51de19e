package mediautil

import android.net.Uri
import java.net.URL

object MediaUtil {
    /** [reference] resolved against [base]. */
    fun resolveUri(base: String, reference: String): Uri = Uri.parse(URL(URL(base), reference).toString())

    /**
     * Throws IllegalStateException, not NullPointerException, with the message when value is null.
     */
    fun checkNotNull(value: Any?, message: String) = check(value != null) { message }
}
