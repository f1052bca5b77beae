/*
 * Checks how the first deli getInstance copies the manifest meta-data into the static fields of
 * ObletoConfig. A key that is missing from the meta-data, or meta-data that is absent altogether,
 * leaves the field's earlier value in place instead of clearing it. setUp clears the deli
 * singleton so that each test's factory call reads the meta-data again.
 */
package com.obleto.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ObletoConfigTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Without this the factory would return the earlier instance and would not read the
        // meta-data.
        DeliApiImpl.instance = null;
    }

    @Test
    public void firstGetInstanceReadsTheManifestMetaData() {
        Bundle metaData = new Bundle();
        metaData.putBoolean("debug", true);
        metaData.putString("auth_http_url", "http://127.0.0.1:1");
        metaData.putString("http_url", "http://127.0.0.1:2");
        metaData.putString("socket_url", "127.0.0.1");
        metaData.putString("socket_port", "9090");
        metaData.putString("app_name", "hotel");
        metaData.putString("app_key", "secret");
        metaData.putString("log_tag", "robot");
        // The bundle must be in place before the factory call below.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData = metaData;

        ObletoApiFactory.getObletoApiDeli(app);

        assertTrue(ObletoConfig.debug);
        assertEquals("http://127.0.0.1:1", ObletoConfig.auth_http_url);
        assertEquals("http://127.0.0.1:2", ObletoConfig.http_url);
        assertEquals("127.0.0.1", ObletoConfig.socket_url);
        assertEquals("9090", ObletoConfig.socket_port);
        assertEquals("hotel", ObletoConfig.app_name);
        assertEquals("secret", ObletoConfig.app_key);
        assertEquals("robot", ObletoConfig.log_tag);
    }

    @Test
    public void metaDataWithoutLogTagKeepsTheTag() {
        // The tag is preset so the test can tell a kept value apart from one that was cleared or
        // replaced.
        ObletoConfig.log_tag = "obleto_sdk";
        Bundle metaData = new Bundle();
        metaData.putString("http_url", "http://127.0.0.1:2");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData = metaData;

        ObletoApiFactory.getObletoApiDeli(app);

        assertEquals("http://127.0.0.1:2", ObletoConfig.http_url);
        assertEquals("obleto_sdk", ObletoConfig.log_tag);
    }

    @Test
    public void missingMetaDataLeavesTheEarlierValues() {
        // This test installs no meta-data bundle, so these preset values should survive the
        // factory call.
        ObletoConfig.http_url = "http://earlier";
        ObletoConfig.log_tag = "earlier_tag";

        ObletoApiFactory.getObletoApiDeli(app);

        assertEquals("http://earlier", ObletoConfig.http_url);
        assertEquals("earlier_tag", ObletoConfig.log_tag);
    }
}
