/*
 * Checks under Robolectric that AndroidAppService maps a resource name to the id in the generated
 * R class, for a layout, a view id, a drawable and a color.
 */
package com.app.base.service.android;

import android.app.Activity;

import com.misaza.lovelyreader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AndroidAppServiceTest {

    @Test
    public void looksResourcesUpByName() {
        // The service is built on a plain Robolectric activity that is never started.
        AndroidAppService service = new AndroidAppService(Robolectric.buildActivity(Activity.class).get());
        assertEquals(R.layout.tc_dialog_alert, service.getLayoutResource("tc_dialog_alert"));
        assertEquals(R.id.tc_alert_ok, service.getIdResource("tc_alert_ok"));
        assertEquals(R.drawable.tc_shape_rect_solid_gray_light, service.getDrawableResource("tc_shape_rect_solid_gray_light"));
        assertEquals(R.color.tc_white, service.getColorResource("tc_white"));
        // An unknown name gives 0 rather than throwing.
        assertEquals(0, service.getIdResource("no_such_view"));
    }
}
