/*
 * Creates region decoders from an input stream. DEFAULT builds a platform BitmapRegionDecoder and
 * wraps it.
 */
package app.main;

import android.graphics.BitmapRegionDecoder;

import java.io.IOException;
import java.io.InputStream;

public interface RegionDecoderFactory {

    RegionDecoderFactory DEFAULT = new RegionDecoderFactory() {
        @Override
        public RegionDecoder createDecoder(InputStream inputStream) throws IOException {
            // Passing false makes the decoder keep its own copy of the data instead of sharing the
            // input. An unreadable stream throws IOException to the caller.
            BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(inputStream, false);
            return new RegionDecoderWrapper(decoder);
        }
    };

    RegionDecoder createDecoder(InputStream inputStream) throws IOException;
}
