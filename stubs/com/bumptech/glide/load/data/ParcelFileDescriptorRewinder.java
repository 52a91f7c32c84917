package com.bumptech.glide.load.data;

import android.os.ParcelFileDescriptor;
import android.system.ErrnoException;
import android.system.Os;
import android.system.OsConstants;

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
        try {
            Os.lseek(this.descriptor.getFileDescriptor(), 0, OsConstants.SEEK_SET);
        } catch (ErrnoException e) {
            throw new IOException(e);
        }
        return this.descriptor;
    }
}
