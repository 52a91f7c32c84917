package com.bumptech.glide.load.data;

import android.os.ParcelFileDescriptor;

import java.io.FileInputStream;
import java.io.IOException;

import unnamed.Rewinder;

/**
 * Small replacement for Glide's rewinder of the same name, written from DataLoaderFactory, its
 * caller: Glide is served only as an AAR and its class implements Glide's own interface.
 */
public final class ParcelFileDescriptorRewinder implements Rewinder {
    public final ParcelFileDescriptor descriptor;

    public ParcelFileDescriptorRewinder(ParcelFileDescriptor descriptor) {
        this.descriptor = descriptor;
    }

    @Override // unnamed.Rewinder
    public final Object rewindAndGet() throws IOException {
        // Seeks the shared descriptor; the stream is left open, as closing it would close the file.
        new FileInputStream(this.descriptor.getFileDescriptor()).getChannel().position(0);
        return this.descriptor;
    }
}
