// Stand-in for datatransport's CCT backend factory, found by name through the manifest.
package com.google.android.datatransport.cct

open class CctBackendFactory
