// Stand-in for Play services' GoogleApiClient: the listeners for its connection callbacks and failed connections.
package com.google.android.gms.common.api

abstract class GoogleApiClient {
    interface ConnectionCallbacks

    interface OnConnectionFailedListener
}
