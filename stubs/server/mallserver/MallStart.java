/*
 * The README's start command, the host's part that Android's launcher plays on a device:
 * it starts the content-server stand-in with the sample content, launches the app from
 * SplashScreen under Robolectric, follows it into AppMainTabActivity and prints what each of
 * the five tabs shows, then the push registration the server received. Run it with: mvn -q test -Dtest=MallStart -Dsurefire.failIfNoSpecifiedTests=false
 */
package mallserver;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.lorvebex.marinasquareapp.R;
import com.lorvebex.marinasquareapp.base.AppMainTabActivity;
import com.lorvebex.marinasquareapp.base.SplashScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

@RunWith(RobolectricTestRunner.class)
public class MallStart {

	/** Runs the main looper until value gives something, for at most a minute. */
	public static <T> T waitFor(Supplier<T> value) throws InterruptedException {
		long end = System.currentTimeMillis() + 60000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			T v = value.get();
			if (v != null)
				return v;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			Thread.sleep(20);
		}
	}

	/** Starts SplashScreen with intent and returns the intent it starts the main tabs with. */
	public static Intent splash(Intent intent) throws InterruptedException {
		ActivityController<SplashScreen> splash = Robolectric.buildActivity(SplashScreen.class, intent).setup();
		return waitFor(() -> shadowOf(splash.get()).getNextStartedActivity());
	}

	/** Launches the app as the launcher does and follows it into the main tabs. */
	public static AppMainTabActivity launch(Intent intent) throws InterruptedException {
		return Robolectric.buildActivity(AppMainTabActivity.class, splash(intent)).setup().get();
	}

	/** The texts a person sees in a view: labels, then each list row's labels joined. */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		if (view.getVisibility() != View.VISIBLE)
			return out;
		if (view instanceof ListView) {
			ListView list = (ListView) view;
			ListAdapter adapter = list.getAdapter();
			for (int i = 0; adapter != null && i < adapter.getCount(); i++)
				out.add(String.join(" | ", texts(adapter.getView(i, null, list))));
		} else if (view instanceof TextView) {
			String text = ((TextView) view).getText().toString();
			if (!text.isEmpty())
				out.add(text);
		} else if (view instanceof ViewGroup && !(view instanceof TabWidget)) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++)
				out.addAll(texts(group.getChildAt(i)));
		}
		return out;
	}

	@Test
	public void start() throws Exception {
		try (MallServer server = MallServer.withSampleContent()) {
			AppMainTabActivity app = launch(new Intent(Intent.ACTION_MAIN));
			TabWidget tabs = app.findViewById(android.R.id.tabs);
			for (int tab = 0; tab < tabs.getTabCount(); tab++) {
				app.setCurrentTab(tab);
				shadowOf(Looper.getMainLooper()).idle();
				System.out.println("== " + ((TextView) tabs.getChildTabViewAt(tab).findViewById(R.id.tab_text)).getText());
				for (String line : texts(app.findViewById(R.id.realtabcontent)))
					System.out.println("   " + line);
			}
			System.out.println("== Push registration received: " + waitFor(() -> server.registrations.isEmpty() ? null : server.registrations.get(0)));
		}
	}
}
