package device;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/** Takes the place of the host's own stand-in for TabHost.TabSpec, so that the real code runs. */
@Implements(TabHost.TabSpec.class)
public class TabSpecShadow
{
}
