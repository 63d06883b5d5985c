/*
 * Stand-in for the Unity engine's player class, which is not rebuilt here: it holds only the
 * activity that the game runs in, which the engine sets and WebViewBanner reads.
 */
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
    public static Activity currentActivity;
}
