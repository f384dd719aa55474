/*
 * Message bridge between a Unity game and Android. The static Get*FromPlatform methods return app
 * or device values chosen by a numeric ID. SendPlatformMessageToUnity packs numbers and strings
 * into JSON and delivers them to the OnMessage method of the PlatformObject GameObject. Init must
 * store the activity before any ID that reads the package manager, content resolver or resources;
 * MyInit does this in onCreate.
 */
package com.unity3d.player;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class MsgManage
{
    public static String TAG = MsgManage.class.getSimpleName();
    /**
     * Set by Init and null until then; SendUnityMessageToPlatform logs and returns while it is
     * null.
     */
    private static UnityPlayerActivity m_Activity = null;
    private static String m_PlatformObject = "PlatformObject";
    private static String m_MethodName = "OnMessage";
    public static final int PLATFORM_MSG_WXLOGIN = 4;
    public static final int PLATFORM_MSG_ShowVideo = 5;
    public static final int PLATFORM_MSG_WXLOGININVITE = 6;
    public static final int PLATFORM_MSG_WXLOGINCALLBACK = 7;
    public static final int PLATFORM_MSG_ShowVideoCALLBACK = 8;
    public static final int PLATFORM_MSG_INVITECALLBACK = 9;
    public static final int PLATFORM_MSG_UMENGMSG = 12;
    public static final int PLATFORM_MSG_ISVIDEOPLAY = 13;

    public static void Init(UnityPlayerActivity Activity)
    {
        m_Activity = Activity;
    }

    public static void SendUnityMessageToPlatform(int iMsgId, int iPararm1, int iPararm2, int iPararm3, int iPararm4,
                                                  String iPararm5, String iPararm6, String iPararm7,String iPararm8) {
        if (m_Activity == null)
        {
            Log.e(TAG,"m_Activity is null");
            return ;
        }
        // Every case breaks with no action, so only the null-activity check has an effect.
        switch(iMsgId)
        {
            case PLATFORM_MSG_WXLOGIN:
                break;
            default:
                break;
        }
    }

    public static void SendPlatformMessageToUnity(int iMsgId, int iPararm1, int iPararm2, int iPararm3,
                                                  String strParam1, String strParam2, String strParam3) {
        String strJson = GetJsonStr(iMsgId, iPararm1, iPararm2, iPararm3, strParam1, strParam2, strParam3);
        UnityPlayer.UnitySendMessage(m_PlatformObject, m_MethodName, strJson);
    }

    /**
     * Keys match the parameter names, iPararm spelling included, so the receiver must read those
     * exact keys. A null string parameter leaves its key out, and a JSONException yields an empty
     * string, which is still sent.
     */
    public static String GetJsonStr(int iMsgId, int iPararm1, int iPararm2, int iPararm3, String strParam1, String strParam2, String strParam3)
    {
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("iMsgId", iMsgId);
            jsonObj.put("iPararm1", iPararm1);
            jsonObj.put("iPararm2", iPararm2);
            jsonObj.put("iPararm3", iPararm3);
            jsonObj.put("strParam1", strParam1);
            jsonObj.put("strParam2", strParam2);
            jsonObj.put("strParam3", strParam3);
            return jsonObj.toString();
        }
        catch(JSONException e) {
        }
        return "";
    }

    //游戏调用的接口
    public static int GetIntFromPlatform(int iMsgId) throws PackageManager.NameNotFoundException
    {
        // ID 1 returns the app's versionCode and needs Init first; any other ID returns 0.
        int res = 0;

        switch(iMsgId)
        {
            case 1:
                PackageInfo pi = m_Activity.getPackageManager().getPackageInfo(m_Activity.getPackageName(), 0);
                res = pi.versionCode;
                break;
            default:
                break;
        }
        return res;
    }

    public static long GetLongFromPlatform2(int iMsgId, int iPararm1, int iPararm2, int iPararm3, int iPararm4, String iPararm5, String iPararm6, String iPararm7, String iPararm8) {
        return 0;
    }
    /**
     * No ID is handled, so the result is 0 for every input.
     */
    public static long GetLongFromPlatform(int iMsgId) {
        long res = 0;
        switch (iMsgId) {
            default:
                break;
        }
        return res;
    }
    /**
     * Logs the ID and returns false for every input.
     */
    public static boolean GetBoolFromPlatform(int iMsgId) {
        boolean res = false;
        System.out.println("hhh GetBoolFromPlatform"+iMsgId);
        switch (iMsgId) {
            default:
                break;
        }
        return res;
    }
    public static String GetStringFromPlatform(int iMsgId) throws PackageManager.NameNotFoundException {
        // IDs: 1 version name, 2 device model, 3 Android release string, 4 the ANDROID_ID setting,
        // 5 the country of the activity's locale; other IDs give an empty string. IDs 1, 4 and 5
        // need Init first.
        String res = "";

        switch(iMsgId)
        {
            case 1:
                PackageManager packageManager = m_Activity.getPackageManager();
                PackageInfo packageInfo = packageManager.getPackageInfo(m_Activity.getPackageName(), 0);
                res = packageInfo.versionName;
                System.out.println("game veidion is " + res);
                break;
            case 2:
                res = Build.MODEL;
                break;
            case 3:
                res = Build.VERSION.RELEASE;
                break;
            case 4:
                res = Settings.Secure.getString(m_Activity.getContentResolver(), Settings.Secure.ANDROID_ID);
                break;
            case 5:
                res = m_Activity.getResources().getConfiguration().locale.getCountry();
                break;
            default:
                break;
        }
        System.out.println("GetStringFromPlatform type "+iMsgId+" str "+res);
        return res;
    }
}
