/*
 * Plays the game scripts' part once, printing the results: it starts MyInit, buys and restores
 * through GoogleIAP.Instance, then prints the country code and MsgManage's platform values and
 * sends one message to the game.
 */
package com.unity3d.player;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The start: launches MyInit, then plays the game scripts' part once, printing what comes back. */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void run() throws Exception {
        // Sending the log to standard output makes the game messages logged under "Unity" print
        // alongside the println lines.
        ShadowLog.stream = System.out;
        MyInit activity = Robolectric.buildActivity(MyInit.class).setup().get();

        // No GoogleIAP is made here; Instance must already be set once MyInit has started.
        GoogleIAP.Instance.InitIAP(activity, new String[] {"coins_100", "coins_500"}, true);
        GoogleIAP.Instance.Pay("coins_100");
        GoogleIAP.Instance.QueryPurchases();
        // Idling lets the consume answers posted to the main looper run before the remaining
        // output is printed.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("getCountryCode: " + GoogleIAP.Instance.getCountryCode());

        System.out.println("GetIntFromPlatform(1): " + MsgManage.GetIntFromPlatform(1));
        for (int id = 1; id <= 5; id++) {
            System.out.println("GetStringFromPlatform(" + id + "): " + MsgManage.GetStringFromPlatform(id));
        }
        MsgManage.SendPlatformMessageToUnity(1, 2, 3, 4, "hello", "from", "platform");
    }
}
