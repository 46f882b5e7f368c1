/*
 * Fills mTitle and mArtist from the device media store, with the file's base name as the title
 * fallback. The constructor sets that fallback first and then calls loadMetadata, swallowing any
 * exception so the fallback survives a failed query. loadMetadata reads the genre table and probes
 * each genre's member list for the path. It then queries the audio table for the path and copies
 * that row's title and artist.
 */
package app.trimmer.edit;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.HashMap;

//
// MediaTitleReader is a utility functor for figuring out the title
// and artist with which to label saved sound files in the
// mediaDB.
//
public class MediaTitleReader {
    public Uri mExternalMediaUri = MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI;
    public Activity mParentActivity = null;
    public String mDstFilename = "";
    public String mTitle = "";
    public String mArtist = "";

    public final void loadMetadata()
    {
        HashMap<String, String> existingGenres = new HashMap<String, String>();
        {
            Cursor c = mParentActivity.getContentResolver().query(
                    mExternalMediaUri,
                    new String[] { MediaStore.Audio.Genres._ID, MediaStore.Audio.Genres.NAME },
                    null,
                    null,
                    null);
            // Collects every genre as id to name; the map's keys drive the per-genre member probes
            // below, whose URIs append /id/members to the genre URI.
            c.moveToFirst();
            while (!c.isAfterLast()) {
                existingGenres.put(c.getString(0), c.getString(1));
                c.moveToNext();
            }
            c.close();
        }

        for (String idString : existingGenres.keySet()) {
            Cursor c = mParentActivity.getContentResolver().query(
                    Uri.parse(mExternalMediaUri.toString() + "/" + idString + "/members"),
                    new String[] { MediaStore.Audio.Media.DATA },
                    MediaStore.Audio.Media.DATA + " LIKE ?",
                    new String[] { mDstFilename },
                    null);
            boolean found = c.getCount() != 0;
            c.close();
            if (found) {
                break;
            }
        }

        Uri contentUri = MediaStore.Audio.Media.getContentUriForPath(mDstFilename);
        // The path is passed as a LIKE pattern with no wildcards added, so it matches the stored
        // path as a whole rather than as a prefix, though any % or _ in the path still act as
        // wildcards.
        Cursor c = mParentActivity.getContentResolver().query(
                contentUri,
                new String[] {
                        MediaStore.Audio.Media._ID,
                        MediaStore.Audio.Media.TITLE,
                        MediaStore.Audio.Media.ARTIST,
                        MediaStore.Audio.Media.ALBUM,
                        MediaStore.Audio.Media.YEAR,
                        MediaStore.Audio.Media.DATA,
                },
                MediaStore.Audio.Media.DATA + " LIKE ?",
                new String[] { mDstFilename },
                null);

        // No matching media row: the title falls back to the base name and the artist is empty.
        if (c.getCount() == 0) {
            c.close();
            mTitle = fileBaseName(mDstFilename);
            mArtist = "";
        } else {
            // read the non-genre metadata fields
            c.moveToFirst();

            // title
            mTitle = getStringColumn(c, MediaStore.Audio.Media.TITLE);
            if (mTitle == null || mTitle.length() == 0) {
                mTitle = fileBaseName(mDstFilename);
            }

            // The artist can end up null here, since getStringColumn maps an empty value to null.
            mArtist = getStringColumn(c, MediaStore.Audio.Media.ARTIST);
            c.close();
        }

    }

    public MediaTitleReader(Activity parentActivity, String dstFilename) {
        mParentActivity = parentActivity;
        mDstFilename = dstFilename;
        mTitle = fileBaseName(mDstFilename);
        try {
            loadMetadata();
        } catch (UnsupportedOperationException e) {
        } catch (Exception e) {
        }
    }

    /**
     * Returns the text between the last slash and the last dot, e.g. /music/take.2.mp3 gives
     * take.2. With no dot, or a dot before the last slash as in /a.b/clip, the substring throws
     * and the catch returns everything after the last slash, clip.
     */
    public final String fileBaseName(String dstFilename)
    {
        String filenameBase;
        try {
            filenameBase = dstFilename.substring(dstFilename.lastIndexOf('/')+1, dstFilename.lastIndexOf('.'));
        }
        catch (Exception e)
        {
            filenameBase = dstFilename.substring(dstFilename.lastIndexOf('/')+1);
        }

        return filenameBase;
    }

    public final String getStringColumn(Cursor c, String columnName) {
        // Throws when the column is absent; empty values come back as null, so null is the single
        // empty marker.
        String s = c.getString(c.getColumnIndexOrThrow(columnName));
        return (s != null && s.length() > 0) ? s : null;
    }
}
