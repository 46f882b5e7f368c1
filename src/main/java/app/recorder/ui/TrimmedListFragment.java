/*
 * Lists the files in the trimmed audio folder as cards, in the same way as the recorded list. It
 * resolves and creates the folder and builds one Recording per file with name, path, KB or MB size
 * and last-modified date. It then gives the list to a TrimmedListAdapter, or shows the empty-state
 * texts when there are no files. Each onCreateView replaces the static list, file array and view
 * fields.
 */
package app.recorder.ui;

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

public class TrimmedListFragment extends Fragment {

    public View rootView;
    public static RecyclerView recyclerView;

    public static File trimmedDir;
    public static File[] trimmedFiles;
    public static TextView emptyTitle, emptySubtitle;
    public static ArrayList<Recording> trimmedRecordings;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.trimed_list, container, false);

        emptyTitle = rootView.findViewById(R.id.tv1);
        emptySubtitle = rootView.findViewById(R.id.tv2);

        recyclerView = rootView.findViewById(R.id.recycler_items);
        recyclerView.setHasFixedSize(true);

        trimmedRecordings = new ArrayList<>();
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        // Reverse layout with stack-from-end draws the last list entry at the top.
        llm.setReverseLayout(true);
        llm.setStackFromEnd(true);
        recyclerView.setLayoutManager(llm);

        // From Android 10 on, the folder is under the app's own external files directory; before
        // that, under the shared external storage root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            trimmedDir = new File(getActivity().getExternalFilesDir(null) + "/AppTech_Trimmer/");
        } else {
            trimmedDir = new File(Environment.getExternalStorageDirectory() + "/AppTech_Trimmer/");
        }

        if (!trimmedDir.exists()) {
            // mkdir creates only the last folder level; a folder that still does not exist makes
            // listFiles return null, which counts as zero files.
            trimmedDir.mkdir();
        }
        trimmedFiles = trimmedDir.listFiles();
        int fileSize = trimmedFiles != null ? trimmedFiles.length : 0;
        if (fileSize != 0){
            for (int i = 0; i < trimmedFiles.length; i++) {

                String recordName = trimmedFiles[i].getName();

                // getPath returns the path as built from the folder File plus the file name.
                String recordPath = trimmedFiles[i].getPath();

                // Byte length over 1024 is KB. From 1024 KB on it is shown in MB, so 2,097,152
                // bytes give 2048.0 KB and are shown as "2.00 MB".
                double fileSizeKb = new File(recordPath).length() / 1024.0;

                double shownSize = fileSizeKb >= 1024.0 ? fileSizeKb / 1024 : fileSizeKb;

                DecimalFormat df = new DecimalFormat("0.00");

                // Two decimals are always printed, with the default locale's decimal separator;
                // the unit follows the same 1024 KB threshold as the division above.
                String calculatedFileSize = df.format(shownSize) + (fileSizeKb >= 1024.0 ? " MB" : " KB");

                Date tempDate = new Date(trimmedFiles[i].lastModified());

                // Day first, 24-hour clock, formatted in the device's default time zone.
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

                String calculatedDate = dateFormat.format(tempDate);

                Recording recObj = new Recording(recordName,recordPath, calculatedFileSize , calculatedDate);

                trimmedRecordings.add(recObj);


                emptyTitle.setVisibility(View.INVISIBLE);
                // Runs once per file, so the labels end up hidden whenever at least one file
                // exists.
                emptySubtitle.setVisibility(View.INVISIBLE);
            }

            // Uses TrimmedListAdapter rather than RecordedListAdapter, and keeps it in a local
            // variable instead of a static field.
            TrimmedListAdapter adapter = new TrimmedListAdapter(getActivity(), trimmedRecordings, llm);

            recyclerView.setAdapter(adapter);
        } else {
            // Reached when the folder holds no files or cannot be listed; no adapter is set in
            // that case.
            emptyTitle.setVisibility(View.VISIBLE);
            emptySubtitle.setVisibility(View.VISIBLE);


        }

        return rootView;
    }
}
