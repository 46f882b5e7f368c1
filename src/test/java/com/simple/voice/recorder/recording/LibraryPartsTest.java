/*
 * Robolectric tests that exercise small helper classes only through their public calls: keyframe
 * progress ranges, an int-keyed sparse map, a fixed-value callback and a scale pair, class-name
 * constants, the media title reader, and two component helpers from the Firebase library. The
 * nested Media provider answers the title reader's queries from a static title field. Registrar
 * gives RegistrarProvider a public class it can create by name.
 */
package com.simple.voice.recorder.recording;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.animation.LinearInterpolator;

import com.google.firebase.components.ComponentRegistrar;
import com.google.firebase.components.DeliveryRunnable;
import com.google.firebase.components.OptionalProvider;
import com.google.firebase.components.RegistrarProvider;
import com.google.firebase.events.Event;
import com.google.firebase.events.EventHandler;
import com.google.firebase.inject.Provider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;

import animation.Composition;
import app.animation.keyframe.Keyframe;
import app.animation.keyframe.ScaleXY;
import app.animation.keyframe.ValueCallback;
import app.classnames.ClassNames;
import app.trimmer.edit.MediaTitleReader;
import app.util.SparseObjectArray;

/** The library parts of the first commit, through their public calls. */
@RunWith(RobolectricTestRunner.class)
public class LibraryPartsTest {

    @Test
    public void keyframeProgressIsHalfOpenRangeOfComposition() {
        // The composition spans 100 frames. Start frame 30 gives (30-10)/100 = 0.2 and end frame
        // 80 gives 0.7, and the range is half-open: [0.2, 0.7).
        Keyframe<String> k = new Keyframe<>(new Composition(10, 110), "a", "b", new LinearInterpolator(), 30, 80f);
        assertEquals(0.2f, k.getStartProgress(), 1e-6);
        assertEquals(0.7f, k.getEndProgress(), 1e-6);
        assertTrue(k.containsProgress(0.2f));
        assertTrue(k.containsProgress(0.69f));
        assertFalse(k.containsProgress(0.7f));
        assertFalse(k.containsProgress(0.19f));
        assertFalse(k.isHold());
    }

    @Test
    public void keyframeWithoutEndFrameOrCompositionRunsToOne() {
        // With no interpolator and no end frame, the end progress is 1 and the keyframe counts as
        // a hold.
        Keyframe<String> open = new Keyframe<>(new Composition(0, 100), "a", "b", null, 50, null);
        assertEquals(1f, open.getEndProgress(), 0);
        assertTrue(open.containsProgress(0.99f));
        assertTrue(open.isHold());
        // A keyframe with only a value and no composition covers [0, 1): 0 is inside and 1 is not.
        Keyframe<String> hold = new Keyframe<>("v");
        assertTrue(hold.isHold());
        assertTrue(hold.containsProgress(0f));
        assertFalse(hold.containsProgress(1f));
    }

    @Test
    public void sparseObjectArrayKeepsKeysSortedThroughPutInsertDeleteAndClone() {
        // A starting capacity of 0 still grows as keys are put.
        SparseObjectArray<String> a = new SparseObjectArray<>(0);
        a.put(5, "e");
        a.put(1, "a");
        a.put(3, "c");
        // toString lists keys in ascending order, whatever the put order.
        assertEquals("{1=a, 3=c, 5=e}", a.toString());
        assertEquals("z", a.get(4, "z"));
        // insert on a key that is already present replaces its value.
        a.insert(3, "C");
        assertEquals("C", a.get(3));
        a.delete(3);
        assertNull(a.get(3));
        assertEquals(2, a.size());
        assertEquals(5, a.keyAt(1));
        assertEquals("e", a.valueAt(1));
        // The clone is independent: changes to the copy leave the original as it was.
        SparseObjectArray<String> copy = a.clone();
        copy.put(3, "c");
        copy.delete(1);
        assertEquals("{1=a, 5=e}", a.toString());
        assertEquals("{3=c, 5=e}", copy.toString());
    }

    @Test
    public void sparseObjectArrayReusesOrCompactsDeletedSlots() {
        SparseObjectArray<String> reuse = new SparseObjectArray<>(4);
        reuse.put(1, "a");
        reuse.put(2, "b");
        reuse.put(3, "c");
        // Deleting then inserting the same key keeps the sorted order.
        reuse.delete(2);
        reuse.insert(2, "B");
        assertEquals("{1=a, 2=B, 3=c}", reuse.toString());

        SparseObjectArray<Object> full = new SparseObjectArray<>(2);
        full.put(1, "a");
        full.put(3, "c");
        // At capacity 2, the deleted key 1 must not come back after inserting 2, whether its slot
        // is reused or compacted away.
        full.delete(1);
        full.insert(2, "b");
        assertEquals("{2=b, 3=c}", full.toString());
        full.delete(2);
        // A key above every present key is placed last.
        full.put(7, "g");
        assertEquals("{3=c, 7=g}", full.toString());
        // A map that contains itself prints (this Map) instead of recursing.
        full.put(8, full);
        assertEquals("{3=c, 7=g, 8=(this Map)}", full.toString());
    }

