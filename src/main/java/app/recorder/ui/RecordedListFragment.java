/*
 * Lists the audio files in the recordings folder as cards. Each onCreateView resolves the folder,
 * creates it if absent and turns every file into a Recording with name, absolute path, formatted
 * size and last-modified date. When files exist it hides the empty-state texts and gives the list
 * to a new RecordedListAdapter; otherwise it shows the texts and sets no adapter. The list,
 * adapter, folder and views sit in static fields rebuilt on each call.
 */
package app.recorder.ui;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.simple.voice.recorder.recording.R;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class RecordedListFragment extends Fragment {

    public View rootView;
    public static RecyclerView recyclerView;
    public static RecordedListAdapter adapter;
    public static File audioDir;
    public static File[] audioFiles;
    public static TextView emptyTitle, emptySubtitle;
    public static ArrayList<Recording> recordings;

    @Nullable
    @SuppressLint("Range")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.recorded_list, container, false);

        emptyTitle = rootView.findViewById(R.id.tv1);
        emptySubtitle = rootView.findViewById(R.id.tv2);

        recyclerView = rootView.findViewById(R.id.recycler_items);
        recyclerView.setHasFixedSize(true);

        recordings = new ArrayList<>();
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        // Reverse layout with stack-from-end draws the last list entry at the top.
        llm.setReverseLayout(true);
        llm.setStackFromEnd(true);
        recyclerView.setLayoutManager(llm);

        // From Android 10 on, the folder is under the app's own external files directory; before
        // that, under the shared external storage root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            audioDir = new File(getActivity().getExternalFilesDir(null) + "/Audio_recordings/");
        } else {
            audioDir = new File(Environment.getExternalStorageDirectory() + "/Audio_recordings/");
        }

        if (!audioDir.exists()) {
            // mkdir creates only the last folder level; if the folder still does not exist,
            // listFiles returns null, which is handled below.
            audioDir.mkdir();
        }
        audioFiles = audioDir.listFiles();
        // listFiles returns null when the path is not a readable directory; that counts as zero
        // files, so the empty state is shown.
        int fileSize = audioFiles != null ? audioFiles.length : 0;

        if (fileSize != 0){
            for (int i = 0; i < audioFiles.length; i++) {

                String recordName = audioFiles[i].getName();

                String recordPath = audioFiles[i].getAbsolutePath();

                double fileSizeKb = new File(recordPath).length() / 1024.0;

                // From 1024 KB on the size is shown in MB. For example, 2,097,152 bytes give
                // 2048.0 KB, shown as "2.00 MB"; 51,200 bytes show as "50.00 KB".
                double shownSize = fileSizeKb >= 1024.0 ? fileSizeKb / 1024 : fileSizeKb;

                // Always prints two decimals, using the default locale's decimal separator.
                DecimalFormat df = new DecimalFormat("0.00");

                String calculatedFileSize = df.format(shownSize) + (fileSizeKb >= 1024.0 ? " MB" : " KB");

                Date tempDate = new Date(audioFiles[i].lastModified());

                @SuppressLint("SimpleDateFormat")
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

                String calculatedDate = dateFormat.format(tempDate);

                Recording recObj = new Recording(recordName,recordPath, calculatedFileSize , calculatedDate);

                recordings.add(recObj);

                // Runs once per file, so the labels end up hidden whenever at least one file
                // exists.
                emptyTitle.setVisibility(View.INVISIBLE);
                emptySubtitle.setVisibility(View.INVISIBLE);
            }
            // Stored in the static field, so other classes can reach the adapter built on the
            // latest view creation.
            adapter = new RecordedListAdapter(getActivity(), recordings, llm);

            recyclerView.setAdapter(adapter);
        }else {
                emptyTitle.setVisibility(View.VISIBLE);
                emptySubtitle.setVisibility(View.VISIBLE);


        }



        return rootView;
    }

}
