/*
 * Checks that Core.init wires the runtime holders. The holder must get the activity's application
 * context, not the activity itself, and the registry map and the logger flag must be set.
 * Core.create must return a value whose key is the name it was given.
 */
package app.bootstrap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.bootstrap.runtime.AppContextHolder;
import app.bootstrap.runtime.Logger;
import app.bootstrap.runtime.Registry;

@RunWith(RobolectricTestRunner.class)
public class CoreTest {
    @Test
    public void initKeepsTheApplicationContextAndCreateMakesAValueUnderItsKey() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        Core.init(activity);
        // assertSame requires that exact object, the application context.
        assertSame(activity.getApplicationContext(), AppContextHolder.context);
        assertTrue(Registry.store != null && Logger.started);
        assertEquals("banner_unit", Core.create("banner_unit").key);
    }
}
