// Stand-in for the protocol-buffer library's invalid-message exception (obfuscated name).
package com.google.android.gms.internal.measurement

import java.io.IOException

class q2_2(message: String, kind: Int) : IOException(message)
