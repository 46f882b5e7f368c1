/*
 * Shows a title-less dialog built from the recording details layout, and exposes its text views
 * through static fields that stay null until onCreate has run. It also provides a static helper
 * that reads a media file's duration with MediaMetadataRetriever.
 */
package app.recorder.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.simple.voice.recorder.recording.R;

public class RecordingDetailsDialog extends Dialog implements
        View.OnClickListener {
    public Context context;
    public RecordingDetailsDialog(Context context) {
        super(context);
        this.context = context;
    }
    /**
     * These views are shared by every instance, so each newly created dialog replaces the views
     * set by the previous one. Whatever code last reaches them sees only the most recently created
     * dialog.
     */
    @SuppressLint("StaticFieldLeak")
    public static TextView recordName, filePath, format, dateFormat, recordSize, fileLength, lengthText, okButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before setContentView, because Android rejects
        // window feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.recording_details);
        recordName = findViewById(R.id.record_name);
        filePath = findViewById(R.id.file_path);
        format =  findViewById(R.id.formate);
        dateFormat =  findViewById(R.id.date_formate);
        recordSize =  findViewById(R.id.Record_size);
        fileLength =  findViewById(R.id.file_length);
        lengthText =  findViewById(R.id.length_text);
        okButton = findViewById(R.id.ok);
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * The length of the file at path in milliseconds, read from the file; 0 when it cannot be read.
     */
    public static long durationOf(String path) {
        long duration = 0L;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            // If no duration is present, extractMetadata can return null and parseLong then
            // throws. If setDataSource rejects the path, it throws. Either exception lands in the
            // catch below, leaving duration at 0.
            duration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            retriever.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return duration;
    }
}
