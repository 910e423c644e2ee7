// Stand-in for the Cocos engine's CocosActivity, which no registry serves: a plain Activity.
package com.cocos.lib;

import android.app.Activity;

public class CocosActivity extends Activity {
}
