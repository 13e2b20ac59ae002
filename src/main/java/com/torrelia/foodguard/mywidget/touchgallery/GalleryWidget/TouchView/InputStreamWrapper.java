/*
 * A buffered stream that counts the bytes handed to the caller and reports each read to an
 * optional listener as a fraction, the running count and the total.
 */
package com.torrelia.foodguard.mywidget.touchgallery.GalleryWidget.TouchView;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 读取时报告进度的输入流；总长度未知(小于等于0)时进度为0
 */
public class InputStreamWrapper extends BufferedInputStream {
	private final long contentLength;
	private long bytesLoaded;
	private InputStreamProgressListener listener;

	public InputStreamWrapper(InputStream in, int bufferSize, long contentLength) {
		super(in, bufferSize);
		this.contentLength = contentLength;
	}

	public void setProgressListener(InputStreamProgressListener listener) {
		this.listener = listener;
	}

	@Override
	public synchronized int read(byte[] b, int off, int len) throws IOException {
		int n = super.read(b, off, len);
		// End of stream (-1) and empty reads report nothing.
		if (n > 0) {
			loaded(n);
		}
		return n;
	}

	@Override
	public synchronized int read() throws IOException {
		int b = super.read();
		if (b >= 0) {
			loaded(1);
		}
		return b;
	}

	private void loaded(int n) {
		bytesLoaded += n;
		if (listener != null) {
			// Progress is bytes loaded over the total: 512 of 2048 bytes gives 0.25.
			listener.onProgress(contentLength > 0 ? (float) bytesLoaded / contentLength : 0, bytesLoaded, contentLength);
		}
	}

	public static interface InputStreamProgressListener {
		void onProgress(float progressValue, long bytesLoaded, long bytesTotal);
	}
}
