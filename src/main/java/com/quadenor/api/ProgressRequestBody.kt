/*
 * Wraps another RequestBody to report upload progress: content type and length come from the
 * delegate, and writeTo routes the delegate's bytes through a CountingSink that totals each write
 * and passes the percentage sent to the Listener. The listener runs synchronously inside write, on
 * whichever thread is sending the body.
 */
package com.quadenor.api

import java.io.IOException
import okhttp3.MediaType
import okhttp3.RequestBody
import okio.Buffer
import okio.BufferedSink
import okio.ForwardingSink
import okio.Sink
import okio.buffer

class ProgressRequestBody(mDelegate: RequestBody, mListener: Listener) :
    RequestBody() {
    protected var mDelegate: RequestBody
    protected var mListener: Listener
    protected var mCountingSink: CountingSink? = null
    override fun contentType(): MediaType? {
        return mDelegate.contentType()
    }

    /**
     * A delegate whose length throws yields -1, so the upload goes on and only the progress
     * reports stop.
     */
    override fun contentLength(): Long {
        return try {
            mDelegate.contentLength()
        } catch (e: IOException) {
            e.printStackTrace()
            -1
        }
    }

    @Throws(IOException::class)
    override fun writeTo(sink: BufferedSink) {
        // A fresh CountingSink per call restarts the byte count at zero if the body is written
        // again.
        mCountingSink = CountingSink(sink)
        val bufferedSink = mCountingSink!!.buffer()
        mDelegate.writeTo(bufferedSink)
        // The buffered wrapper holds bytes until flushed, so without this the final chunk and its
        // progress report would never reach the sink.
        bufferedSink.flush()
    }

    interface Listener {
        fun onProgress(progress: Int)
    }

    // Counts written bytes and reports upload progress as a percentage
    protected inner class CountingSink(delegate: Sink?) : ForwardingSink(delegate!!) {
        private var bytesWritten: Long = 0

        @Throws(IOException::class)
        override fun write(source: Buffer, byteCount: Long) {
            super.write(source, byteCount)
            bytesWritten += byteCount
            // The percentage is taken against contentLength, which is re-read on every write. For
            // example, 250 of 1000 bytes gives 25. An unknown length (-1) reports nothing.
            val total = contentLength()
            if (total > 0) mListener.onProgress((100f * bytesWritten / total).toInt())
        }

    }

    init {
        this.mDelegate = mDelegate
        this.mListener = mListener
    }
}
