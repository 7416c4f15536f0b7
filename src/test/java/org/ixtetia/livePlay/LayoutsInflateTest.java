/*
 * Checks that the app's layout resources inflate under the app theme, skipping any layout that
 * names a view class absent from the test classpath. builtLayoutsInflate lists the layout XML
 * files on disk, maps each file name to its R.layout field by reflection, asks classesBuilt
 * whether every tag in it resolves to a loadable class, and inflates those that do, collecting
 * each failure as a line of text. A second test pins the privacy dialog's linked text ranges and
 * the view ids it shares with R.id.
 */
package org.ixtetia.livePlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.appcompat.view.ContextThemeWrapper;
import org.robolectric.RuntimeEnvironment;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.xmlpull.v1.XmlPullParser;

/** Every layout of the app whose view classes are in the build inflates with the app theme. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LayoutsInflateTest {
    /**
     * Wrapping the application in AppTheme lets theme attributes referenced by the layouts resolve
     * during inflation.
     */
    private final Context context = new ContextThemeWrapper(
            RuntimeEnvironment.getApplication(), R.style.AppTheme);

    private boolean classesBuilt(int layout) throws Exception {
        try (XmlResourceParser p = context.getResources().getLayout(layout)) {
            // Walks every parse event up to the end of the document; only start tags name view
            // classes.
            for (int e = p.next(); e != XmlPullParser.END_DOCUMENT; e = p.next()) {
                if (e != XmlPullParser.START_TAG) continue;
                String tag = p.getName();
                // These tags name no class of their own, so they are passed over.
                if (tag.equals("view") || tag.equals("merge") || tag.equals("include")) continue;
                // A tag without a dot is a platform short name: View and ViewGroup are looked up
                // in android.view and every other one in android.widget, so TextView becomes
                // android.widget.TextView while a dotted tag is used as written.
                String cls = tag.contains(".") ? tag
                        : (tag.equals("View") || tag.equals("ViewGroup") ? "android.view." : "android.widget.") + tag;
                try {
                    Class.forName(cls);
                } catch (ClassNotFoundException missing) {
                    // One missing class is enough to count the whole layout as not built, so the
                    // caller skips it instead of reporting it as failed.
                    return false;
                }
            }
        }
        return true;
    }

    @Test
    public void builtLayoutsInflate() throws Exception {
        List<String> failed = new ArrayList<>();
        int inflated = 0;
        // The path is relative to the working directory, so the test runs from the module root; a
        // file such as dialog_privacy.xml maps to the field R.layout.dialog_privacy.
        for (String file : new java.io.File("src/main/res/layout").list()) {
            Field f = R.layout.class.getField(file.replace(".xml", ""));
            int id = f.getInt(null);
            if (!classesBuilt(id)) continue;
            try {
                // Inflating against a throwaway FrameLayout with attachToRoot false gives the root
                // its layout params without attaching it anywhere.
                LayoutInflater.from(context).inflate(id, new FrameLayout(context), false);
                inflated++;
            } catch (RuntimeException e) {
                // Failures are collected rather than thrown, so every layout is tried and all
                // broken ones are reported together.
                failed.add(f.getName() + ": " + e);
            }
        }
        // Comparing the joined list with an empty string puts every broken layout into one failure
        // message.
        assertEquals("", String.join("\n", failed));
        // Keeps the test from passing when no layout had all its classes built.
        assertTrue(inflated > 0);
    }

    @Test
    public void privacyDialogKeepsTheIdsTheSplashTellsApart() {
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_privacy, null);
        TextView body = v.findViewById(app.res.attrs.ViewIds.tv_privacy_content);
        // PrivacyDialog links characters 14-19 and 21-26 of this text.
        assertEquals("《用户协议》", body.getText().subSequence(14, 20).toString());
        // subSequence ends are exclusive, so (21, 27) covers the six characters 21 to 26.
        assertEquals("《隐私政策》", body.getText().subSequence(21, 27).toString());
        // The ids reached through ViewIds must equal those R.id declares, so lookups by either
        // name find the same views.
        assertEquals(R.id.tvAgree, v.findViewById(app.res.attrs.ViewIds.tv_agree).getId());
        assertEquals(R.id.tvDenial, v.findViewById(app.res.attrs.ViewIds.tv_exit).getId());
    }
}
