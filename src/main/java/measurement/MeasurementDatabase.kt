package measurement

import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/** The measurement SQLite store; trigger_uris holds the registered trigger uris and when they came. */
class MeasurementDatabase(controller: UploadController) : UploadComponent(controller) {
    private val context = controller.provider.context
    /**
     * Version 1 with an empty onUpgrade: raising the version would change no schema.
     */
    private val helper = object : SQLiteOpenHelper(context, NAME, null, 1) {
        // IF NOT EXISTS keeps this harmless when the table already exists.
        override fun onCreate(db: SQLiteDatabase) =
            db.execSQL("CREATE TABLE IF NOT EXISTS trigger_uris (trigger_uri TEXT NOT NULL, timestamp_millis INTEGER NOT NULL, source INTEGER NOT NULL)")

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
    }

    /** Opens the store, creating its tables. */
    fun prepare() {
        // Opening creates the file and runs onCreate on first use; it can throw if the database
        // cannot be opened.
        helper.writableDatabase
    }

    /**
     * True once the file exists; this never opens it.
     */
    fun isAvailable() = context.getDatabasePath(NAME).exists()

    fun getWritableDatabase(): SQLiteDatabase = helper.writableDatabase

    companion object {
        const val NAME = "google_app_measurement.db"
    }
}
