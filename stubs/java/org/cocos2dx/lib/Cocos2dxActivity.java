/* Stand-in for the Cocos2d-x engine's Cocos2dxActivity (org.cocos2dx.lib, not served): a game engine is not rebuilt;
 * this plain Activity lets the game activities (and the JniHelper natives of stubs/native) run. */
package org.cocos2dx.lib;

import android.app.Activity;

/**
 * No GL view or engine starts here.
 */
public class Cocos2dxActivity extends Activity {
}
