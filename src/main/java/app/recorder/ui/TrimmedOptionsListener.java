/*
 * Click handler for a row of TrimmedListAdapter. Each click logs an analytics event and builds a
 * fresh options dialog, stored in parentAdapter.dialog, then wires its six entries. Each entry
 * first checks that the holder's current adapter position indexes the static
 * TrimmedListAdapter.recordings list, and then acts on that row. Details shows file facts, share
 * sends a FileProvider URI, and rename moves the file in the AppTech_Trimmer folder. Trim opens
 * RingdroidEditActivity, delete removes the file after a confirmation, and ringtone registers the
 * file as the default ringtone. The row list, the fragment's views and the dialogs' views are
 * static fields shared by every listener.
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

import util.EventBundles;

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
 * Shows the options dialog of a recording: details, share, rename, trim, delete and set as ringtone.
 */
public class TrimmedOptionsListener implements View.OnClickListener {
    /**
     * Supplies the context and analytics, and holds the options dialog, the dialog builder and the
     * folder File that the handlers below overwrite.
     */
    public final TrimmedListAdapter parentAdapter;
    /**
     * getAdapterPosition() is read again in each handler, so a handler acts on the row's current
     * index rather than the one it had when bound.
     */
    public final TrimmedListAdapter.RecordingViewHolder holder;
    public final int position;



    /**
     * position is the bind-time index; the handlers below use getAdapterPosition() for the
     * recordings list, except the delete handler, which uses position for the file to delete.
     */
    public TrimmedOptionsListener(TrimmedListAdapter parentAdapter, TrimmedListAdapter.RecordingViewHolder holder,int position) {
        this.parentAdapter = parentAdapter;
        this.holder = holder;
        this.position = position;
    }


