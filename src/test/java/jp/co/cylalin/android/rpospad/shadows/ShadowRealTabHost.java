package jp.co.cylalin.android.rpospad.shadows;

import android.widget.TabHost;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.annotation.Implements;

/** Replaces Robolectric's fake TabHost shadow so that the framework's own tab code runs. */
@Implements(TabHost.class)
public class ShadowRealTabHost extends ShadowViewGroup {
}
