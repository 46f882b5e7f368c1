/*
 * Click handler that dismisses the dialog passed to its constructor, whichever view it is attached
 * to.
 */
package app.trimmer.edit;

import android.app.Dialog;
import android.view.View;

import com.simple.voice.recorder.recording.trimmer.RingdroidEditActivity;

public class DialogCloseListener implements View.OnClickListener {
    public final Dialog dialog;
    public DialogCloseListener(RingdroidEditActivity activity, Dialog dialog) {
        this.dialog = dialog;
    }
    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
