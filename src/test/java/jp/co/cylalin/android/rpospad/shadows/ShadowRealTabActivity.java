package jp.co.cylalin.android.rpospad.shadows;

import android.app.TabActivity;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.annotation.Implements;

/** Replaces Robolectric's fake TabActivity shadow so that the framework's own tab code runs. */
@Implements(TabActivity.class)
public class ShadowRealTabActivity extends ShadowActivityGroup {
}
