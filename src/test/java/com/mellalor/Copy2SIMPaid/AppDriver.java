/*
 * Sets up, before each test, a fresh device with a fixed phone book and SIM card. It gives the
 * tests short calls that act as a user and then read back the open tab. Every call that starts
 * work ends with Device.settle, so the next assertion sees the result. launch must run before any
 * helper that uses app.
 */
package com.mellalor.Copy2SIMPaid;

import android.app.AlertDialog;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.app.ListFragment;
import android.view.ContextMenu;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import device.Device;

import static org.junit.Assert.assertTrue;

/** Starts the app on the device stand-ins and drives it as a user does. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppDriver
{
	// the options menu's item ids in Copy2SIM
	static final int COPY = 0, DELETE_ALL = 1, ABOUT = 2, SETTINGS = 4, REFRESH = 5, COPY_SELECTED = 7, DELETE_SELECTED = 8;
	// the long-press menus' item ids in the two tabs
	static final int DELETE_ONE = 10, COPY_ONE = 11, EDIT_ONE = 12;

	Device device;
	Copy2SIM app;

	/**
	 * A new Device per test builds new providers, so no entry carries over from one test to the
	 * next.
	 */
	@Before
	public void fill()
	{
		device = new Device();
		device.phoneBook.addGroup(1, "Friends", true);
		device.phoneBook.addGroup(2, "Work", false);
		// Alice is in the visible group, while Dave is only in the hidden one, so the phone tab
		// leaves Dave off until his group is shown.
		device.phoneBook.addPhone(device.phoneBook.addContact("Alice Smithson", 1), "555-1234", Phone.TYPE_MOBILE);
		device.phoneBook.addPhone(device.phoneBook.addContact("Dave", 2), "777", Phone.TYPE_WORK);
		long carl = device.phoneBook.addContact("Carl");
		// Carl's two numbers differ only by a space, so once separators are stripped the phone tab
		// lists him once, as 0123.
		device.phoneBook.addPhone(carl, "0123", Phone.TYPE_HOME);
		device.phoneBook.addPhone(carl, "01 23", Phone.TYPE_MOBILE);
		device.addSimEntry("Bob/W", "5550000");
	}

	Copy2SIM launch()
	{
		return app = device.launch(true);
	}

	/** the options menu as the app shows it now */
	RoboMenu options()
	{
		RoboMenu menu = new RoboMenu(app);
		// Both calls run, as when Android shows the menu, so items hidden for the open tab are
		// hidden here too.
		app.onCreateOptionsMenu(menu);
		app.onPrepareOptionsMenu(menu);
		return menu;
	}

	void menu(int id)
	{
		RoboMenu menu = options();
		// onOptionsItemSelected would act on a hidden item as well, so this check keeps the tests
		// to what a user can press.
		assertTrue(menu.findItem(id).isVisible());
		app.onOptionsItemSelected(menu.findItem(id));
		Device.settle();
	}

	void longPress(final int position, int id)
	{
		// The info's position and id are both the row index, so position 0 is the first row of the
		// open tab's sorted list.
		app.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, new RoboMenuItem(id) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo()
			{
				return new AdapterView.AdapterContextMenuInfo(null, position, position);
			}
		});
		Device.settle();
	}

	void confirm(int button)
	{
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(button).performClick();
		Device.settle();
	}

	ListView list(String tab)
	{
		return ((ListFragment) app.getSupportFragmentManager().findFragmentByTag(tab)).getListView();
	}

	void tick(ListView list, int position)
	{
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	String[] screen()
	{
		return device.screen().toArray(new String[0]);
	}

}
