/*
 * Empty subclass of BaseActivity that adds no members or overrides.
 */
package com.brinomex.videomaker.common;

import com.rythm.adslib.BaseActivity;

public class SMAppActivity extends BaseActivity {


}
