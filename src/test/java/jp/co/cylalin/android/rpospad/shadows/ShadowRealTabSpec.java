package jp.co.cylalin.android.rpospad.shadows;

import android.widget.TabHost;
import org.robolectric.annotation.Implements;

/** Replaces Robolectric's fake TabHost.TabSpec shadow so that the framework's own tab code runs. */
@Implements(TabHost.TabSpec.class)
public class ShadowRealTabSpec {
}
