/*
 * Lists recordings in a RecyclerView from a static list that every instance of the adapter shares,
 * filling each card with the recording's name, size and date and wiring its option menu. Tapping a
 * card logs an analytics event, starts an interstitial load, and shows a blocking progress dialog
 * for five seconds. After that it shows the primary interstitial, otherwise the fallback one,
 * otherwise none. Every one of these paths ends by opening TrimmedPlaybackActivity, after the ad
 * is dismissed or fails to show, or straight away. The static list is replaced by each constructor
 * call, so positions always index the list given to the newest adapter.
 */
package app.recorder.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.simple.voice.recorder.recording.Category_Activity;
import com.simple.voice.recorder.recording.R;
import com.simple.voice.recorder.recording.TrimmedPlaybackActivity;

import java.io.File;
import java.util.ArrayList;

import util.EventBundles;

public class TrimmedListAdapter extends
        RecyclerView.Adapter<TrimmedListAdapter.RecordingViewHolder> {
    public Context context;
    public androidx.appcompat.app.AlertDialog.Builder dialogBuilder;
    public Dialog dialog;
    public FirebaseAnalytics analytics;
    /**
     * Static, so it is overwritten by every new adapter. getItemCount, binding and the click
     * handlers all read whichever list was passed in last.
     */
    public static ArrayList<Recording> recordings;
    /**
     * Reassigned on every bind, so it holds the last bound row, not the row the user tapped.
     */
    public static Recording currentRecording;
    public File file;

    public TrimmedListAdapter(Context context, ArrayList<Recording> recordings, LinearLayoutManager linearLayoutManager) {
        this.context = context;
        TrimmedListAdapter.recordings = recordings;
        analytics = FirebaseAnalytics.getInstance(context);


    }

    /**
     * Non-static inner class so the click handler can reach the adapter's context, analytics and
     * recordings.
     */
    public class RecordingViewHolder extends RecyclerView.ViewHolder {
        public View cardView;
        public TextView fileName, fileSize, timeAdded;
        public RelativeLayout optionMenu;

        public RecordingViewHolder(View itemView) {
            super(itemView);
            SeekBar seekBar = itemView.findViewById(R.id.seek_bar);
            fileName = itemView.findViewById(R.id.file_name);
            fileSize = itemView.findViewById(R.id.file_size);
            timeAdded = itemView.findViewById(R.id.file_timeAdded);
            cardView = itemView.findViewById(R.id.card_view);
            optionMenu = itemView.findViewById(R.id.option_menu);
            // Attached once per holder when it is created. The row position is looked up only when
            // an ad callback runs, so it reflects whatever row the holder is bound to at that
            // moment.
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Bundle bundle = EventBundles.create("Record_Activity", "Record_Activity");
                    analytics.logEvent("trimmed_list_btn", bundle);

                    Category_Activity.loadInterstitialAd();
                    // The cast requires the adapter's context to be an Activity; any other Context
                    // throws ClassCastException here.
                    final ProgressDialog progressDialog = new ProgressDialog((Activity) context);
                    // Not cancelable, so the user cannot dismiss the wait and tap again while the
                    // delayed task is pending.
                    progressDialog.setCancelable(false);
                    progressDialog.setMessage("Loading...");
                    progressDialog.show();
                    // Gives the interstitial time to load, then shows it before opening the playback screen
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // If the activity was destroyed during the wait, nothing is dismissed,
                            // shown or started, since its window and context are no longer usable.
                            if (((Activity) context).isDestroyed()) {
                                return;
                            }
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            // The primary interstitial takes priority; the fallback is consulted
                            // only when the primary is null.
                            if (Category_Activity.interstitialAd != null) {
                                // The callback is installed before show so both outcomes,
                                // dismissal and failure to show, continue on to the playback
                                // screen.
                                Category_Activity.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        super.onAdDismissedFullScreenContent();
                                        Intent intent = new Intent(context, TrimmedPlaybackActivity.class);
                                        // The extras are attached only on API level 24 and above;
                                        // on older devices the playback activity is started
                                        // without pos or fileName.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                            // indexOf uses equals, so this yields the first entry
                                            // equal to the holder's recording. For example, a
                                            // holder at adapter position 3 with no earlier equal
                                            // entry gives pos 3.
                                            int pos = recordings.indexOf(recordings.get(getAdapterPosition()));
                                            intent.putExtra("pos", pos);
                                            // A fixed marker string is sent as fileName; the
                                            // tapped recording's own name is not passed.
                                            intent.putExtra("fileName", "onex");
                                        }
                                        context.startActivity(intent);
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        super.onAdFailedToShowFullScreenContent(adError);
                                        Intent intent = new Intent(context, TrimmedPlaybackActivity.class);
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                            int pos = recordings.indexOf(recordings.get(getAdapterPosition()));
                                            intent.putExtra("pos", pos);
                                            intent.putExtra("fileName", "onex");
                                        }
                                        context.startActivity(intent);
                                    }
                                });

                                // show needs an Activity, which is why the context is cast again
                                // here.
                                Category_Activity.interstitialAd.show((Activity) context);
                            } else if (Category_Activity.fallbackInterstitialAd != null) {
                                Category_Activity.fallbackInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        super.onAdDismissedFullScreenContent();

                                        Intent intent = new Intent(context, TrimmedPlaybackActivity.class);
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                            int pos = recordings.indexOf(recordings.get(getAdapterPosition()));
                                            intent.putExtra("pos", pos);
                                            intent.putExtra("fileName", "onex");
                                        }
                                        context.startActivity(intent);
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        super.onAdFailedToShowFullScreenContent(adError);
                                        Intent intent = new Intent(context, TrimmedPlaybackActivity.class);
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                            int pos = recordings.indexOf(recordings.get(getAdapterPosition()));
                                            intent.putExtra("pos", pos);
                                            intent.putExtra("fileName", "onex");
                                        }
                                        context.startActivity(intent);
                                    }
                                });

                                // Reached only when the primary interstitial is null and the
                                // fallback one is loaded.
                                Category_Activity.fallbackInterstitialAd.show((Activity) context);
                            } else {

                                // No interstitial is loaded in either slot, so playback opens
                                // directly once the wait ends.
                                Intent intent = new Intent(context, TrimmedPlaybackActivity.class);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    int pos = recordings.indexOf(recordings.get(getAdapterPosition()));
                                    intent.putExtra("pos", pos);
                                    intent.putExtra("fileName", "onex");
                                }
                                context.startActivity(intent);
                            }
                        }
                    }, 5000);
                }
            });

        }

    }

    @Override
    public RecordingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false gives the card the parent's layout
        // params while leaving attachment to RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.items_card_view, parent, false);
        return new RecordingViewHolder(view);
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void onBindViewHolder(final RecordingViewHolder holder, @SuppressLint("RecyclerView") final int i) {
        // A new listener is created on every bind with the bound position i captured. Unlike the
        // card click, it keeps the position from bind time rather than looking it up when tapped.
        holder.optionMenu.setOnClickListener(
                new TrimmedOptionsListener(this, holder, i));

        if (i >= 0) {
            // Reads from the shared static list, so i must be within the list passed to the latest
            // adapter.
            currentRecording = recordings.get(i);
            holder.fileName.setText(currentRecording.name);
            holder.fileSize.setText(currentRecording.size);
            holder.timeAdded.setText(currentRecording.date);

        }

    }

    @Override
    public int getItemCount() {
        // The count comes from the static list, so it changes as soon as another adapter is
        // constructed with a different list.
        return recordings.size();
    }


}
