package fetcher;

import com.bumptech.glide.load.data.DataRewinder;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * A simple {@link DataRewinder} that rewinds a {@link java.nio.ByteBuffer} to its start before returning it.
 *
 */
public class ByteBufferFetcher implements DataRewinder<ByteBuffer> {
    /**
     * Shared with the caller and never copied, so every rewind exposes the same underlying bytes.
     */
    private final ByteBuffer buffer;
    public ByteBufferFetcher(ByteBuffer buffer) {
        this.buffer = buffer;
    }

    @Override
    public ByteBuffer rewindAndGet() {
        ((Buffer) this.buffer).position(0);
        return buffer;
    }

    /**
     * The buffer is not owned by this rewinder, so there is nothing to release.
     */
    @Override
    public void cleanup() {
        // Do nothing.
    }

    /**
     * Factory for producing {@link ByteBufferFetcher}s from {@link ByteBuffer}s.
     */
    public static class ByteBufferFactory implements DataRewinder.Factory<ByteBuffer> {
        @Override
        public DataRewinder<ByteBuffer> build(ByteBuffer data) {
            return new ByteBufferFetcher(data);
        }

        @Override
        public Class<ByteBuffer> getDataClass() {
            return ByteBuffer.class;
        }
    }
}
