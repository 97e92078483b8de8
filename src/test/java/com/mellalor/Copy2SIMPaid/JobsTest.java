/*
 * Runs each job of Copy2SIM end to end over the AppDriver fixture, through menus, long presses,
 * dialogs and the edit and settings screens. It then checks the toasts, the SIM entries in card
 * order and the lines of the open tab. The expected values follow from sorted lists, the default
 * 12-character SIM name limit and the separators stripped from numbers.
 */
package com.mellalor.Copy2SIMPaid;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import device.Device;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** One test a job of the app, driven as a user drives it. */
public class JobsTest extends AppDriver
{
	@Test
	public void startAsksForContactsAndListsSimAndVisiblePhoneNumbers()
	{
		launch();
		ShadowActivity.PermissionsRequest asked = shadowOf(app).getLastRequestedPermission();
		assertArrayEquals(new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS}, asked.requestedPermissions);
		// The SIM tab opens first and drops Bob's /W for display. The phone tab has Alice with
		// 555-1234 stripped to 5551234 and Carl once, and leaves out Dave, whose only group is
		// hidden.
		assertArrayEquals(new String[]{"[SIM(1)] Phone(2)", "  Bob  5550000"}, screen());
		device.showTab(1);
		assertArrayEquals(new String[]{"SIM(1) [Phone(2)]", "  Alice Smithson  5551234", "  Carl  0123"}, screen());
	}

	@Test
	public void copyAllWritesEachContactOnceAndReportsDuplicates()
	{
		launch();
		menu(COPY);
		assertEquals("2 contacts copied to the SIM card.", ShadowToast.getTextOfLatestToast());
		// New entries follow Bob in sorted order. Alice Smithson is cut to 12 characters, Alice
		// Smiths, and no type postfix is added because that setting starts off.
		assertEquals(Arrays.asList("Bob/W;5550000", "Alice Smiths;5551234", "Carl;0123"), device.sim.entries());
		assertEquals("[SIM(3)] Phone(2)", screen()[0]);
		menu(COPY);
		// The second copy finds both contacts on the card by their cut names and numbers, so it
		// writes nothing.
		assertEquals("0 contacts copied, 2 already on the SIM card.", ShadowToast.getTextOfLatestToast());
		assertEquals(3, device.sim.entries().size());
		// two names the SIM cuts to the same one, with the same number, at the end of the list
		device.phoneBook.addPhone(device.phoneBook.addContact("Zachary Thompson"), "0800", Phone.TYPE_HOME);
		device.phoneBook.addPhone(device.phoneBook.addContact("Zachary Thomas"), "0800", Phone.TYPE_HOME);
		menu(REFRESH);
		menu(COPY);
		// Both Zachary names cut to Zachary Thom and share a number, so only one is written. The
		// phone tab still lists both, which gives Phone(4) beside SIM(4).
		assertEquals("1 contacts copied, 2 already on the SIM card.", ShadowToast.getTextOfLatestToast());
		assertEquals("[SIM(4)] Phone(4)", screen()[0]);
	}

	@Test
	public void copySelectedWritesTheTickedRowsAndClearsTheTicks()
	{
		launch();
		device.showTab(1);
		// Row 1 of the sorted phone tab is Carl, so only Carl;0123 is written.
		tick(list("tab_phone"), 1);
		menu(COPY_SELECTED);
		assertEquals("1 contacts copied to the SIM card.", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("Bob/W;5550000", "Carl;0123"), device.sim.entries());
		assertEquals("SIM(2) [Phone(2)]", screen()[0]);
		assertEquals(0, list("tab_phone").getCheckedItemCount());
	}

	@Test
	public void copyOneContactFromItsLongPressMenu()
	{
		launch();
		device.showTab(1);
		// Row 0 of the phone tab is Alice. The second press finds her already on the card and
		// writes nothing.
		longPress(0, COPY_ONE);
		assertEquals("Contact copied to the SIM card.", ShadowToast.getTextOfLatestToast());
		assertEquals("SIM(2) [Phone(2)]", screen()[0]);
		longPress(0, COPY_ONE);
		assertEquals("The contact is already on the SIM card.", ShadowToast.getTextOfLatestToast());
		assertEquals(2, device.sim.entries().size());
	}

	@Test
	public void deleteAllAsksFirstAndEmptiesTheSim()
	{
		device.addSimEntry("Eve", "666");
		launch();
		menu(DELETE_ALL);
		// The negative button leaves both entries in place.
		confirm(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(2, device.sim.entries().size());
		menu(DELETE_ALL);
		confirm(DialogInterface.BUTTON_POSITIVE);
		assertEquals("2 contacts deleted from the SIM card.", ShadowToast.getTextOfLatestToast());
		assertTrue(device.sim.entries().isEmpty());
		assertArrayEquals(new String[]{"[SIM(0)] Phone(2)"}, screen());
		// With the card unreadable, its query throws, and the app reports the failure in an alert
		// dialog.
		device.sim.unreadable = true;
		menu(DELETE_ALL);
		confirm(DialogInterface.BUTTON_POSITIVE);
		assertEquals("The SIM card cannot be read on this phone.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void deleteSelectedRemovesTheTickedSimRows()
	{
		device.addSimEntry("Eve", "666");
		// A name holding an apostrophe checks that the delete still matches a name with a quote in
		// it.
		device.addSimEntry("O'Brien", "777");
		launch();
		// The SIM tab sorts its rows as Bob, Eve, O'Brien, so rows 1 and 2 are Eve and O'Brien.
		tick(list("tab_sim"), 1);
		tick(list("tab_sim"), 2);
		menu(DELETE_SELECTED);
		confirm(DialogInterface.BUTTON_POSITIVE);
		assertEquals("2 contacts deleted from the SIM card.", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("Bob/W;5550000"), device.sim.entries());
		assertArrayEquals(new String[]{"[SIM(1)] Phone(2)", "  Bob  5550000"}, screen());
	}

	@Test
	public void deleteOneSimContactFromItsLongPressMenu()
	{
		launch();
		longPress(0, DELETE_ONE);
		assertTrue(device.sim.entries().isEmpty());
		assertArrayEquals(new String[]{"[SIM(0)] Phone(2)"}, screen());
	}

	@Test
	public void editReplacesTheSimEntryOnOkAndKeepsItOnCancel()
	{
		device.addSimEntry("Zed", "9");
		launch();
		// Row 0 of the SIM tab is Bob. Robolectric only records the started intent, so the edit
		// screen is built here from that intent.
		longPress(0, EDIT_ONE);
		ShadowActivity.IntentForResult started = shadowOf(app).getNextStartedActivityForResult();
		EditContactActivity edit = Robolectric.buildActivity(EditContactActivity.class, started.intent).setup().get();
		edit.findViewById(R.id.cancel_button).performClick();
		assertEquals(Arrays.asList("Bob/W;5550000", "Zed;9"), device.sim.entries());

		edit = Robolectric.buildActivity(EditContactActivity.class, started.intent).setup().get();
		EditText name = edit.findViewById(R.id.NameEditText);
		// The edit screen gets the name without its /W postfix.
		assertEquals("Bob", name.getText().toString());
		assertEquals("5550000", ((EditText) edit.findViewById(R.id.PhoneNumEditText)).getText().toString());
		name.setText("Zoe Anne Long Name");
		// The name field keeps at most 12 characters, so Zoe Anne Long Name becomes Zoe Anne Lon.
		assertEquals("Zoe Anne Lon", name.getText().toString());
		edit.findViewById(R.id.ok_button).performClick();
		assertEquals("SIM contact updated (1).", ShadowToast.getTextOfLatestToast());
		// Robolectric does not return the edit screen's result to the caller, so it is passed back
		// by hand before the lists are checked.
		shadowOf(app).receiveResult(started.intent, shadowOf(edit).getResultCode(), null);
		Device.settle();
		// Bob/W is gone and the new entry comes after Zed in card order. It has no postfix because
		// that setting is off.
		assertEquals(Arrays.asList("Zed;9", "Zoe Anne Lon;5550000"), device.sim.entries());
		assertArrayEquals(new String[]{"[SIM(2)] Phone(2)", "  Zed  9", "  Zoe Anne Lon  5550000"}, screen());
	}

	@Test
	public void settingsSaveGroupsPostfixAndNameLengthAndReadTheListsAgain()
	{
		launch();
		menu(SETTINGS);
		Intent started = shadowOf(app).getNextStartedActivityForResult().intent;
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, started).setup().get();
		ListView groups = settings.findViewById(R.id.selectgroup);
		// Row 1 of the group list is Work, the hidden group.
		MyCheckBox work = groups.getAdapter().getView(1, null, groups).findViewById(R.id.checkBox);
		assertFalse(work.isChecked());
		work.performClick();
		// This click turns the postfix on, as the copied names below show.
		settings.findViewById(R.id.postfixcheckbox).performClick();
		((NumberPicker) settings.findViewById(R.id.numberPicker)).setValue(11);
		settings.findViewById(R.id.ok_button).performClick();
		shadowOf(app).receiveResult(started, shadowOf(settings).getResultCode(), null);
		Device.settle();
		// Dave's Work group is now visible, which brings the phone tab to three rows.
		assertEquals("[SIM(1)] Phone(3)", screen()[0]);
		menu(COPY);
		// A limit of 11 less the two postfix characters cuts Alice Smithson to 9 characters, Alice
		// Smi, which is written as Alice Smi/M. Carl's kept 0123 number is his home one, so he
		// gets /H.
		assertEquals(Arrays.asList("Bob/W;5550000", "Alice Smi/M;5551234", "Carl/H;0123", "Dave/W;777"), device.sim.entries());
	}

	@Test
	public void refreshReadsBothListsAgain()
	{
		launch();
		device.phoneBook.addPhone(device.phoneBook.addContact("Fay"), "42", Phone.TYPE_HOME);
		device.addSimEntry("Eve", "666");
		// Both lists pick up entries added while the app ran: Eve on the SIM and Fay in the phone
		// book.
		menu(REFRESH);
		assertEquals("[SIM(2)] Phone(3)", screen()[0]);
	}

	@Test
	public void aboutShowsTheVersionAndTheFeedbackText()
	{
		launch();
		menu(ABOUT);
		ShadowAlertDialog about = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("Copy to SIM Card (Ads Free) v1.0", about.getTitle().toString());
		assertEquals(app.getString(R.string.feedback_message), about.getMessage().toString());
	}

	@Test
	public void tabsSwitchListsAndMenusAndSurviveARestart()
	{
		launch();
		RoboMenu menu = options();
		// The SIM tab offers deleting ticked rows, and the phone tab offers copying them.
		assertTrue(menu.findItem(DELETE_SELECTED).isVisible());
		assertFalse(menu.findItem(COPY_SELECTED).isVisible());
		device.showTab(1);
		menu = options();
		assertFalse(menu.findItem(DELETE_SELECTED).isVisible());
		assertTrue(menu.findItem(COPY_SELECTED).isVisible());
		// Recreating the activity replaces it, so app is read again from the controller. The phone
		// tab must still be the one open.
		device.controller.recreate();
		Device.settle();
		app = device.controller.get();
		assertArrayEquals(new String[]{"SIM(1) [Phone(2)]", "  Alice Smithson  5551234", "  Carl  0123"}, screen());
	}
}
