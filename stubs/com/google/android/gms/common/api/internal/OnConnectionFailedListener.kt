// Stand-in for Play services' internal failed-connection listener, as the api client builder takes it.
package com.google.android.gms.common.api.internal

interface OnConnectionFailedListener
