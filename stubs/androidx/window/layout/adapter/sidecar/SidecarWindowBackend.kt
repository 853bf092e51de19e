// Stand-in for androidx.window's SidecarWindowBackend: its callback wrapper hands a window layout to the wrapped callback.
package androidx.window.layout.adapter.sidecar

import androidx.window.layout.WindowLayoutInfo
import java.util.function.Consumer

class SidecarWindowBackend {
    class WindowLayoutChangeCallbackWrapper(private val callback: Consumer<WindowLayoutInfo>) {
        companion object {
            @JvmStatic
            fun a(wrapper: WindowLayoutChangeCallbackWrapper, info: WindowLayoutInfo) = wrapper.callback.accept(info)
        }
    }
}
