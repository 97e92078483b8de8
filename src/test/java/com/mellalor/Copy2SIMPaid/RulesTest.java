/*
 * Checks the rules the jobs rest on: reading and writing the /X phone-type postfix, how contacts
 * compare and are cut for the SIM, and removing duplicates from a sorted list. It also covers the
 * error paths: a full SIM, group visibility from saved settings, a refused permission, airplane
 * mode and a refused edit. Two tests change the card's capacity or name length before launching.
 */
package com.mellalor.Copy2SIMPaid;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import device.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules that the jobs rest on, and their error paths. */
public class RulesTest extends AppDriver
{
	/**
	 * Joins the parsed name and type as name|type, so one assertion checks both.
	 */
	static String pair(String name)
	{
		NamePhoneTypePair p = new NamePhoneTypePair(name);
		return p.name + "|" + p.phoneType;
	}

	@Test
	public void namePhoneTypePairParsesAndExportsThePostfix()
	{
		// A lower-case /w gives TYPE_WORK, /O gives TYPE_MOBILE, and an unknown letter such as Z
		// gives TYPE_OTHER.
		assertEquals("Bob|" + Phone.TYPE_WORK, pair("Bob/w"));
		assertEquals("Ann|" + Phone.TYPE_MOBILE, pair("Ann/O"));
		assertEquals("Hal|" + Phone.TYPE_HOME, pair("Hal/H"));
		assertEquals("X|" + Phone.TYPE_OTHER, pair("X/Z"));
		assertEquals("Joe|" + Phone.TYPE_OTHER, pair("Joe"));
		// A bare postfix leaves an empty name, and null gives an empty name with TYPE_OTHER.
		assertEquals("|" + Phone.TYPE_MOBILE, pair("/M"));
		assertEquals("|" + Phone.TYPE_OTHER, pair(null));
		assertEquals("Bob/W", new NamePhoneTypePair("Bob", Phone.TYPE_WORK).exportNameWithPhoneType());
		// TYPE_OTHER is exported with no postfix.
		assertEquals("Bob", new NamePhoneTypePair("Bob", Phone.TYPE_OTHER).exportNameWithPhoneType());
	}

	@Test
	public void myContactOrdersComparesAndNormalizesAsTheSimKeepsEntries()
	{
		// The limit and the postfix flag are static and shared, so they are set here, and the flag
		// is put back to false at the end.
		MyContact.set_max_sim_contact_len(12, RuntimeEnvironment.getApplication());
		Copy2SIM.usePostfixWhenCopyToSIM = false;
		MyContact phone = new MyContact("Alexandra Longname", "5551234", Phone.TYPE_MOBILE);
		// The phone type is ignored in comparing: Bob/W parses to Bob and equals a home Bob.
		assertEquals(0, new MyContact("Bob/W", "1").compareTo(new MyContact("Bob", "1", Phone.TYPE_HOME)));
		// The locale collator puts amy before Bob, although lower-case a comes after B in plain
		// character order.
		assertTrue(new MyContact("amy", "9", 0).compareTo(new MyContact("Bob", "1", 0)) < 0);
		assertTrue(new MyContact("Bob", "1", 0).compareTo(new MyContact("Bob", "2", 0)) < 0);

		// Normalizing cuts the name to 12 characters, Alexandra Lo, and strips 555-12 34 to
		// 5551234. The full name still equals that entry because compareTo cuts both names to 12.
		MyContact written = new MyContact(phone.name, "555-12 34", phone.phoneType).normalizeContact(false);
		assertEquals("Alexandra Lo|5551234|" + Phone.TYPE_MOBILE, written.name + "|" + written.phone + "|" + written.phoneType);
		assertEquals(0, phone.compareTo(new MyContact(written.name, "5551234")));

		Copy2SIM.usePostfixWhenCopyToSIM = true;
		// With the postfix the name is cut to 12 - 2 = 10 characters, Alexandra and a space, and
		// exported with /M. Parsing that back gives the same name, so the two compare equal.
		written = phone.normalizeContact(true);
		assertEquals("Alexandra /M", written.nameWithType());
		assertEquals(0, new MyContact(written.name, "5551234").compareTo(new MyContact(written.nameWithType(), "5551234")));
		Copy2SIM.usePostfixWhenCopyToSIM = false;
	}

