// Stand-in for appcompat's SearchView: its query field, whose flag A asks for the soft keyboard to be shown.
package androidx.appcompat.widget

import android.content.Context
import android.widget.AutoCompleteTextView

class SearchView {
    class SearchAutoComplete(context: Context) : AutoCompleteTextView(context) {
        @JvmField var A = false
    }
}
