// Stand-in for Play services' Api: the Client that an api client builder builds.
package com.google.android.gms.common.api

class Api {
    interface Client
}
