/*
 * Picks a data class and a Rewinder for it by type: 0 is a ByteBuffer wrapped in BufferRewinder, 1
 * wraps any object in ObjectRewinder, and every other value is a ParcelFileDescriptor for Glide's
 * ParcelFileDescriptorRewinder.
 */
package unnamed;

import android.os.ParcelFileDescriptor;

import java.nio.ByteBuffer;

public final class DataLoaderFactory implements RewinderFactory {
    public final int type;

    public DataLoaderFactory(int type) {
        this.type = type;
    }

    @Override // unnamed.RewinderFactory
    public final Class getDataClass() {
        switch (this.type) {
            case 0:
                return ByteBuffer.class;
            case 1:
                // Type 1 has no data class, so only buildLoader can be used with it.
                throw new UnsupportedOperationException("Not implemented");
            default:
                return ParcelFileDescriptor.class;
        }
    }

    @Override // unnamed.RewinderFactory
    public final Rewinder buildLoader(Object data) {
        switch (this.type) {
            case 0:
                return new BufferRewinder(0, (ByteBuffer) data);
            case 1:
                return new ObjectRewinder(data);
            default:
                return new com.bumptech.glide.load.data.ParcelFileDescriptorRewinder((ParcelFileDescriptor) data);
        }
    }
}
