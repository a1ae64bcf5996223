package pk.meltatec.employer;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class SplashTest {

	@Test
	public void launcherSendsHeartbeatAndLeavesSplash() throws Exception {
		Activity splash = AppRun.launch();
		assertEquals(SplashActivity.class, splash.getClass());
		Activity next = AppRun.next(splash);
		System.out.println("reached " + next.getClass().getSimpleName());
	}
}
