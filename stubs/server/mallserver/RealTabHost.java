/*
 * Host configuration for Robolectric: its built-in TabHost shadow is a fake that calls the tab
 * listener for tabs that do not exist and never adds indicators to the TabWidget. These empty
 * shadows (named in robolectric.properties) take its place, so the real Android TabHost and
 * TabSpec code runs, as on a device.
 */
package mallserver;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}
}