	@Test
	public void removeDuplicationKeepsOneOfEachNumberPerName()
	{
		// removeDuplicationFromSortedArray is called on the running activity, so the app is
		// launched first.
		launch();
		ArrayList<MyContact> sorted = new ArrayList<>(Arrays.asList(new MyContact("Ann", "1", 0), new MyContact("Carl", "0123", 1),
				new MyContact("Carl", "0123", 2), new MyContact("Carl", "999", 2), new MyContact("Dan", "0123", 2)));
		StringBuilder kept = new StringBuilder();
		for (MyContact c : app.removeDuplicationFromSortedArray(sorted))
			kept.append(c.displayText()).append(";");
		// Carl's two 0123 entries differ only in type, so one is dropped. Carl's 999 and Dan's
		// 0123 are kept.
		assertEquals("Ann  1;Carl  0123;Carl  999;Dan  0123;", kept.toString());
	}

	@Test
	public void deletingOneOfSeveralSameSimEntriesPutsTheOthersBack()
	{
		device.addSimEntry("Eve", "666");
		device.addSimEntry("Eve", "666");
		launch();
		// Row 1 is an Eve. The card's delete removes every entry that the selection matches, so
		// one Eve surviving means the app wrote the other back.
		longPress(1, DELETE_ONE);
		assertEquals(Arrays.asList("Bob/W;5550000", "Eve;666"), device.sim.entries());
		assertEquals("[SIM(2)] Phone(2)", screen()[0]);
	}

	@Test
	public void copyingStopsWhenTheSimIsFullAndCountsDuplicates()
	{
		device.phoneBook.addPhone(device.phoneBook.addContact("Bob"), "5550000", Phone.TYPE_MOBILE);
		// Beside Bob/W there is room for one more entry. Alice is written, the phone-book Bob
		// matches Bob/W because the type is ignored, and Carl does not fit.
		device.sim.capacity = 2;
		launch();
		menu(COPY);
		assertEquals("1 contacts copied, 1 already on the SIM card; the SIM card is full.", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("Bob/W;5550000", "Alice Smiths;5551234"), device.sim.entries());
		device.showTab(1);
		// Row 2 of the sorted phone tab is Carl.
		longPress(2, COPY_ONE);
		assertEquals("The SIM card is full or locked.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void groupVisibilitySavedInTheSettingsOverridesTheProviders()
	{
		// The keys are group ids and the values their visibility, so Friends is hidden and Work
		// shown. Alice drops out, Dave appears, and Carl, who is in no group, stays.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("1", 0).putInt("2", 1).commit();
		launch();
		device.showTab(1);
		assertEquals(Arrays.asList("SIM(1) [Phone(2)]", "  Carl  0123", "  Dave  777"), device.screen());
	}

	@Test
	public void refusedPermissionShowsAToastAndCloses()
	{
		Copy2SIM refused = device.launch(false);
		assertEquals("Access to the contacts was denied.", ShadowToast.getTextOfLatestToast());
		assertTrue(refused.isFinishing());
	}

	@Test
	public void airplaneModeShowsAnAlertWhoseOkCloses()
	{
		ShadowSettings.setAirplaneMode(true);
		launch();
		AlertDialog alert = (AlertDialog) ShadowDialog.getShownDialogs().get(0);
		assertEquals("Airplane mode is on: the SIM card cannot be reached.", shadowOf(alert).getMessage().toString());
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Device.settle();
		// OK on the alert finishes the activity.
		assertTrue(app.isFinishing());
	}

	@Test
	public void editOkReportsFailureWhenTheSimRefusesTheNewEntry()
	{
		// A 5-character name limit makes the card refuse Bobby Brown, so the update fails.
		device.sim.nameLength = 5;
		launch();
		longPress(0, EDIT_ONE);
		ShadowActivity.IntentForResult started = shadowOf(app).getNextStartedActivityForResult();
		EditContactActivity edit = Robolectric.buildActivity(EditContactActivity.class, started.intent).setup().get();
		((EditText) edit.findViewById(R.id.NameEditText)).setText("Bobby Brown");
		edit.findViewById(R.id.ok_button).performClick();
		assertEquals("The SIM contact could not be updated.", ShadowToast.getTextOfLatestToast());
	}
}
