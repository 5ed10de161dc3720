/*
 * Checks under Robolectric that, for each field of every nested R class that the packaged
 * resources resolve by name, the runtime id equals the field's value. Names the lookup cannot find
 * come back as 0 and are skipped. The final count above 1000 keeps the test from passing when
 * almost nothing was checked.
 */
package com.obdazo.eyes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The packaged resource table gives every resource present the id that R.java holds for it. */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

    @Test
    public void packagedIdsEqualR() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        int checked = 0;
        for (Class<?> type : R.class.getClasses()) {
            for (Field field : type.getFields()) {
                int id = res.getIdentifier(field.getName(), type.getSimpleName(), "com.obdazo.eyes");
                if (id != 0) {
                    // The message names the type and field, so a mismatch points straight at the
                    // resource.
                    assertEquals(type.getSimpleName() + "/" + field.getName(), field.getInt(null), id);
                    checked++;
                }
            }
        }
        assertTrue(checked > 1000);
    }
}
