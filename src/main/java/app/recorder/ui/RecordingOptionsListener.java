/*
 * Handles a tap on a recording row's options button by logging an analytics event, opening the
 * options dialog and giving each of its six entries (details, share, rename, trim, delete, set as
 * ringtone) its own click handler. The handlers read recordings from the static
 * RecordedListAdapter.recordings list, mostly at the holder's current adapter position, and check
 * that position against the list bounds before reading. The adapter's dialog field holds the
 * options dialog, so each handler can dismiss it once its action starts. Rename and ringtone also
 * write the adapter's shared file field, and delete writes the fragment's static directory fields.
 */
package app.recorder.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.simple.voice.recorder.recording.AppOpenManager;
import com.simple.voice.recorder.recording.R;
import com.simple.voice.recorder.recording.trimmer.RingdroidEditActivity;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * Builds the per-row options dialog and wires each action to the recording at the holder's current
 * adapter position; the position captured at construction is used only by delete to pick the file
 * to delete.
 */
public class RecordingOptionsListener implements View.OnClickListener {
    /**
     * Supplies the context, the analytics instance and the shared dialog, builder and file fields
     * that every handler reads or writes.
     */
    public final RecordedListAdapter adapter;
    public final RecordedListAdapter.RecordViewHolder holder;
    /**
     * Fixed when the listener is created, so it does not follow the row if items above it are
     * removed later; holder.getAdapterPosition() does.
     */
    public final int position;

