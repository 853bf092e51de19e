// Stand-in for androidx.lifecycle's MutableLiveData: a LiveData whose value anyone may set.
package androidx.lifecycle

class MutableLiveData : LiveData()
