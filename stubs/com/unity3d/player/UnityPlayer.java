// Stand-in for the Unity engine's UnityPlayer: the view the game would render into (a plain
// FrameLayout the host activity adds its own views to), and the message channel to the game's
// scripts, which prints each message as one line: UnitySendMessage <object> <method> <message>.
package com.unity3d.player;

import android.content.Context;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {

    public UnityPlayer(Context context) {
        super(context);
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        System.out.println("UnitySendMessage " + gameObject + " " + method + " " + message);
    }
}
