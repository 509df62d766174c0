/*
 * Checks BundleUtils from both ends of the message channel. JSON entities zipped into a request
 * bundle must be found again by class, and the response helpers must read the value tag with a
 * fallback per type. A route unknown to the service, sent through its real binder, must come back
 * as a typed unsupported response. findIn must return null, not throw, when the wanted entity is
 * absent or the bundle is empty.
 */
package com.prilevik.tobservice.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Bundle;

import com.google.gson.JsonParser;
import com.prilevik.tobservice.impl.ToBServiceProxyImpl;
import com.prilevik.tobservice.interfaces.IToBService;
import com.prilevik.tobservice.model.Date;
import com.prilevik.tobservice.model.Switch;
import com.prilevik.tobservice.model.SystemPermission;
import com.prilevik.tobservice.model.Time;
import com.prilevik.tobservice.service.ToBService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BundleUtilsTest {

    @Test
    public void bundlesBuiltOnOneSideAreReadOnTheOther() throws Exception {
        // Two entities zipped into one bundle can each still be found by class, and asRequest
        // stamps the request type.
        Bundle request = BundleUtils.asRequest(BundleUtils.zipJson(new SystemPermission("android.permission.CAMERA").asJson(), Switch.OFF.asJson()));
        assertEquals(MessageConstant.Type.TYPE_REQUEST, request.getInt(MessageConstant.TYPE));
        assertEquals("android.permission.CAMERA", BundleUtils.findIn(request, SystemPermission.class).permission);
        assertEquals(Switch.OFF, BundleUtils.findIn(request, Switch.class));

        Bundle response = BundleUtils.asResponse(new Bundle());
        response.putString(MessageConstant.VALUE_TAG, "ok");
        assertEquals(MessageConstant.Type.TYPE_RESPONSE, response.getInt(MessageConstant.TYPE));
        assertEquals("ok", BundleUtils.simpleValue(response, String.class));
        // A string value read as Integer falls back to 0, and read as Bundle to null, instead of
        // throwing.
        assertEquals(0, BundleUtils.simpleValue(response, Integer.class));
        assertNull(BundleUtils.simpleValue(response, Bundle.class));

        // A route the service does not know comes back as the unsupported reply.
        ToBServiceProxyImpl proxy = new ToBServiceProxyImpl(IToBService.Stub.asInterface(Robolectric.setupService(ToBService.class).onBind(null)));
        Bundle unsupported = proxy.pbsCommonMessageLocked("no_such_route", null);
        assertEquals("no_such_route", unsupported.getString(MessageConstant.METHOD));
        assertEquals(MessageConstant.Type.TYPE_RESPONSE, unsupported.getInt(MessageConstant.TYPE));
        assertEquals(MessageConstant.ERROR_CODE_UNSUPPORTED, unsupported.getInt(MessageConstant.ERROR));
        // The DATA payload is JSON text with an error field of -1, kept apart from the ERROR code
        // in the bundle.
        assertEquals(-1, JsonParser.parseString(unsupported.getString(MessageConstant.DATA)).getAsJsonObject().get("error").getAsInt());
    }

    @Test
    public void findInGivesNullForAMissingEntity() {
        Bundle dateOnly = BundleUtils.zipJson(new Date(2024, 1, 2).asJson());
        assertNull(BundleUtils.findIn(dateOnly, Time.class));
        // A class that is not an entity, such as String, also gives null.
        assertNull(BundleUtils.findIn(dateOnly, String.class));
        assertNull(BundleUtils.findIn(new Bundle(), Date.class));
    }
}
