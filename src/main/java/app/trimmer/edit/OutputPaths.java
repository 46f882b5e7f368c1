/*
 * Shared save-directory path, set by SaveAudioThread on each run, plus the internal and external
 * audio content URIs wrapped in double quotes.
 */
package app.trimmer.edit;

import android.provider.MediaStore;

public class OutputPaths {
    public static String outputDirectory;
    public static final String INTERNAL_URI =
            "\"" + MediaStore.Audio.Media.INTERNAL_CONTENT_URI + "\"";
    public static final String EXTERNAL_URI =
            "\"" + MediaStore.Audio.Media.EXTERNAL_CONTENT_URI + "\"";
}
