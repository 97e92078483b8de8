package device;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Takes the place of the host's own stand-in for TabHost, which skips addTab: with this empty one
 * the real TabHost code runs.
 */
@Implements(TabHost.class)
public class TabHostShadow extends ShadowViewGroup
{
}
