package app.camera.view

import android.view.TextureView
import embedded.EmbeddedPlatformView
import io.flutter.embedding.engine.dart.DartExecutor
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*

@RunWith(RobolectricTestRunner::class)
class PreviewViewFactoryTest {
    @Test fun createPlatformView() {
        val c = RuntimeEnvironment.getApplication()
        val m = DartExecutor()
        // Mode 0 must give a view whose getView() is a TextureView, and mode 1 must give an
        // EmbeddedPlatformView even when the creation params are empty.
        assertTrue(PreviewViewFactory(m, 0).create(c, 7, null).getView() is TextureView)
        assertTrue(PreviewViewFactory(m, 1).create(c, 8, hashMapOf<String, Any>()) is EmbeddedPlatformView)
    }
}
