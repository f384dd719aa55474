/*
 * Unity activity subclass that registers itself with MsgManage once created.
 */
package com.unity3d.player;

import android.os.Bundle;

public class MyInit extends UnityPlayerActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MsgManage.Init(this);
    }
}
