/*
 * Opens main through host and, each second for the given number of seconds (10 unless -Dseconds is
 * set), prints the station, play state, volume and the four label texts. Since nothing presses
 * play, main asks nothing of myradioplayer.
 */
package mb.player;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as a device would (mvn test -Dtest=start -Dseconds=N): the station stand-in, then
 * main, kept running for N seconds while it prints what main's labels show. It presses nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class start {
	@Test
	public void run() throws Exception {
		main m = host.launch();
		for (int s = Integer.getInteger("seconds", 10); s > 0; s--) {
			host.run(1000);
			System.out.println("main: station " + m._spnstations.getObject().getSelectedItem() + ", play " + m._tglplay.getChecked() + ", volume " + m._volumebar._getvalue());
			for (int i = 0; i < 4; i++)
				System.out.println("  line " + (i + 1) + ": " + m._lblstatus[i].getObject().getText());
		}
		host.finish();
	}
}
