// Stand-in for Play services' ClientSettings: the settings an api client is built with.
package com.google.android.gms.common.internal

class ClientSettings
