package device;

import android.Manifest;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.app.ListFragment;
import android.widget.ListAdapter;
import android.widget.TabWidget;
import android.widget.TextView;

import com.mellalor.Copy2SIMPaid.Copy2SIM;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of running the app under Robolectric: it registers the SIM card and phone book
 * stand-ins, fills them from a plain text file, starts Copy2SIM and answers its permission prompt as
 * a user would, and waits for the app's background work. The file has one line an item:
 * <pre>
 * group   | 1 | Friends | visible        (or hidden)
 * contact | Alice Smith | 1 | 555-1234 mobile, 555 9876 work   (groups comma-separated, or none)
 * sim     | Bob/W | 5550000
 * </pre>
 */
public class Device
{
	public final SimCard sim = Robolectric.setupContentProvider(SimCard.class, "icc");
	public final PhoneBook phoneBook = Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
	public ActivityController<Copy2SIM> controller;

	public void load(Path file) throws IOException
	{
		for (String line : Files.readAllLines(file))
		{
			String[] f = line.split("\\|", -1);
			for (int i = 0; i < f.length; i++)
				f[i] = f[i].trim();
			if (f[0].equals("group"))
				phoneBook.addGroup(Long.parseLong(f[1]), f[2], f[3].equals("visible"));
			else if (f[0].equals("sim"))
				addSimEntry(f[1], f[2]);
			else if (f[0].equals("contact"))
			{
				String[] groupIds = f[2].isEmpty() ? new String[0] : f[2].split(",");
				long[] groups = new long[groupIds.length];
				for (int i = 0; i < groups.length; i++)
					groups[i] = Long.parseLong(groupIds[i].trim());
				long id = phoneBook.addContact(f[1], groups);
				for (String phone : f[3].split(","))
				{
					phone = phone.trim();
					int space = phone.lastIndexOf(' ');
					phoneBook.addPhone(id, phone.substring(0, space), phoneType(phone.substring(space + 1)));
				}
			}
		}
	}

	public void addSimEntry(String tag, String number)
	{
		ContentValues v = new ContentValues();
		v.put("tag", tag);
		v.put("number", number);
		sim.insert(Uri.parse("content://icc/adn"), v);
	}

	private static int phoneType(String word)
	{
		switch (word)
		{
			case "mobile": return Phone.TYPE_MOBILE;
			case "work": return Phone.TYPE_WORK;
			case "home": return Phone.TYPE_HOME;
			default: return Phone.TYPE_OTHER;
		}
	}

	/** Starts Copy2SIM and answers its permission prompt: granted, or denied. */
	public Copy2SIM launch(boolean grant)
	{
		controller = Robolectric.buildActivity(Copy2SIM.class).setup();
		Copy2SIM app = controller.get();
		ShadowActivity.PermissionsRequest request = shadowOf(app).getLastRequestedPermission();
		if (request != null)
		{
			int[] results = new int[request.requestedPermissions.length];
			for (int i = 0; i < results.length; i++)
				results[i] = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
			if (grant)
				shadowOf(app.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
			app.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
		}
		settle();
		return app;
	}

	/** Waits for the app's background threads, then runs what they handed to the main thread. */
	public static void settle()
	{
		for (int round = 0; round < 2; round++)
		{
			for (Thread t : Thread.getAllStackTraces().keySet())
			{
				if (t.getClass().getName().endsWith("$ProgressThread"))
				{
					try
					{
						t.join(10000);
					}
					catch (InterruptedException e)
					{
						Thread.currentThread().interrupt();
					}
				}
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** What the app shows on the open tab: its title line, then its rows. */
	public List<String> screen()
	{
		Copy2SIM app = controller.get();
		FragmentTabHost host = app.findViewById(android.R.id.tabhost);
		TabWidget tabs = host.getTabWidget();
		List<String> lines = new ArrayList<>();
		StringBuilder titles = new StringBuilder();
		for (int i = 0; i < tabs.getTabCount(); i++)
		{
			TextView title = tabs.getChildTabViewAt(i).findViewById(android.R.id.title);
			titles.append(i == host.getCurrentTab() ? "[" + title.getText() + "] " : title.getText() + " ");
		}
		lines.add(titles.toString().trim());
		ListFragment tab = (ListFragment) app.getSupportFragmentManager().findFragmentByTag(host.getCurrentTabTag());
		ListAdapter rows = tab.getListAdapter();
		for (int i = 0; i < rows.getCount(); i++)
		{
			TextView row = rows.getView(i, null, tab.getListView()).findViewById(android.R.id.text1);
			lines.add("  " + row.getText());
		}
		return lines;
	}

	/** Shows the tab and waits until it is drawn. */
	public void showTab(int index)
	{
		FragmentTabHost host = controller.get().findViewById(android.R.id.tabhost);
		host.setCurrentTab(index);
		settle();
	}
}