    @Test
    public void valueCallbackRecordsLatestRequestAndScaleDefaultsToOne() {
        // getValue always returns the fixed value, and frameInfo holds the start and end values of
        // the latest call only.
        ValueCallback<String> callback = new ValueCallback<>("fixed");
        assertEquals("fixed", callback.getValue(0, 10, "s1", "e1", 0.1f, 0.2f, 0.3f));
        assertEquals("fixed", callback.getValue(0, 10, "s2", "e2", 0.1f, 0.2f, 0.3f));
        assertEquals("s2", callback.frameInfo.startValue);
        assertEquals("e2", callback.frameInfo.endValue);
        // ScaleXY defaults to 1 by 1 and prints as x times y.
        assertEquals("1.0x1.0", new ScaleXY().toString());
        assertEquals("2.0x0.5", new ScaleXY(2f, 0.5f).toString());
    }

    @Test
    public void classNamesAreTheMarkersCanonicalNames() {
        assertEquals("markers.FirstMarker", ClassNames.firstClassName);
        assertEquals("markers.SecondMarker", ClassNames.secondClassName);
    }

    @Test
    public void mediaTitleReaderReadsTitleAndArtistFromMediaStore() {
        // The title is static so that it can be set before Robolectric creates the provider
        // instance.
        Media.title = "Morning note";
        // Registers Media under the media store's authority, media, so the reader's queries reach
        // it.
        Robolectric.buildContentProvider(Media.class).create("media");
        MediaTitleReader r = new MediaTitleReader(Robolectric.setupActivity(Activity.class), "/rec/note.mp3");
        assertEquals("Morning note", r.mTitle);
        assertEquals("Ann", r.mArtist);
    }

    @Test
    public void mediaTitleReaderFallsBackToFileBaseName() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // No provider is registered yet, so the title is the file's base name. The dot in the
        // folder a.b is not taken as an extension.
        assertEquals("song", new MediaTitleReader(activity, "/a.b/song").mTitle);
        Robolectric.buildContentProvider(Media.class).create("media");
        // An empty title falls back to the base name while the artist still comes from the row.
        Media.title = "";
        MediaTitleReader untitled = new MediaTitleReader(activity, "/rec/note.mp3");
        assertEquals("note", untitled.mTitle);
        assertEquals("Ann", untitled.mArtist);
        // A null title means no audio row, so the title is the base name and the artist is empty.
        Media.title = null;
        MediaTitleReader unknown = new MediaTitleReader(activity, "/rec/memo.mp3");
        assertEquals("memo", unknown.mTitle);
        assertEquals("", unknown.mArtist);
    }

    @Test
    public void registrarProviderFindsOrHandsBackRegistrar() {
        // With 0 the registrar is created from its class name; with 1 the given instance is handed
        // back unchanged.
        assertTrue(new RegistrarProvider(Registrar.class.getName(), 0).get() instanceof Registrar);
        Registrar registrar = new Registrar();
        assertSame(registrar, new RegistrarProvider(registrar, 1).get());
    }

    @Test
    public void deliveryRunnableSetsProviderOrDeliversEvent() {
        OptionalProvider<String> optional = new OptionalProvider<>();
        Provider<String> provider = () -> "value";
        // With 0 the provider is set into the OptionalProvider, which then returns its value.
        new DeliveryRunnable(optional, provider, 0).run();
        assertEquals("value", optional.get());

        List<Event<String>> got = new ArrayList<>();
        EventHandler<String> handler = got::add;
        Event<String> event = new Event<>(String.class, "payload");
        // With 1 the event goes to the entry's key, the handler. The value here is a plain Object.
        new DeliveryRunnable(new AbstractMap.SimpleEntry<>(handler, new Object()), event, 1).run();
        assertEquals(1, got.size());
        assertSame(event, got.get(0));
    }

    /**
     * Public, static and with a no-argument constructor, so it can be instantiated from its name.
     */
    public static class Registrar implements ComponentRegistrar {
    }

    /** The device's media store: one genre with no members, and one audio row when title is set. */
    public static class Media extends ContentProvider {
        static String title;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Columns follow the caller's projection. The row values assume the reader asks for
            // them in this order, and the last value echoes the first selection argument.
            MatrixCursor c = new MatrixCursor(projection);
            // The genres query returns one genre, but members queries stay empty, so no genre
            // matches the file.
            if (uri.getPath().endsWith("/genres")) {
                c.addRow(new Object[] {"1", "Speech"});
            } else if (!uri.getPath().endsWith("/members") && title != null) {
                // An audio row exists only while title is non-null.
                c.addRow(new Object[] {1, title, "Ann", "Album", 2020, args[0]});
            }
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
