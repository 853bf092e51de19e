// Stand-in for zxing-android-embedded's Size: a size that is scaled or fitted into bounds.
package com.journeyapps.barcodescanner

class Size
