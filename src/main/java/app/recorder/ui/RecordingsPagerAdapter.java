package app.recorder.ui;

import android.content.Context;

/**
 * Pager adapter with two tabs; no state is kept beyond the superclass.
 */
public class RecordingsPagerAdapter extends androidx.fragment.app.q_2 {

    /**
     * Tab titles, in tab order.
     */
    public static final String[] TAB_TITLES = new String[] { "Recordings","Trimmed Audios" };

    public RecordingsPagerAdapter(Context context, androidx.fragment.app.j_2 fm) {
        super(fm);


    }


}
