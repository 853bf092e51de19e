// Stand-in for share_plus's pending-intent receiver: a holds the share target the user chose.
package dev.fluttercommunity.plus.share

class SharePlusPendingIntent {
    companion object {
        @JvmField var a = ""
    }
}
