// Stand-in for androidx.lifecycle's MutableLiveData (obfuscated name): a LiveData whose value anyone may set.
package androidx.lifecycle

class C_2 : LiveData() {
    var value: Any?
        get() = data
        set(v) = j(v)
}
