/*
 * Converts a file-scheme Uri into a filesystem path and rejects any other scheme.
 */
package com.ixlador.birthdayvideomaker.happybirthdayreminder.util;

import android.content.Context;
import android.net.Uri;

import java.net.URISyntaxException;

public class ImageLoader {

    /**
     * The file path of a file uri, such as the cropped image uCrop writes to the cache folder.
     *
     * @throws URISyntaxException when the uri does not name a file
     */
    public static String getPath(Context context, Uri uri) throws URISyntaxException {
        // Content uris and file uris without a path both throw, so callers must handle
        // URISyntaxException.
        if (!"file".equalsIgnoreCase(uri.getScheme()) || uri.getPath() == null) {
            throw new URISyntaxException(uri.toString(), "Not a file uri");
        }
        return uri.getPath();
    }
}
