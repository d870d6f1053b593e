/*
 * Wraps a RequestBody so that its upload reports progress. writeTo routes the bytes through
 * ProgressSink, which forwards them and then calls the TimeCallback after each write. Content type
 * and length come straight from the wrapped body.
 */
package com.lorrevia.cxiao.model.http;

import com.lorrevia.cxiao.util.TimeCallback;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class ProgressRequestBody extends RequestBody {

  private RequestBody delegate;
  private TimeCallback progressListener;
  private BufferedSink bufferedSink;

  public ProgressRequestBody(RequestBody body, TimeCallback progressListener) {
    this.delegate = body;
    this.progressListener = progressListener;
  }

  @Override
  public MediaType contentType() {
    return delegate.contentType();
  }

  @Override
  public long contentLength() throws IOException {
    return delegate.contentLength();
  }

  @Override
  public void writeTo(BufferedSink sink) throws IOException {
    // plain buffers (e.g. when the body is read for logging) are written without progress reporting
    if (Buffer.class.isInstance(sink)) {
      delegate.writeTo(sink);
      sink.flush();
      return;
    }
    // The flush after writing pushes the buffered bytes through ProgressSink, so the last chunk
    // reaches the sink and is counted.
    bufferedSink = Okio.buffer(new ProgressSink(sink));
    delegate.writeTo(bufferedSink);
    bufferedSink.flush();
  }

  class ProgressSink extends ForwardingSink {

    private long bytesWritten;
    private long contentLength;

    ProgressSink(Sink delegate) {
      super(delegate);
    }

    @Override
    public void write(Buffer source, long byteCount) throws IOException {
      super.write(source, byteCount);
      // The length is fetched on the first write, and again on later writes while it is still 0.
      // For a 10,000-byte body sent as 8,192 and then 1,808 bytes, the callback gets (8192, 8192,
      // 10000) and then (10000, 1808, 10000).
      if (contentLength == 0) {
        contentLength = ProgressRequestBody.this.contentLength();
      }
      bytesWritten += byteCount;
      progressListener.onTimeEvent(bytesWritten, (int)byteCount, contentLength);
    }
  }
}
