package device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Paths;

/**
 * Starts the app as the device would, on the phone book and SIM card of the file that
 * -Dphonebook names, and prints each tab as the app shows it (see README.md).
 */
@RunWith(RobolectricTestRunner.class)
public class Start
{
	@Test
	public void start() throws Exception
	{
		Device device = new Device();
		device.load(Paths.get(System.getProperty("phonebook", "phonebook.txt")));
		device.launch(true);
		for (int tab = 0; tab < 2; tab++)
		{
			device.showTab(tab);
			for (String line : device.screen())
				System.out.println(line);
		}
	}
}
