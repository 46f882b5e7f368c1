/*
 * Binds recordings from a shared list to card rows and, on a card tap, opens the playback screen,
 * possibly behind an interstitial ad. A tap logs an analytics event, starts an interstitial load
 * in Category_Activity and shows a loading dialog. 5,000 ms later, if the activity is still alive,
 * it dismisses the dialog and uses Category_Activity's primary ad, else its fallback. With
 * neither, PlaybackActivity opens at once; otherwise it opens when the ad is dismissed or fails to
 * show. The list is a static field, so every adapter instance shares one list.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.simple.voice.recorder.recording.Category_Activity;
import com.simple.voice.recorder.recording.PlaybackActivity;
import com.simple.voice.recorder.recording.R;

import util.EventBundles;

import java.io.File;
import java.util.ArrayList;

public class RecordedListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    /**
     * Static, so the constructor's assignment replaces the list for every instance; the row count
     * and the tap handlers read whichever list was set last.
     */
    public static ArrayList<Recording> recordings;
    public File file;
    /**
     * Holds the recording bound most recently, shared statically; it follows binding order, not
     * the row the user touched.
     */
    public static Recording currentItem;
    public Dialog dialog;
    public androidx.appcompat.app.AlertDialog.Builder dialogBuilder;
    public final FirebaseAnalytics analytics;

    public RecordedListAdapter(Context context, ArrayList<Recording> recordings, LinearLayoutManager llm){
        this.context = context;
        this.recordings = recordings;
        analytics = FirebaseAnalytics.getInstance(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates the card layout without attaching it, because RecyclerView attaches rows
        // itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.items_card_view,parent,false);

        // Clears focus from the view that holds it in the hosting activity each time a row is
        // created; the context must be an Activity, or this cast throws ClassCastException.
        View view = ((Activity)context).getCurrentFocus();
        if (view != null){
            view.clearFocus();
        }

        return new RecordViewHolder(v);
    }

    @Override
    @SuppressLint("DefaultLocale")
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int pos) {

        RecordViewHolder recordViewHolder =  (RecordViewHolder) holder;

        // A new options listener is set on every bind so that it carries the position passed to
        // this bind.
        recordViewHolder.optionMenu.setOnClickListener( new  RecordingOptionsListener(this,recordViewHolder,pos));

        if(pos >= 0) {

            currentItem = recordings.get(pos);

            // Name, date and size were already formatted into strings when the list was built, so
            // binding only copies them; the date goes into fileTime.
            recordViewHolder.fileName.setText(currentItem.name);
            recordViewHolder.fileTime.setText(currentItem.date);
            recordViewHolder.fileSize.setText(currentItem.size);

        }
    }



    @Override
    public int getItemCount() {

        // Counts the static list, so the count reflects the list from the most recent adapter
        // construction.
        return recordings.size();
    }

    /**
     * Inner rather than static, so its click handler can use the adapter's context, analytics and
     * list.
     */
    public class RecordViewHolder extends RecyclerView.ViewHolder  {

        public TextView fileName;
        public TextView fileSize;
        public TextView fileTime;
        public RelativeLayout optionMenu;
        public View cardView;


        public RecordViewHolder(@NonNull final View itemView) {
            super(itemView);

            SeekBar seekBar = itemView.findViewById(R.id.seek_bar);
            fileName = itemView.findViewById(R.id.file_name);
            fileSize = itemView.findViewById(R.id.file_size);
            fileTime = itemView.findViewById(R.id.file_timeAdded);
            optionMenu = itemView.findViewById(R.id.option_menu);
            cardView = itemView.findViewById(R.id.card_view);
            // Attached once per holder rather than per bind, so the delayed task reads the
            // holder's adapter position when it runs instead of a captured index.
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    Bundle params = EventBundles.create("Record_Activity","Record_Activity");
                    analytics.logEvent("Recorded_list_btn", params);
                    // Starts an interstitial load now; the ad fields are read only after the delay
                    // below, so an ad that finishes loading during the wait can be shown.
                    Category_Activity.loadInterstitialAd();
                    // Set as non-cancelable, so the back button cannot close it during the wait.
                    final ProgressDialog progressDialog = new ProgressDialog((Activity) context);
                    progressDialog.setCancelable(false);
                    progressDialog.setMessage("Loading...");
                    progressDialog.show();
                    // A Handler built with no arguments posts to the current thread's looper, here
                    // the main thread handling the click; the task runs 5,000 ms later.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            // check If activity is destroyed using below line of code.
                            if (!((Activity) context).isDestroyed()) {
                                // Only a dialog still on screen is dismissed; when the activity is
                                // destroyed nothing in this block runs, so there is neither a
                                // dismissal nor navigation.
                                if (progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }

                                // Prefers the primary interstitial and falls back to the backup; a
                                // null result means neither has loaded.
                                InterstitialAd interstitialAdToUse =
                                        Category_Activity.interstitialAd != null ?
                                                Category_Activity.interstitialAd :
                                                Category_Activity.fallbackInterstitialAd;
                                if (interstitialAdToUse == null) {

                                    Intent intent = new Intent(context, PlaybackActivity.class);
                                    // On API 24 and up the extra "pos" carries the row's list
                                    // index; on older versions the intent has no "pos" extra.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                                    {
                                        // indexOf returns the first index holding an equal
                                        // element, so with no earlier equal entry, adapter
                                        // position 3 yields 3.
                                        intent.putExtra("pos",recordings.indexOf(recordings.get(RecordViewHolder.this.getAdapterPosition()))
                                        );

                                    }
                                    context.startActivity(intent);
                                    // Returns so that the ad branches below are skipped.
                                    return;

                                }



                                if (  Category_Activity.interstitialAd!= null){
                                    // The callback is set before show, and both of its methods
                                    // build the same intent, so playback opens whether the user
                                    // closes the ad or it never appears.
                                    Category_Activity.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                        @Override
                                        public void onAdDismissedFullScreenContent() {
                                            super.onAdDismissedFullScreenContent();

                                            Intent intent = new Intent(context, PlaybackActivity.class);
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                                            {
                                                intent.putExtra("pos",recordings.indexOf(recordings.get(RecordViewHolder.this.getAdapterPosition()))
                                                );

                                            }
                                            context.startActivity(intent);
                                        }

                                        @Override
                                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                                            super.onAdFailedToShowFullScreenContent(adError);

                                            Intent intent = new Intent(context, PlaybackActivity.class);
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                                            {
                                                intent.putExtra("pos",recordings.indexOf(recordings.get(RecordViewHolder.this.getAdapterPosition()))
                                                );

                                            }
                                            context.startActivity(intent);
                                        }
                                    });

                                    // Shown over the adapter's context, which must be an Activity.
                                    Category_Activity.interstitialAd.show((Activity) context);
                                }
                           else if (  Category_Activity.fallbackInterstitialAd!= null){
                                    // Same navigation callbacks as for the primary ad, attached to
                                    // the fallback ad; this branch runs only when the primary
                                    // field is null at this point.
                                    Category_Activity.fallbackInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                        @Override
                                        public void onAdDismissedFullScreenContent() {
                                            super.onAdDismissedFullScreenContent();

                                            Intent intent = new Intent(context, PlaybackActivity.class);
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                                            {
                                                intent.putExtra("pos",recordings.indexOf(recordings.get(RecordViewHolder.this.getAdapterPosition()))
                                                );

                                            }
                                            context.startActivity(intent);
                                        }

                                        @Override
                                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                                            super.onAdFailedToShowFullScreenContent(adError);

                                            Intent intent = new Intent(context, PlaybackActivity.class);
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                                            {
                                                intent.putExtra("pos",recordings.indexOf(recordings.get(RecordViewHolder.this.getAdapterPosition()))
                                                );

                                            }
                                            context.startActivity(intent);
                                        }
                                    });

                                    Category_Activity.fallbackInterstitialAd.show((Activity) context);
                                }




                            }
                        }
                    }, 5000);




                }
            });



        }



    }




}
