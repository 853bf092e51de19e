// Stand-in for Play services' internal connection callbacks, as the api client builder takes them.
package com.google.android.gms.common.api.internal

interface ConnectionCallbacks
