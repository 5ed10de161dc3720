/*
 * Tests HelpDd's links. Each vendor guide link shows a dialog whose OK button starts that vendor's
 * power-management activity. A guide with no such screen shows no dialog and stores
 * isAlreadySetPower. An article entry starts an ACTION_VIEW intent, and "more help" opens WebAy
 * with a url extra.
 */
package com.obdazo.eyepp.act;

import static app.permission.GuideTestSupport.click;
import static app.permission.GuideTestSupport.latestDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.frame.AppContext;
import com.obdazo.eyes.R;
import com.selnobex.WebAy;

import app.permission.GuideTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** HelpDd: the ROM guide links open the guide's dialog, articles open a view intent, more help WebAy. */
@RunWith(RobolectricTestRunner.class)
public class HelpDdTest {

    private HelpDd help;

    @Before
    public void setUp() {
        // Resets the guide support state before the activity is built, so the links start from a
        // known state.
        GuideTestSupport.reset();
        help = Robolectric.buildActivity(HelpDd.class).setup().get();
    }

    /** Clicks the guide link; its dialog's "go to settings" opens that ROM's power screen. */
    private String guideScreen(int link) {
        // Dialogs are compared by identity: if the click left the latest dialog unchanged, nothing
        // was shown and null is returned without looking for a started activity.
        Dialog before = latestDialog();
        help.findViewById(link).performClick();
        Dialog dialog = latestDialog();
        if (dialog == before) {
            return null;
        }
        assertTrue(dialog.isShowing());
        click(dialog, R.id.btn_ok);
        // The class name of the activity that the dialog's OK button started.
        return shadowOf(help).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void linksOpenGuidesArticlesAndMoreHelp() {
        assertEquals("com.huawei.systemmanager.optimize.process.ProtectActivity", guideScreen(R.id.huawei_guide));
        assertEquals("com.vivo.applicationbehaviorengine.ui.ExcessivePowerManagerActivity", guideScreen(R.id.vivo_guide));
        assertEquals("com.miui.powerkeeper.ui.HiddenAppsContainerManagementActivity", guideScreen(R.id.mi_guide));
        // The Oppo guide has no power screen: nothing to show, and the prompt is marked done.
        assertNull(guideScreen(R.id.oppo_guide2));
        // The store happens even though no dialog was shown.
        assertTrue(AppContext.getConfigPrefs().getBoolean("isAlreadySetPower", false));

        help.findViewById(R.id.help_oppo_1).performClick();
        Intent article = shadowOf(help).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, article.getAction());
        // The article is opened by a plain view intent carrying its address as the data.
        assertEquals("http://jingyan.baidu.com/article/1e5468f975a17b484861b770.html", article.getDataString());

        help.findViewById(R.id.more_help).performClick();
        Intent more = shadowOf(help).getNextStartedActivity();
        assertEquals(WebAy.class.getName(), more.getComponent().getClassName());
        // The help page is passed to WebAy in the "url" extra.
        assertEquals("http://h5.eyecare.example/eyes/eyehelp.html", more.getStringExtra("url"));
    }
}
