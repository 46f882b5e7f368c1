/*
 * Non-cancelable dialog with no title, built from R.layout.recording_list. onCreate puts its
 * cancel and save views and its name input in static fields, so a caller can fill the input and
 * attach its own save listener once show() has created the views; only the cancel view is wired
 * here.
 */
package app.recorder.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.simple.voice.recorder.recording.R;

public class RecordingRenameDialog extends Dialog implements android.view.View.OnClickListener {

    public Context context;
    public Dialog dialog;

    /**
     * Static, so these always refer to the views of the most recently created dialog; they stay
     * null until the first onCreate.
     */
    @SuppressLint("StaticFieldLeak")
    public static TextView cancelButton,saveButton;
    public static EditText nameInput;

    public RecordingRenameDialog(Context context) {
        super(context);
        this.context= context;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.Cancel:
                dismiss();
                break;
            case R.id.save_button:
                // dialog is a second Dialog that is created in onCreate and never shown; the
                // dismiss() after the switch is what closes this dialog, whatever id was clicked.
                dialog.dismiss();
                break;
            default:
                break;
        }
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.recording_list);
        setCancelable(false);
        dialog=new Dialog(context);
        cancelButton = findViewById(R.id.Cancel);
        saveButton = findViewById(R.id.save_button);
        nameInput = findViewById(R.id.recording_name);
        cancelButton.setOnClickListener(this);
    }
}
