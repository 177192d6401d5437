/*
 * Checks under Robolectric that SupportFragment calls onLazyInitView once per fragment, and only
 * after the fragment is both added and visible to the user.
 */
package com.obdario.entp.fragmentation;

import android.app.Application;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SupportFragmentTest {

    public static class Counting extends SupportFragment {
        /**
         * Counts calls, so each assertion sees exactly how many lazy inits ran.
         */
        int lazyInits;

        @Override
        public void onLazyInitView(Bundle savedInstanceState) {
            lazyInits++;
        }
    }

    /** A shown fragment inits at once; a pager's hidden page waits until it is shown, and inits once. */
    @Test
    public void lazyInitRunsOnceWhenFirstVisible() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Counting shown = new Counting();
        Counting page = new Counting();
        // The hint is cleared before the commit, so the page is added the way a hidden pager page
        // would be.
        page.setUserVisibleHint(false);
        activity.getSupportFragmentManager().beginTransaction().add(shown, "shown").add(page, "page").commitNow();
        assertEquals(1, shown.lazyInits);
        assertEquals(0, page.lazyInits);

        // Switching from visible to hidden to visible checks that a second show does not init
        // again; the count stays at 1.
        page.setUserVisibleHint(true);
        page.setUserVisibleHint(false);
        page.setUserVisibleHint(true);
        assertEquals(1, page.lazyInits);
    }
}
