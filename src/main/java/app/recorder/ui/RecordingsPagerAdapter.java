/*
 * Two-tab pager adapter: position 0 builds a new RecordedListFragment and any other position a new
 * TrimmedListFragment. TAB_TITLES gives both the page count and each tab's title.
 */
package app.recorder.ui;

import android.content.Context;

import androidx.fragment.app.Fragment;

public class RecordingsPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {

    public static final String[] TAB_TITLES = new String[] { "Recordings","Trimmed Audios" };

    /**
     * The context argument is accepted but not kept.
     */
    public RecordingsPagerAdapter(Context context, androidx.fragment.app.FragmentManager fm) {
        super(fm);


    }

    @Override
    public int getCount() {
        return TAB_TITLES.length;
    }

    @Override
    public Fragment getItem(int position) {
        return position == 0 ? new RecordedListFragment() : new TrimmedListFragment();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TAB_TITLES[position];
    }


}
