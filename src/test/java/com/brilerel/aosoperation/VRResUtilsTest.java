/*
 * Robolectric tests of VRResUtils' JSON resource table: loading from assets or an override file,
 * typed reads by id, locale fallback, and SysActivity.getObjectOrArray. The private static paths
 * field, the inited flag and the default locale are global. setUp saves paths and the locale and
 * clears inited, and tearDown restores all three, so an override path or German locale from one
 * test does not reach the next.
 */
package com.brilerel.aosoperation;

import static com.brilerel.aosoperation.VRResUtils.TYPE_COLOR;
import static com.brilerel.aosoperation.VRResUtils.TYPE_FONT;
import static com.brilerel.aosoperation.VRResUtils.TYPE_OBJECT;
import static com.brilerel.aosoperation.VRResUtils.TYPE_OBJECTARRAY;
import static com.brilerel.aosoperation.VRResUtils.TYPE_TEXT;
import static com.brilerel.aosoperation.VRResUtils.TYPE_TEXTSIZE;
import static com.brilerel.aosoperation.VRResUtils.TYPE_VALUE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import com.brilerel.aosoperation.VRResUtils.ResID.ID_LGP_MAIN_SCREEN;
import com.brilerel.aosoperation.VRResUtils.ResID.ID_LGP_PERMISSION_TOAST;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.util.Locale;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VRResUtilsTest {
    private static final String EN_TOAST = "Allow this app to access the headset?";
    private static final String DEFAULT_MAIN = "Put on the headset to continue";
    private Activity activity;
    private Locale locale;
    private Object paths;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        locale = Locale.getDefault();
        // Read reflectively because paths is private; tests replace it, and tearDown puts this
        // saved array back.
        paths = field("paths").get(null);
        // inited stays true after a successful load, so clearing it lets each test see the result
        // of its own load.
        VRResUtils.inited = false;
    }

    @After
    public void tearDown() throws Exception {
        Locale.setDefault(locale);
        field("paths").set(null, paths);
        VRResUtils.inited = false;
    }

    private static Field field(String name) throws Exception {
        Field f = VRResUtils.class.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    @Test
    public void resJsonLoadsFromAssetsAndEveryResIdResolves() throws Exception {
        VRResUtils.loadRes(activity);
        assertTrue(VRResUtils.inited);
        assertEquals(EN_TOAST, VRResUtils.getStringValue(ID_LGP_PERMISSION_TOAST.ID_TEXT, TYPE_TEXT));
        // Every static String constant of these ResID classes is taken as an id, so a constant
        // without an entry in the asset JSON fails here under its field name.
        for (Class<?> c : new Class<?>[] {VRResUtils.ResID.ID_BOUNDARY_DIALOG.class, ID_LGP_PERMISSION_TOAST.class,
                ID_LGP_MAIN_SCREEN.class, ID_LGP_MAIN_SCREEN.TEXT.class, ID_LGP_MAIN_SCREEN.IMAGE.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && f.getType() == String.class) {
                    f.setAccessible(true);
                    // Only a non-null result under TYPE_VALUE is asserted, not the entry's
                    // content.
                    assertNotNull(f.getName(), VRResUtils.getStringValue((String) f.get(null), TYPE_VALUE));
                }
            }
        }
    }

    @Test
    public void typedReadsFollowTheirTables() {
        VRResUtils.loadRes(activity);
        assertEquals(18, VRResUtils.getIntValue(ID_LGP_PERMISSION_TOAST.ID_TEXTSIZE, TYPE_TEXTSIZE));
        assertEquals(0xFFFFFFFF, VRResUtils.getIntValue(ID_LGP_PERMISSION_TOAST.ID_TEXTCOLOR, TYPE_COLOR));
        assertEquals(1, VRResUtils.getIntValue(ID_LGP_MAIN_SCREEN.TEXT.ID_TEXTFONT, TYPE_FONT));
        // The image object stores only main_screen_image, as objectAndArrayNeedTheirOwnType shows,
        // and the drawable read turns it into this drawable/ path with a .png suffix.
        assertEquals("drawable/main_screen_image.png",
                VRResUtils.getStringValue(ID_LGP_MAIN_SCREEN.IMAGE.ID_DRAWABLE, VRResUtils.TYPE_DRAWABLE));
    }

    @Test
    public void otherLocaleReadsEnAndMissingTextFallsBackToDefaultLang() {
        // GERMANY stands for a locale without its own table: the en text is used, and an id
        // missing from en falls back to default_lang.
        Locale.setDefault(Locale.GERMANY);
        VRResUtils.loadRes(activity);
        assertTrue(VRResUtils.inited);
        assertEquals(EN_TOAST, VRResUtils.getStringValue(ID_LGP_PERMISSION_TOAST.ID_TEXT, TYPE_TEXT));
        assertEquals(DEFAULT_MAIN, VRResUtils.getStringValue(ID_LGP_MAIN_SCREEN.TEXT.ID_TEXT, TYPE_TEXT));
    }

    @Test
    public void overrideFileBelowVersion105IsRefused() throws Exception {
        File old = File.createTempFile("res", ".json");
        old.deleteOnExit();
        // A minimal file with version 1.04 and empty default_lang and en tables, just below the
        // 1.05 threshold the test name gives.
        Files.writeString(old.toPath(), "{\"version\":1.04,\"default_lang\":{},\"en\":{}}");
        // Only this file is listed, so the refusal shows as inited staying false.
        field("paths").set(null, new String[] {old.getPath()});
        VRResUtils.loadRes(activity);
        assertFalse(VRResUtils.inited);
    }

    @Test
    public void objectAndArrayNeedTheirOwnType() {
        // The ids are dotted paths under config; getObjectOrArray returns raw JSON text only when
        // the stored kind matches the requested type, and null for a mismatch or a text type.
        String array = "config.boundary_dialog.buttons";
        String object = "config.lg_phone_main_screen.image";
        assertEquals("[\"boundary_reset\",\"boundary_close\"]",
                SysActivity.getObjectOrArray(activity, array, TYPE_OBJECTARRAY));
        assertEquals("{\"drawable\":\"main_screen_image\"}", SysActivity.getObjectOrArray(activity, object, TYPE_OBJECT));
        assertNull(SysActivity.getObjectOrArray(activity, array, TYPE_OBJECT));
        assertNull(SysActivity.getObjectOrArray(activity, object, TYPE_OBJECTARRAY));
        assertNull(SysActivity.getObjectOrArray(activity, object, TYPE_TEXT));
    }

    @Test
    public void missingIdsGiveNullOrZero() {
        VRResUtils.loadRes(activity);
        // Unknown ids never throw: string reads give null and int reads give 0, the language and
        // colour lookups included.
        assertNull(VRResUtils.getStringValue(ID_LGP_MAIN_SCREEN.TEXT.PREFIX + "missing", TYPE_TEXT));
        assertNull(VRResUtils.getStringValue("config.missing.text", TYPE_VALUE));
        assertEquals(0, VRResUtils.getIntValue(ID_LGP_MAIN_SCREEN.TEXT.PREFIX + "missing", TYPE_VALUE));
        assertNull(VRResUtils.getObjectArray("config.missing", TYPE_OBJECT));
        assertNull(VRResUtils.getLangString("missing_text_key"));
        assertEquals(0, VRResUtils.getColorRes("missing_color"));
    }
}
