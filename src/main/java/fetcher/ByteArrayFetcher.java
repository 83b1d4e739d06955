/*
 * Wraps a byte array as a Glide resource. Its reported size is the array length, and get returns
 * the same array instance.
 */
package fetcher;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.util.Preconditions;

/**
 * A simple {@link Resource} that
 * wraps a byte array.
 *
 */
public class ByteArrayFetcher implements Resource<byte[]> {
    private final byte[] bytes;

    public ByteArrayFetcher(byte[] bytes) {
        // A null array is rejected here, so getSize and get never see null.
        this.bytes = Preconditions.checkNotNull(bytes);
    }

    @Override
    public int getSize() {
        return bytes.length;
    }

    @Override
    public Class<byte[]> getResourceClass() {
        return byte[].class;
    }

    @Override
    public byte[] get() {
        return bytes;
    }

    @Override
    public void recycle() {
        // Do nothing.
    }
}