    public RecordingOptionsListener(RecordedListAdapter adapter, RecordedListAdapter.RecordViewHolder holder, final int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        Bundle params = new Bundle();
        params.putString("Record_Activity","Record_Activity");
       adapter.analytics.logEvent("option_menu_btn",params);

       // A new Dialog replaces the adapter's previous one on every tap, so from here on
       // adapter.dialog refers to this options dialog, which the entry handlers dismiss.
       adapter.dialog = new Dialog(adapter.context);
       adapter.dialog.setContentView(R.layout.options_dialog);
       adapter.dialog.setCanceledOnTouchOutside(true);
       adapter.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
       adapter.dialog.show();

  final LinearLayout details = adapter.dialog.findViewById(R.id.details);
  final LinearLayout share = adapter.dialog.findViewById(R.id.share);
  final LinearLayout rename = adapter.dialog.findViewById(R.id.rename);
  final LinearLayout trim = adapter.dialog.findViewById(R.id.trim);
  final LinearLayout delete = adapter.dialog.findViewById(R.id.delete);
  final LinearLayout ringtone = adapter.dialog.findViewById(R.id.ringtone);

       details.setOnClickListener(new View.OnClickListener() {
           @SuppressLint({"SetTextI18n", "DefaultLocale"})
           @Override
           public void onClick(View v) {
               Bundle params = new Bundle();
               params.putString("Record_Activity","Record_Activity");
               adapter.analytics.logEvent("details_btn",params);
               // getAdapterPosition() returns -1 while the row has no bound position, so both
               // bounds are checked before indexing the shared list.
               if (holder.getAdapterPosition() < RecordedListAdapter.recordings.size() && holder.getAdapterPosition() >= 0){
                   final RecordingDetailsDialog dialog = new RecordingDetailsDialog(adapter.context);
                   dialog.show();
                   dialog.setCanceledOnTouchOutside(false);
                   dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

              int p = holder.getAdapterPosition();
              File file = new File(RecordedListAdapter.recordings.get(p).path);
              // Integer division truncates, e.g. 1,536 bytes show as 1 kb and anything under 1,024
              // bytes shows as 0 kb.
              long fileSizeInKB = file.length() / 1024;

              RecordingDetailsDialog.recordName.setText(RecordedListAdapter.recordings.get(p).name);
              RecordingDetailsDialog.filePath.setText(RecordedListAdapter.recordings.get(p).path);
              RecordingDetailsDialog.recordSize.setText(fileSizeInKB + "  " + "kb");
              // The format label is set to mp3 for every recording rather than read from the file.
              RecordingDetailsDialog.format.setText("mp3");
              RecordingDetailsDialog.dateFormat.setText(RecordedListAdapter.recordings.get(p).date);
              // The length is read from the file; one that cannot be read shows 00:00.
              long duration = RecordingDetailsDialog.durationOf(file.getPath());
              long minute = TimeUnit.MILLISECONDS.toMinutes(duration);
              // Seconds are the remainder after whole minutes, e.g. 125,000 ms gives 2 minutes and
              // 125 − 120 = 5 seconds, shown as 02:05; minutes are not capped at 59.
              long second = TimeUnit.MILLISECONDS.toSeconds(duration) - TimeUnit.MINUTES.toSeconds(minute);
              String time = String.format("%02d:%02d", minute, second);
              RecordingDetailsDialog.fileLength.setText(time);
              RecordingDetailsDialog.lengthText.setText("mm:ss");

              // OK closes both the details dialog and the options dialog still open behind it.
              RecordingDetailsDialog.okButton.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                      dialog.dismiss();
                      adapter.dialog.dismiss();
                  }
              });
              }
           }
       });

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppOpenManager.shouldShowOnStart = false;
                Bundle params = new Bundle();
                params.putString("Record_Activity","Record_Activity");
                adapter.analytics.logEvent("share_btn",params);
                // The same bounds check as details guards against a row that has lost its
                // position.
                if (holder.getAdapterPosition() < RecordedListAdapter.recordings.size() && holder.getAdapterPosition() >= 0){
                // The shared path is the row's own, so a renamed row sends its file under the
                // new name.
                String p = RecordedListAdapter.recordings.get(holder.getAdapterPosition()).path;
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("audio/*");
                String shareBody = "Record your voice using Voice recorder App.\n Download from Play Store : https://play.google.com/store/apps/details?id=" + adapter.context.getPackageName();
                String shareSub = "Voice Recorder";
                share.putExtra(Intent.EXTRA_SUBJECT, shareSub);
                share.putExtra(Intent.EXTRA_TEXT, shareBody);
                File audioFile = new File(p);
                // FileProvider exposes the file to the receiving app as a content URI under the
                // authority package name plus ".provider"; getUriForFile throws
                // IllegalArgumentException if the file lies outside that provider's configured
                // paths.
                Uri audioUri = FileProvider.getUriForFile(adapter.context, adapter.context.getPackageName() + ".provider", audioFile);
                share.putExtra(Intent.EXTRA_STREAM, audioUri);
                adapter.context.startActivity(Intent.createChooser(share, "Share Image via"));
                adapter.dialog.dismiss();
                }

            }
        });

        rename.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle params = new Bundle();
                params.putString("Record_Activity","Record_Activity");
                adapter.analytics.logEvent("rename_btn",params);
                // Both the dialog and the list lookups below depend on a valid current position.
                if (holder.getAdapterPosition() < RecordedListAdapter.recordings.size() && holder.getAdapterPosition() >= 0){
                final RecordingRenameDialog dialog = new RecordingRenameDialog(adapter.context);
                dialog.show();
                dialog.setCanceledOnTouchOutside(false);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                // p and fileName are captured when the rename dialog opens, so the save handler
                // later updates this row and this file even if the holder is rebound meanwhile.
                final int p = holder.getAdapterPosition();
                final String fileName = RecordedListAdapter.recordings.get(p).name;
                RecordingRenameDialog.nameInput.setText(fileName);
                int nameLength = RecordingRenameDialog.nameInput.getText().length();
                // Puts the cursor after the prefilled name so the user can edit from the end.
                RecordingRenameDialog.nameInput.setSelection(nameLength);


                RecordingRenameDialog.saveButton.setOnClickListener(new View.OnClickListener() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onClick(View v) {
                        String newFileName = RecordingRenameDialog.nameInput.getText().toString();
                        // Only the text from the last dot on is dropped, and only if a dot appears
                        // after the first character: "memo.v2.mp3" becomes "memo.v2", while ".mp3"
                        // stays as typed and becomes ".mp3.mp3".
                        if (newFileName.indexOf(".") > 0) {
                            newFileName = newFileName.substring(0, newFileName.lastIndexOf("."));
                        }
                        // The rename runs only when the loop reaches the last index without a name
                        // match. An empty list renames nothing, and entering the row's current
                        // name counts as a duplicate.
                        for(int i=0; i <= RecordedListAdapter.recordings.size()-1; i++) {
                            if(RecordedListAdapter.recordings.get(i).name.equals(newFileName + ".mp3")) {
                                Toast.makeText(RecordedListFragment.recyclerView.getContext(), "File name already exists", Toast.LENGTH_SHORT).show();
                                break;
                            }else if (RecordedListAdapter.recordings.size()-1 == i){
                                // The recordings directory is app-specific external storage from
                                // Android Q on and a folder at the shared external storage root
                                // before it.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                    adapter.file = new File(adapter.context.getExternalFilesDir(null) + "/Audio_recordings/");
                                } else {
                                    adapter.file = new File(Environment.getExternalStorageDirectory() + "/Audio_recordings");
                                }
                                // If the recordings directory does not exist, nothing is renamed
                                // and the rename dialog stays open.
                                if (adapter.file.exists()) {
                                    // The source is looked up by the row's name inside the
                                    // directory, not by its stored path.
                                    final File from = new File(adapter.file, fileName);
                                    final File to = new File(adapter.file, newFileName + ".mp3");
                                    // A failed rename is reported and leaves the row as it was.
                                    if (from.exists() && !from.renameTo(to)) {
                                        Toast.makeText(adapter.context, "Rename failed", Toast.LENGTH_SHORT).show();
                                        return;
                                    }

                                    String path = to.getAbsolutePath();
                                    long fileSizeInBytes = to.length();
                                    double fileSizeInKB = fileSizeInBytes / 1024.0;
                                    // From 1024 KB on the size is shown in MB, e.g. 2048 bytes
                                    // show "2.00 KB" and 2,097,152 bytes "2.00 MB".
                                    double fileSizeInMB = fileSizeInKB >= 1024 ? fileSizeInKB / 1024 : fileSizeInKB;
                                    DecimalFormat sizeFormat = new DecimalFormat("0.00");
                                    String unit = " KB";
                                    if (fileSizeInKB >= 1024) {
                                        unit = " MB";
                                    }
                                    String fileSize = sizeFormat.format(fileSizeInMB) + unit;

                                    Date lastModDate = new Date(to.lastModified());
                                    @SuppressLint("SimpleDateFormat") DateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                                    String fileDate = formatter.format(lastModDate);

                                    // The row is replaced by a Recording built from the renamed
                                    // file, and only the holder's name text is refreshed directly;
                                    // no adapter notification is sent.
                                    RecordedListAdapter.recordings.set(p, new Recording(newFileName + ".mp3", path, fileSize, fileDate));
                                    holder.fileName.setText(newFileName + ".mp3");
                                    dialog.dismiss();
                                }
                            }
                        }
                    }
                });

                // The options dialog closes as soon as the rename dialog opens, while the save
                // handler set above stays attached to the rename dialog.
                adapter.dialog.dismiss();
            }

            }
        });

        trim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle params = new Bundle();
                params.putString("Record_Activity","Record_Activity");
                adapter.analytics.logEvent("trim_btn2",params);

                // The editor activity receives the recording's path under the
                // was_get_content_intent extra; a null path starts nothing and leaves the options
                // dialog open.
                if (holder.getAdapterPosition() < RecordedListAdapter.recordings.size() && holder.getAdapterPosition() >= 0){
                    int p = holder.getAdapterPosition();
                    if (RecordedListAdapter.recordings != null){
                    String path = RecordedListAdapter.recordings.get(p).path;
                    if (path != null){

                        Intent intent = new Intent(adapter.context, RingdroidEditActivity.class);
                        intent.putExtra("was_get_content_intent", path);
                        adapter.context.startActivity(intent);
                        adapter.dialog.dismiss();
                    }}

                }


           }
        });

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle params = new Bundle();
                params.putString("Record_Activity","Record_Activity");
                adapter.analytics.logEvent("delete_btn",params);
                // Tapping delete only opens a confirmation dialog; the deletion happens in that
                // dialog's delete button.
                if (holder.getAdapterPosition() < RecordedListAdapter.recordings.size() && holder.getAdapterPosition() >= 0) {


                adapter.dialogBuilder = new AlertDialog.Builder(adapter.context);
                final AlertDialog dialog = adapter.dialogBuilder.create();
                // Get the layout inflater
                View alertView = dialog.getLayoutInflater().inflate(R.layout.alert_dialog4_layout, null);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                TextView cancel = alertView.findViewById(R.id.Cancel);
                TextView delete = alertView.findViewById(R.id.delete);

                // Cancelling the confirmation leaves both the file and the list untouched.
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                });


                delete.setOnClickListener(new View.OnClickListener() {
                    @SuppressLint("NotifyDataSetChanged")
                    @Override
                    public void onClick(View v) {
                        // p is read when the deletion is confirmed, so it reflects list changes
                        // made while the confirmation was open.
                        int p = holder.getAdapterPosition();
                        // The directory is listed again here. The file is deleted only when that
                        // listing holds at least one entry, and a null listing counts as empty.
                        RecordedListFragment.audioDir = Build.VERSION.SDK_INT < Build.VERSION_CODES.Q ? new File(Environment.getExternalStorageDirectory() + "/Audio_recordings/") :
                                new File(adapter.context.getExternalFilesDir(null) + "/Audio_recordings/");
                        RecordedListFragment.audioFiles = RecordedListFragment.audioDir.listFiles();
                        int fileSize = 0;
                        if (RecordedListFragment.audioFiles != null)
                            fileSize = RecordedListFragment.audioFiles.length;

                        if (fileSize != 0) {
                            // The file is the row's own path at the position given at
                            // construction, while the list entry removed below uses the current
                            // adapter position p.
                            File file = new File(RecordedListAdapter.recordings.get(position).path);
                            if (file.exists()) {
                                file.delete();
                                Toast.makeText(adapter.context, "Recording deleted successfully", Toast.LENGTH_SHORT).show();
                            }
                        }
                        // The list entry is removed even when no file was deleted.
                        // notifyItemRangeChanged then marks the rows from p onward as changed so
                        // they rebind against the shifted list.
                        if (RecordedListAdapter.recordings.size() > 0 && p >= 0) {
                            RecordedListAdapter.recordings.remove(p);
                            RecordedListFragment.adapter.notifyItemRemoved(p);
                            RecordedListFragment.adapter.notifyItemRangeChanged(p, RecordedListAdapter.recordings.size());
                        }
                        // Once the last recording is gone, the empty-state title and subtitle are
                        // shown.
                        if (RecordedListAdapter.recordings.size() == 0) {
                            RecordedListFragment.emptyTitle.setVisibility(View.VISIBLE);
                            RecordedListFragment.emptySubtitle.setVisibility(View.VISIBLE);
                        }
                        dialog.dismiss();
                    }
                });
                dialog.setView(alertView);
                dialog.show();

                // The options dialog is dismissed while the confirmation dialog stays on screen.
                adapter.dialog.dismiss();
            }

            }
        });
        ringtone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppOpenManager.shouldShowOnStart = false;

                // Setting the default ringtone writes system settings, so from Android M the app
                // needs write-settings access. Without it the user is sent to that permission
                // screen for this package, and below M the tap does nothing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (Settings.System.canWrite(adapter.context)) {
                        if (holder.getAdapterPosition() < RecordedListAdapter.recordings.size() && holder.getAdapterPosition() >= 0) {
                            System.gc();

                            Bundle params = new Bundle();
                            params.putString("category_Activity", "category_Activity");
                            adapter.analytics.logEvent("setRingtone_btn", params);

                            String path = null, fileName = null;
                            int p = holder.getAdapterPosition();
                            // Cannot fail after the bounds check above, so path and fileName are
                            // set from the row.
                            if ((p >= 0) && (RecordedListAdapter.recordings.size() > 0)) {
                                path = RecordedListAdapter.recordings.get(p).path;
                                fileName = RecordedListAdapter.recordings.get(p).name;
                            }
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                adapter.file = new File(adapter.context.getExternalFilesDir(null) + "/Audio_recordings/");
                            } else {
                                adapter.file = new File(Environment.getExternalStorageDirectory() + "/Audio_recordings");
                            }
                            if (!adapter.file.exists())
                                adapter.file.mkdir();
                            // The ringtone source is the row's name inside the recordings
                            // directory, while the MIME type below comes from the row's stored
                            // path.
                            File ringtoneFile = new File(adapter.file, fileName);
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.MediaColumns.DATA, ringtoneFile.getAbsolutePath());
                            // Every ringtone set here gets the same fixed title and artist rather
                            // than the recording's own name.
                            values.put(MediaStore.MediaColumns.TITLE, "My Ringtone");
                            values.put(MediaStore.MediaColumns.SIZE, ringtoneFile.length());
                            // A path ending in ".mp3", for example, gives the extension "mp3" and
                            // the MIME type "audio/mpeg"; with no recognised extension the MIME
                            // type stays null.
                            String extension = MimeTypeMap.getFileExtensionFromUrl(path);
                            String mimeType = null;
                            if (extension != null)
                                mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                            values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
                            values.put(MediaStore.MediaColumns.ARTIST, "Mira Holt");
                            values.put(MediaStore.MediaColumns.DURATION, 230);
                            // The flags register the entry as a ringtone only, not as a
                            // notification sound, alarm or music.
                            values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, true);
                            values.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, false);
                            values.put(MediaStore.Audio.AudioColumns.IS_ALARM, false);
                            values.put(MediaStore.Audio.AudioColumns.IS_MUSIC, false);

                            // From Android R a new entry is inserted into the external audio
                            // collection and made the default ringtone, then the file's bytes are
                            // written into that entry through its output stream.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                                // The media store refuses a caller-set DATA column here; the bytes are copied below.
                                values.remove(MediaStore.MediaColumns.DATA);
                                Uri newUri = adapter.context.getContentResolver().insert(uri, values);
                                RingtoneManager.setActualDefaultRingtoneUri(adapter.context, RingtoneManager.TYPE_RINGTONE, newUri);

                                try (OutputStream outputStream = adapter.context.getContentResolver().openOutputStream(newUri)) {
                                    // The whole file is read into one array sized from its length,
                                    // so the file size must fit in an int.
                                    byte[] buffer = new byte[(int) ringtoneFile.length()];
                                    BufferedInputStream in = null;
                                    try {
                                        in = new BufferedInputStream(new FileInputStream(ringtoneFile));
                                        in.read(buffer, 0, buffer.length);
                                        in.close();
                                        outputStream.write(buffer);
                                        outputStream.close();
                                        outputStream.flush();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // Before R the entry points at the file itself through DATA. Any
                                // existing entry with the same path is deleted first, so repeated
                                // sets do not leave duplicate rows.
                                Uri uri = MediaStore.Audio.Media.getContentUriForPath(ringtoneFile.getAbsolutePath());
                                adapter.context.getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{ringtoneFile.getAbsolutePath()});
                                Uri newUri = adapter.context.getContentResolver().insert(uri, values);
                                RingtoneManager.setActualDefaultRingtoneUri(adapter.context, RingtoneManager.TYPE_RINGTONE, newUri);
                            }
                            Toast.makeText(adapter.context, "set successfully", Toast.LENGTH_SHORT).show();


                            adapter.dialog.dismiss();

                        }

                    } else {
                            // Opens the system write-settings screen for this package; the
                            // ringtone is not set on this tap.
                            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                            intent.setData(Uri.parse( "package:" + adapter.context.getPackageName()));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            adapter.context.startActivity(intent);
                        }
                    }
                }
        });
    }
}