    @Override
    public void onClick(View v) {


            // The same bundle is built and logged under a different event name by each entry
            // below.
            Bundle recordActivity = EventBundles.create("Record_Activity", "Record_Activity");
            parentAdapter.analytics.logEvent("option_menu_btn", recordActivity);

            //initializing dialog
            parentAdapter.dialog = new Dialog(parentAdapter.context);
            //setting content of the dialog
            parentAdapter.dialog.setContentView(R.layout.options_dialog);
            // parentAdapter.dialog is replaced on every click, so the entries' later dismiss()
            // calls close whichever options dialog was opened last.
            parentAdapter.dialog.show();
            parentAdapter.dialog.setCanceledOnTouchOutside(true);
            //setting dialog background
            parentAdapter.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            //option entries of the dialog
            LinearLayout detailsTxt = parentAdapter.dialog.findViewById(R.id.details);
            LinearLayout shareTxt = parentAdapter.dialog.findViewById(R.id.share);
            LinearLayout renameTxt = parentAdapter.dialog.findViewById(R.id.rename);
            LinearLayout trimTxt = parentAdapter.dialog.findViewById(R.id.trim);
            LinearLayout deleteTxt = parentAdapter.dialog.findViewById(R.id.delete);
            LinearLayout ringTxt=parentAdapter.dialog.findViewById(R.id.ringtone);

            detailsTxt.setOnClickListener(new View.OnClickListener() {

                @SuppressLint("SetTextI18n")
                @Override
                public void onClick(View view) {
                    Bundle recordActivity = EventBundles.create("Record_Activity", "Record_Activity");
                    parentAdapter.analytics.logEvent("details_btn", recordActivity);
                    //Shows the option details of the selected audio file
                    if (holder.getAdapterPosition() < TrimmedListAdapter.recordings.size() && holder.getAdapterPosition()>=0) {
                        //Setting details dialog information to show options details
                        RecordingDetailsDialog recordingDetailsDialog = new RecordingDetailsDialog(parentAdapter.context);
                        recordingDetailsDialog.show();
                        recordingDetailsDialog.setCanceledOnTouchOutside(false);
                        recordingDetailsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        // The bounds check above rejects NO_POSITION (-1) from a detached holder
                        // and an index beyond a list that has shrunk.
                        int itemPos=holder.getAdapterPosition();
                        RecordingDetailsDialog.recordName.setText(TrimmedListAdapter.recordings.get(itemPos).name);
                        RecordingDetailsDialog.filePath.setText(TrimmedListAdapter.recordings.get(itemPos).path);
                        //calculate size of the file in kb
                        long size = new File(TrimmedListAdapter.recordings.get(itemPos).path).length() / 1024;
                        // Integer division truncates: a 1,535-byte file shows "1  kb", and any
                        // file under 1,024 bytes shows "0  kb".
                        RecordingDetailsDialog.recordSize.setText(size + "  kb");
                        // The format label is always "mp3"; it is not read from the file.
                        RecordingDetailsDialog.format.setText("mp3");
                        RecordingDetailsDialog.dateFormat.setText(TrimmedListAdapter.recordings.get(itemPos).date);
                        // The length is read from the file; one that cannot be read shows 00:00.
                        long duration = RecordingDetailsDialog.durationOf(TrimmedListAdapter.recordings.get(itemPos).path);
                        // E.g. 125,000 ms gives 2 minutes and 125 − 120 = 5 seconds, shown as
                        // "02:05"; minutes are not wrapped at 60, so an hour shows as "60:00".
                        long minutes = TimeUnit.MILLISECONDS.toMinutes(duration);
                        long second = TimeUnit.MILLISECONDS.toSeconds(duration) - TimeUnit.MINUTES.toSeconds(minutes);
                        RecordingDetailsDialog.fileLength.setText(String.format("%02d:%02d", minutes, second));
                        RecordingDetailsDialog.lengthText.setText("mm:ss");
                        // OK closes both the details dialog and the options dialog beneath it.
                        RecordingDetailsDialog.okButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                recordingDetailsDialog.dismiss();
                                parentAdapter.dialog.dismiss();
                            }
                        });
                    }
                }

            });
            shareTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The static AppOpenManager.shouldShowOnStart flag is cleared before the share
                    // chooser is started.
                    AppOpenManager.shouldShowOnStart = false;
                    Bundle recordActivity = EventBundles.create("Record_Activity", "Record_Activity");
                    parentAdapter.analytics.logEvent("share_btn", recordActivity);

                    //To send the selected audio file via messages and any other application like facebook etc
                    if (holder.getAdapterPosition() < TrimmedListAdapter.recordings.size() && holder.getAdapterPosition()>=0) {
                        int itemPos = holder.getAdapterPosition();
                        Intent share = new Intent(Intent.ACTION_SEND);
                        share.setType("audio/*");
                        // The file is the row's own path, so a renamed row sends its new file.
                        String path = TrimmedListAdapter.recordings.get(itemPos).path;
                        share.putExtra(Intent.EXTRA_SUBJECT,
                                "Voice Recorder");
                        share.putExtra(Intent.EXTRA_TEXT,
                                "Record your voice using Voice recorder App.\n Download from Play Store : https://play.google.com/store/apps/details?id=" + parentAdapter.context.getPackageName());

                        File audioPath = new File(path);
                        // The URI comes from the FileProvider with authority "<package>.provider";
                        // getUriForFile throws IllegalArgumentException for a path outside the
                        // directories that provider exposes.
                        share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(parentAdapter.context, parentAdapter.context.getPackageName() + ".provider", audioPath));
                        // The options dialog is dismissed only after the chooser has been started.
                        parentAdapter.context.startActivity(Intent.createChooser(share, "Share Image via"));
                        parentAdapter.dialog.dismiss();
                    }
                }
            });
            renameTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                        Bundle recordActivity = EventBundles.create("Record_Activity","Record_Activity");
                        parentAdapter.analytics.logEvent("rename_btn",recordActivity);

                    //To rename the selected file of the audios
                    if (holder.getAdapterPosition() < TrimmedListAdapter.recordings.size() && holder.getAdapterPosition()>=0) {


                        RecordingRenameDialog recordingRenameDialog = new RecordingRenameDialog(parentAdapter.context);
                        recordingRenameDialog.show();
                        recordingRenameDialog.setCanceledOnTouchOutside(false);
                        recordingRenameDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        int itemPos=holder.getAdapterPosition();
                        // The old name also picks the file to move inside the trimmer folder, so
                        // the row's name must match the file's name on disk.
                        String preFileName=TrimmedListAdapter.recordings.get(itemPos).name;
                        //setting previous file name to show already in the recording_Name text field
                        RecordingRenameDialog.nameInput.setText(preFileName);
                        //Put a selection cursor '|' on file to edit the file name
                        RecordingRenameDialog.nameInput.setSelection(RecordingRenameDialog.nameInput.getText().length());
                        //save button listener
                        RecordingRenameDialog.saveButton.setOnClickListener(new View.OnClickListener() {
                            @SuppressLint("SetTextI18n")
                            @Override
                            public void onClick(View v) {
                                //getting the new Text from rename recording
                                String recordingFileName = RecordingRenameDialog.nameInput.getText().toString();
                                //If it contains an extension then remove it
                                if(recordingFileName.indexOf(".")>0){
                                    // Text from the last dot on is dropped only when the first dot
                                    // is past index 0: "take.v2.mp3" becomes "take.v2", while
                                    // ".hidden" keeps its dot.
                                    recordingFileName = recordingFileName.substring(0, recordingFileName.lastIndexOf("."));
                                }
                                //Checking if the entered file name already exists
                                for(int i= 0; i<=(TrimmedListAdapter.recordings.size()-1); i++){
                                    // The check covers every row, the one being renamed included,
                                    // so saving an unchanged name also reports that the name
                                    // already exists.
                                    if(TrimmedListAdapter.recordings.get(i).name.equals(recordingFileName+".mp3")){
                                        Toast.makeText(TrimmedListFragment.recyclerView.getContext(),"File name already exists",Toast.LENGTH_SHORT).show();
                                        // The rename dialog stays open, so another name can be
                                        // entered.
                                        break;
                                    }
                                    else if (TrimmedListAdapter.recordings.size() - 1 == i) {

                                        // Renaming a file

                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                            // From Android 10 (Q) on, the folder is
                                            // AppTech_Trimmer in the app's external files
                                            // directory; below that it is at the root of shared
                                            // external storage.
                                            parentAdapter.file = new File(parentAdapter.context.getExternalFilesDir(null)+"/AppTech_Trimmer/");
                                        } else {
                                            parentAdapter.file = new File(Environment.getExternalStorageDirectory()+"/AppTech_Trimmer");
                                        }

                                        // With no folder on disk nothing is renamed, the row is
                                        // unchanged and the dialog stays open.
                                        if (parentAdapter.file.exists()) {
                                            File from = new File(parentAdapter.file, preFileName);
                                            File to = new File(parentAdapter.file, recordingFileName+".mp3");
                                            // A failed rename is reported and leaves the row as
                                            // it was.
                                            if (from.exists() && !from.renameTo(to)) {
                                                Toast.makeText(parentAdapter.context, "Rename failed", Toast.LENGTH_SHORT).show();
                                                return;
                                            }

                                            // When the source file is missing, no rename is tried
                                            // but the row still moves to the new path;
                                            // File.length() and lastModified() then give 0 for it.
                                            String path = to.getAbsolutePath();

                                            // Bytes to KB, and from 1024 KB on to MB, e.g.
                                            // 2,097,152 bytes give "2.00 MB".
                                            double size = to.length() / 1024.0;
                                            double converted = size >= 1024 ? size / 1024 : size;
                                            // Below 1,024 KB the size stays in KB, e.g. 1,536
                                            // bytes give "1.50 KB"; DecimalFormat uses the default
                                            // locale's decimal separator.
                                            DecimalFormat format = new DecimalFormat("0.00");
                                            @SuppressLint("DefaultLocale") String fileSize = format.format(converted).concat((size >= 1024) ? " MB" : " KB");

                                            Date date = new Date(to.lastModified());
                                            // Formatted in the device's default time zone, e.g.
                                            // "05/03/2024 14:07:09".
                                            @SuppressLint("SimpleDateFormat") DateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                                            String fileDate = formatter.format(date);

                                            // itemPos was captured when the rename dialog opened.
                                            // The adapter is not notified, so only this holder's
                                            // name text is updated directly.
                                            TrimmedListAdapter.recordings.set(itemPos, new Recording(recordingFileName + ".mp3", path, fileSize, fileDate));
                                            holder.fileName.setText(recordingFileName + ".mp3");
                                            recordingRenameDialog.dismiss();
                                        }
                                    }
                                }
                            }
                        });
                        // The options dialog closes as soon as the rename dialog is up; the save
                        // listener keeps working without it.
                        parentAdapter.dialog.dismiss();
                    }
                }

            });
            trimTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                        Bundle recordActivity = EventBundles.create("Record_Activity","Record_Activity");
                        parentAdapter.analytics.logEvent("trim_btn3",recordActivity);

                    //to trim the selected file from the whole recording files
                    if (holder.getAdapterPosition() < TrimmedListAdapter.recordings.size() && holder.getAdapterPosition()>=0){
                        int itemPos = holder.getAdapterPosition();
                        if (TrimmedListAdapter.recordings!= null) {
                            String selectedfile=TrimmedListAdapter.recordings.get(itemPos).path;
                            if (selectedfile != null){
                                //creation of the intent or further path to the audio trimmer
                                Intent intent = new Intent(parentAdapter.context, RingdroidEditActivity.class);
                                // The trimmer receives the row's file path, not a content URI.
                                intent.putExtra("was_get_content_intent",selectedfile);
                                parentAdapter.context.startActivity(intent);
                                parentAdapter.dialog.dismiss();


                            }
                        }
                    }
                }
            });
            deleteTxt.setOnClickListener(new View.OnClickListener() {
                @Override

                public void onClick(View v) {


                        Bundle recordActivity = EventBundles.create("Record_Activity","Record_Activity");
                        parentAdapter.analytics.logEvent("delete_btn",recordActivity);

                    //To delete the file from the storage folder of the phone
                    if (holder.getAdapterPosition() < TrimmedListAdapter.recordings.size() && holder.getAdapterPosition()>=0){

                        // The builder is kept on the adapter and replaced on each delete click.
                        parentAdapter.dialogBuilder = new AlertDialog.Builder(parentAdapter.context);

                        final AlertDialog alertDialog = parentAdapter.dialogBuilder.create();
                        View dialogView = alertDialog.getLayoutInflater().inflate(R.layout.alert_dialog4_layout, null);
                        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        TextView cancelText = dialogView.findViewById(R.id.Cancel);
                        TextView deleteText = dialogView.findViewById(R.id.delete);

                        cancelText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // Cancel closes only the confirmation; the options dialog was
                                // already dismissed when the confirmation was shown.
                                alertDialog.cancel();
                            }
                        });

                        deleteText.setOnClickListener(new View.OnClickListener() {
                            @SuppressLint({"NotifyDataSetChanged",})
                            @Override
                            public void onClick(View v) {
                                // itemPos chooses the list entry to remove and is read at the
                                // moment delete is confirmed.
                                int itemPos = holder.getAdapterPosition();
                                // The file deleted is the row's own path at the bind-time position.
                                File deletedFile = new File(TrimmedListAdapter.recordings.get(position).path);
                                // The toast appears whenever the file existed before delete() was
                                // called; the result of delete() is not checked.
                                if (deletedFile.exists()){
                                    deletedFile.delete();
                                    Toast.makeText(parentAdapter.context, "Recording deleted successfully", Toast.LENGTH_SHORT).show();
                                }
                                // A detached holder gives -1 (NO_POSITION), so nothing is removed
                                // from the list.
                                if (TrimmedListAdapter.recordings.size() > 0 && itemPos>=0) {
                                    TrimmedListAdapter.recordings.remove(itemPos);
                                }
                                //notifying away from deleted list
                                parentAdapter.notifyDataSetChanged();
                                // When the last row is gone, the fragment's static empty-state
                                // title and subtitle become visible; nothing here hides them
                                // again.
                                if (TrimmedListAdapter.recordings.size()==0){
                                    TrimmedListFragment.emptyTitle.setVisibility(View.VISIBLE);
                                    TrimmedListFragment.emptySubtitle.setVisibility(View.VISIBLE);
                                }
                                alertDialog.dismiss();
                            }
                        });

                        // Sets the custom view on the dialog before show().
                        alertDialog.setView(dialogView);
                        alertDialog.show();
                        // The options dialog closes while the confirmation stays on screen.
                        parentAdapter.dialog.dismiss();
                    }
                }
            });


            ringTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The same static flag is cleared as in share, before the settings screen or
                    // the media store is used.
                    AppOpenManager.shouldShowOnStart = false;


                    // Before Android 6.0 (M) this click does nothing at all.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                        boolean settingsCanWrite = android.provider.Settings.System.canWrite(parentAdapter.context);


                        if (settingsCanWrite) {

                            if (holder.getAdapterPosition() < TrimmedListAdapter.recordings.size() && holder.getAdapterPosition()>=0) {
                                int itemPos = holder.getAdapterPosition();
                                String selectedfile = null;
                                String ringName = null;
                                // selectedfile, the row's path, is used only to work out the MIME
                                // type; the file registered comes from the row's name.
                                if (TrimmedListAdapter.recordings.size() > 0 && itemPos>=0) {
                                    selectedfile = TrimmedListAdapter.recordings.get(itemPos).path;
                                    ringName = TrimmedListAdapter.recordings.get(itemPos).name;

                                }

                            // Same folder choice as in rename; here the folder is created if it is
                            // missing.
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                                parentAdapter.file = new File(parentAdapter.context.getExternalFilesDir(null)+"/AppTech_Trimmer/");
                            } else {
                                parentAdapter.file = new File(Environment.getExternalStorageDirectory()+"/AppTech_Trimmer");
                            }

                                if (!parentAdapter.file.exists()) {
                                    parentAdapter.file.mkdir();
                                }
                            // The row's name is resolved inside the trimmer folder, so it must
                            // name a file that is actually there.
                            File ringtoneFile = new File(parentAdapter.file, ringName);
                                ContentValues values = new ContentValues();
                                values.put(MediaStore.MediaColumns.DATA, ringtoneFile.getAbsolutePath());
                                // Title and artist are fixed strings, not taken from the
                                // recording.
                                values.put(MediaStore.MediaColumns.TITLE, "My Ringtone");
                                // SIZE is the file's length; DURATION is a fixed constant.
                                values.put(MediaStore.MediaColumns.SIZE, ringtoneFile.length());
                                String extension = MimeTypeMap.getFileExtensionFromUrl(selectedfile);
                                String mimetype = null;
                                if (extension != null) {
                                    // E.g. the extension "mp3" maps to "audio/mpeg"; an extension
                                    // the map does not know leaves MIME_TYPE null.
                                    mimetype = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                                }

                                values.put(MediaStore.MediaColumns.MIME_TYPE, mimetype);
                                values.put(MediaStore.Audio.Media.ARTIST, "Sample Artist");
                                values.put(MediaStore.Audio.Media.DURATION, 230);
                                // Marks the entry as a ringtone only, not as a notification, an
                                // alarm or music.
                                values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                                values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
                                values.put(MediaStore.Audio.Media.IS_ALARM, false);
                                values.put(MediaStore.Audio.Media.IS_MUSIC, false);


                              //   Insert it into the database


                                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
                                    // From Android 11 (R) on, a new row is inserted into the
                                    // external audio collection and the file's bytes are then
                                    // copied into it.
                                    Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                                    // The media store refuses a caller-set DATA column here; the bytes are copied below.
                                    values.remove(MediaStore.MediaColumns.DATA);
                                    Uri newUri = parentAdapter.context.getContentResolver().insert(uri, values);
                                    // The default ringtone points at the new row before any bytes
                                    // are written to it.
                                    RingtoneManager.setActualDefaultRingtoneUri(parentAdapter.context, RingtoneManager.TYPE_RINGTONE, newUri);
                                    // Try-with-resources closes the output stream even when the
                                    // copy throws.
                                    try (OutputStream outputStream = parentAdapter.context.getContentResolver().openOutputStream(newUri)) {
                                        byte[] audioBytes;
                                        try {
                                            // storing file in to inputstream using file to bytedata
                                            int size = (int) ringtoneFile.length();
                                            audioBytes = new byte[size];
                                            BufferedInputStream buf = new BufferedInputStream(new FileInputStream(ringtoneFile));
                                            buf.read(audioBytes, 0, audioBytes.length);
                                            buf.close();
                                            outputStream.write(audioBytes);
                                            outputStream.close();
                                            outputStream.flush();
                                        } catch (IOException e) {
                                            // A failed copy is only printed; the success toast
                                            // below still appears.
                                            e.printStackTrace();
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                } else {

                                    // Below Android 11, any media row with the same DATA path is
                                    // deleted first, and a fresh row is then inserted for that
                                    // path.
                                    Uri uri = MediaStore.Audio.Media.getContentUriForPath(ringtoneFile.getAbsolutePath());

                                    parentAdapter.context.getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[] { ringtoneFile.getAbsolutePath() });
                                    Uri newUri = parentAdapter.context.getContentResolver().insert(uri, values);
                                    RingtoneManager.setActualDefaultRingtoneUri(parentAdapter.context, RingtoneManager.TYPE_RINGTONE, newUri);


                            }

                                // Shown on every path through the permitted branch, including
                                // after a failed copy.
                                Toast.makeText(parentAdapter.context, "set successfully", Toast.LENGTH_SHORT).show();

                                parentAdapter.dialog.dismiss();
                            }
                        } else {
                                // Without the permission, the system screen for this package's
                                // write-settings access is opened; after granting it, the user
                                // must tap the entry again.
                                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                                intent.setData(Uri.parse("package:" + parentAdapter.context.getPackageName()));
                                // The new-task flag lets startActivity work even when the
                                // adapter's context is not an Activity.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                parentAdapter.context.startActivity(intent);

                        }
                    }








                }
            });


        }

    }
