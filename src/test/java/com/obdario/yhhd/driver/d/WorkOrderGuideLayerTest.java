/*
 * Walks the grab tab's first-run guide on the main screen through its two steps. It then checks
 * that the guide layer is removed, that the working switch is shown while its second copy stays
 * gone, and that the guide flag is stored as false. Location and phone-state permissions are
 * granted and an empty appVersions list is added to the server's data before the main screen
 * starts.
 */
package com.obdario.yhhd.driver.d;

import android.Manifest;
import android.view.View;
import android.widget.Button;

import com.google.gson.JsonArray;
import com.obdario.yhhd.driver.AppTest;
import com.obdario.yhhd.driver.R;
import com.obdario.yhhd.driver.activity.MainActivity;
import com.obdario.yhhd.driver.util.PreferenceHelper;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class WorkOrderGuideLayerTest extends AppTest {

    /** The grab tab's first-run guide takes two steps, then shows the real switch and is not shown again. */
    @Test
    public void grabTabGuideEndsAfterTwoSteps() throws Exception {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        login();
        server().db.add("appVersions", new JsonArray());
        MainActivity main = start(MainActivity.class);
        Button next = (Button) main.findViewById(R.id.layer_next);

        click(next);
        // After the first step the same button carries the label of the last step.
        assertEquals("马上工作", next.getText().toString());
        click(next);

        assertNull(main.findViewById(R.id.layer_next));
        assertEquals(View.VISIBLE, main.findViewById(R.id.switch_button).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.switch_button2).getVisibility());
        // Read with a default of true, so a false result proves the flag was written.
        assertFalse(new PreferenceHelper(app()).getBoolean("GUIDE_SP_ALL", true));
    }
}
