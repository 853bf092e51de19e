// Stand-in for Play services' LocationResult: a batch of location fixes, oldest first.
package com.google.android.gms.location

import android.location.Location

class LocationResult(val locations: List<Location>)
