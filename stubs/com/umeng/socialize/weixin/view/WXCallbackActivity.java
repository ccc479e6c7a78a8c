package com.umeng.socialize.weixin.view;

import android.app.Activity;

/**
 * Stand-in for Umeng share's WeChat callback screen (not served): a plain activity; Umeng's own
 * handling of WeChat's answer, which shares nothing here, is left out.
 */
public class WXCallbackActivity extends Activity {
}
