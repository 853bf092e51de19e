package camera

import androidx.lifecycle.MutableLiveData
import app.camera.core.MultiRoleHolder
import processing.SurfaceOutput
import processing.SurfaceProcessor
import usecase.ObserverWrapper

/** Kind 13: unhooks an observer wrapper from the holder's state; 24: hands an output to the processor. */
class CameraTask(private val owner: Any?, @JvmField val kind: Int, private val arg: Any?) : Runnable {
    override fun run() {
        // Any kind other than 13 is handled as 24; LiveData requires removeObserver on the main
        // thread.
        if (kind == 13) ((owner as MultiRoleHolder).primary as MutableLiveData).removeObserver(arg as ObserverWrapper)
        else (owner as SurfaceProcessor).outputs.add(arg as SurfaceOutput)
    }
}
