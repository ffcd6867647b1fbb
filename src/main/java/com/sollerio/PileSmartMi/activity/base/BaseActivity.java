package com.sollerio.PileSmartMi.activity.base;

/**
 * Base of MainActivity; everything it uses comes from the nate base activity.
 */
public abstract class BaseActivity extends com.nate.customlibrary.baseui.BaseActivity {
}
