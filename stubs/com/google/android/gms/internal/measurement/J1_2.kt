// Stand-in for an ImageReader wrapper (obfuscated name): hands out the reader's images as CameraImages.
package com.google.android.gms.internal.measurement

import android.media.Image
import android.media.ImageReader
import android.view.Surface
import camera.CameraImage
import java.util.concurrent.Executor
import metadata.ImmutableImageInfo
import usecase.TagBundle

class J1_2(private val reader: ImageReader) {
    val width: Int get() = reader.width
    val height: Int get() = reader.height
    val surface: Surface get() = reader.surface

    fun acquireLatestImage() = wrap(reader.acquireLatestImage())

    fun j() = wrap(reader.acquireNextImage())

    fun close() = reader.close()

    fun e() = reader.imageFormat

    fun f() = reader.setOnImageAvailableListener(null, null)

    fun h(task: Runnable, executor: Executor) = reader.setOnImageAvailableListener({ executor.execute(task) }, null)

    fun i() = reader.maxImages

    private fun wrap(image: Image?): CameraImage? = image?.let {
        object : CameraImage {
            override fun imageInfo() = ImmutableImageInfo(null, TagBundle.EMPTY, it.timestamp)

            override fun getWidth() = it.width

            override fun getHeight() = it.height
        }
    }
}
