/*
 * Checks MsgManage in both directions. Game-side values: GetIntFromPlatform and
 * GetStringFromPlatform return manifest values and the locale's country. Game to platform:
 * SendUnityMessageToPlatform is refused while no activity is held. Platform to game:
 * SendPlatformMessageToUnity hands a JSON message to PlatformObject.OnMessage. The launch method
 * resolves the manifest's launcher intent, checks that it names MyInit, and starts that activity.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MsgManageTest {
    private static MyInit launch() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The check fails unless the manifest makes MyInit the launcher activity.
        assertEquals(MyInit.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(MyInit.class, launcher).setup().get();
    }

    @Test
    public void launcherStartsMyInitAndPlatformFactsComeFromTheManifest() throws Exception {
        MyInit activity = launch();
        // UnityPlayer's constructor records its activity; the same instance must come from
        // starting MyInit.
        assertSame(activity, UnityPlayer.currentActivity);
        assertEquals(2021123117, MsgManage.GetIntFromPlatform(1));
        assertEquals("1.0.2", MsgManage.GetStringFromPlatform(1));
        assertEquals("US", MsgManage.GetStringFromPlatform(5));
        // An unknown id gives an empty string rather than an error.
        assertEquals("", MsgManage.GetStringFromPlatform(99));
    }

    @Test
    @Config(qualifiers = "fr-rFR")
    public void countryFollowsTheLocale() throws Exception {
        launch();
        // Id 5 follows the configured locale, fr-FR here, giving "FR".
        assertEquals("FR", MsgManage.GetStringFromPlatform(5));
    }

    @Test
    public void messageToTheGameReachesPlatformObject() {
        MsgManage.SendPlatformMessageToUnity(5, 1, 2, 3, "a", "b", "c");
        // The message is compared as a whole string, so key order and spelling, including iPararm,
        // must match exactly.
        assertEquals("PlatformObject.OnMessage({\"iMsgId\":5,\"iPararm1\":1,\"iPararm2\":2,\"iPararm3\":3,"
                + "\"strParam1\":\"a\",\"strParam2\":\"b\",\"strParam3\":\"c\"})",
                ShadowLog.getLogsForTag("Unity").get(0).msg);
    }

    @Test
    public void messageFromTheGameIsRefusedUntilMyInitStarts() {
        // Init(null) leaves MsgManage with no activity, so the message below is refused and logged
        // under MsgManage.TAG.
        MsgManage.Init(null);
        MsgManage.SendUnityMessageToPlatform(MsgManage.PLATFORM_MSG_WXLOGIN, 0, 0, 0, 0, "", "", "", "");
        assertEquals("m_Activity is null", ShadowLog.getLogsForTag(MsgManage.TAG).get(0).msg);

        launch();
        // Clearing the log ensures that only the second send is checked; after MyInit starts, that
        // send logs nothing.
        ShadowLog.clear();
        MsgManage.SendUnityMessageToPlatform(MsgManage.PLATFORM_MSG_WXLOGIN, 0, 0, 0, 0, "", "", "", "");
        assertTrue(ShadowLog.getLogsForTag(MsgManage.TAG).isEmpty());
    }
}
