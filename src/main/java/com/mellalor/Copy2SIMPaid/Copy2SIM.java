/*
 * Shows the SIM card's phonebook and the phone's contacts in two tabs, and copies phone contacts
 * onto the SIM or deletes SIM entries. Each long operation runs in a ProgressThread chosen by
 * nThreadID; it fills the tmp lists and the counters, then posts Messages whose "total" value
 * drives the progress dialog. The handler runs on the UI thread. When "total" reaches the dialog's
 * max minus one, it stops the thread, shows a result toast or error dialog, and merges or removes
 * entries in simContactList and phoneContactsList. After that it refreshes both fragments and the
 * tab titles. SIM writes are checked by counting the SIM rows before and after each insert or
 * delete, because the provider call's own result is not used. mContextResolver and preferences are
 * set in onCreate, and the static SIM helpers need both.
 */
package com.mellalor.Copy2SIMPaid;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.telephony.PhoneNumberUtils;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;
import java.util.UnknownFormatConversionException;

/**
 * The activity owns the tab host, the progress dialog and the worker thread. Its static lists,
 * flags and helpers are shared with the fragments and with the static SIM methods, so they stay
 * valid across instances.
 */
public class Copy2SIM extends FragmentActivity {

    //names of menu items
    private static final int MENU_COPY_TO_SIM = 0;
    /**
     * These ids, together with MENU_COPY_TO_SIM, serve both as menu item ids and as
     * ProgressThread.nThreadID values, and MENU_SETTINGS is also the activity request code. The
     * value 3 is left out because READ_PHONE_CONTACTS_IN_PROGRESS uses it in the same nThreadID
     * dispatch, so the two sets must not collide.
     */
    private static final int MENU_DELETE_ALL_SIM_CONTACTS = 1;
    private static final int MENU_ABOUT = 2;
    private static final int MENU_SETTINGS = 4;
    private static final int MENU_REFRESH = 5;
    private static final int MENU_ONLY_SHOW_DIFFERENT = 6;
    private static final int MENU_COPY_SELECTED = 7;
    private static final int MENU_DELETE_SELECTED_FROM_SIM = 8;

    /**
     * These are the results of AddaSIMContact. A duplicate is reported as -1, which is the same
     * value ReplaceSIMContacts returns when the old entry could not be deleted.
     */
    private static final int COPY_TO_SIM_CARD_DUPLICATED = -1;
    static final int COPY_TO_SIM_CARD_SUCCESSFUL = 1; //return 1 if one entry gets successfully
    static final int COPY_TO_SIM_CARD_FAILED = 0; //return 0 if one entry get failed

    //Message Handler id
    private static final int READ_PHONE_CONTACTS_IN_PROGRESS = 3;

    /**
     * These are About-dialog title prefixes; the installed versionName is appended after them, and
     * Debug.adsSupportVersion picks which one is used.
     */
    static final String paidVersionString = "Copy to SIM Card (Ads Free) v";
    static final String freeVersionString = "Copy to SIM Card  v";

    /**
     * This is set once in onCreate. All static SIM and contact queries below go through it, so
     * they must not run before the activity is created.
     */
    private static ContentResolver mContextResolver;
    /**
     * The worker thread fills these scratch lists, and the handler on the UI thread merges them
     * into the shown lists once the operation finishes.
     */
    private static ArrayList<MyContact> tmpphoneContactsList = new ArrayList<>();
    private static ArrayList<MyContact> tmpsimContactList = new ArrayList<>();

    /**
     * These lists back the two tabs and are kept sorted with theCustomComparator. Positions
     * checked in the list views are used directly as indexes into them.
     */
    static ArrayList<MyContact> simContactList = new ArrayList<>();
    static ArrayList<MyContact> phoneContactsList = new ArrayList<>();

    /**
     * This holds the contacts whose SIM delete removed at least one row during a delete-selected
     * run; the handler then removes them from simContactList.
     */
    private static ArrayList<MyContact> delList = new ArrayList<>();

    /**
     * A null first argument sorts before anything and a null second argument sorts after.
     * Otherwise MyContact.compareTo decides, and this comparator is used for every sort and for
     * the ordering that insertOneEntryIntoSIMContactList assumes.
     */
    static final Comparator<MyContact> theCustomComparator = new Comparator<MyContact>() {
        @Override
        public int compare(MyContact u1, MyContact u2) {
            if (u1 == null)
                return -1;
            if (u2 == null)
                return 1;
            return u1.compareTo(u2);
        }
    };

    /**
     * This is the most recent worker. The handler reads its nThreadID to decide which completion
     * branch to run, so it must not be replaced while a run is still posting messages.
     */
    private ProgressThread progressThread = null;

    /**
     * A new dialog is created for each operation. Its max starts at 0, the worker sets it, and the
     * handler compares progress against it.
     */
    private ProgressDialog progressDialog = null;

    /**
     * These counters are reset at the start of every run() and reported in the completion toasts.
     */
    private int mContactsCopied = 0;
    private int mContactsDeleted = 0;
    private int mContactsDuplicated = 0;

    /**
     * bSIMCardFull is set when an insert fails during copying. mPreviousTab is the tab index
     * restored in onStart, where 0 is the SIM tab and anything else is the phone tab.
     */
    private boolean bSIMCardFull = false;
    private int mPreviousTab = 0;

    //this variable will be used whenever activity restart
    private boolean isFragmentTransactionAllowed = true;

    /**
     * This request code marks the combined READ_CONTACTS and WRITE_CONTACTS request in
     * onRequestPermissionsResult.
     */
    private static final int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 100;

    /**
     * This sets up the resolver, the preferences and the two tabs, then starts the first contact
     * read if both contact permissions are already granted. Otherwise it asks for them and reading
     * starts from the permission callback.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main);

        mContextResolver = getContentResolver(); //get ContentResovler

        isFragmentTransactionAllowed = true;
        // The static preferences must be assigned before getContactGroups runs, because that
        // method reads per-group visibility overrides from them.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        usePostfixWhenCopyToSIM = preferences.getBoolean("usepostfixwhencopy2sim", false);

        FragmentTabHost mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);

        mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);


        // The tags "tab_sim" and "tab_phone" are the keys used by findFragmentByTag throughout
        // this class, so they must match there.
        mTabHost.addTab(mTabHost.newTabSpec("tab_sim").setIndicator(getResources().getString(R.string.tab_name_sim)), simContactFragment.class, null);
        mTabHost.addTab(mTabHost.newTabSpec("tab_phone").setIndicator(getResources().getString(R.string.tab_name_phone)), phoneContactFragment.class, null);

        // Both permissions are required: reading fills the lists, and writing is needed for SIM
        // inserts and deletes.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED) {

            startReadingContacts();
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS},
                    MY_PERMISSIONS_REQUEST_READ_CONTACTS);
        }
    }

    /**
     * This shows an indeterminate wait dialog and starts the read thread. The max stays 0 here, so
     * the thread's final message of max+1, which is 1, satisfies the handler's test 1 >= 0-1 and
     * ends the wait.
     */
    private void startReadingContacts()
    {
        //show waiting window
        progressDialog = ProgressDialog.show(this, "", getResources().getString(R.string.reading_contacts));
        progressDialog.setMax(0); // will be updated on handler
        progressDialog.show();
        //read contacts
        progressThread = new ProgressThread(handler, this);
        progressThread.nThreadID = READ_PHONE_CONTACTS_IN_PROGRESS;
        progressThread.start();
    }

    /**
     * Denying either permission closes the activity; granting both starts the same read that
     * onCreate would have started.
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_READ_CONTACTS: {
                if (!verifyPermissions(grantResults)) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.accessdeniedbyuser), Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    startReadingContacts();
                }
            }
        }
    }

    /**
     * An empty result array, which a cancelled request produces, counts as denied. Otherwise a
     * single non-granted entry is enough to return false.
     */
    public static boolean verifyPermissions(int[] grantResults) {
        // At least one result must be checked.
        if(grantResults.length < 1) {
            return false;
        }

        // Verify that each required permission has been granted, otherwise return false.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * This warns and closes the activity when airplane mode is on. It then re-attaches the tab
     * fragment remembered in mPreviousTab by detaching both tagged fragments and attaching or
     * adding only the one that should show.
     */
    @Override
    public void onStart() {
        super.onStart();

        //Check if flight mode is on, if so, there is no telephone infrastructure, so we should stop the program here.
        boolean bFlightModeOn = Settings.System.getInt(getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) == 1;
        // The dialog only finishes the activity when OK is pressed, so the code below still runs
        // while it is shown.
        if (bFlightModeOn) {
            AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.setTitle("");
            alertDialog.setMessage(getResources().getString(R.string.alert_flight_mode_on));
            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            alertDialog.show();
        }

        //re-create the previously shown tab fragment
        if (isFinishing() || isDestroyed())
            return;

        // This is false between onSaveInstanceState and onRestoreInstanceState, which skips the
        // transaction while the fragment state is being restored.
        if (!isFragmentTransactionAllowed)
            return;

        FragmentManager manager = getSupportFragmentManager();
        simContactFragment f1 = (simContactFragment) manager.findFragmentByTag("tab_sim");
        phoneContactFragment f2 = (phoneContactFragment) manager.findFragmentByTag("tab_phone");

        // Detaching both fragments first ensures that only the selected tab's fragment ends up
        // attached to realtabcontent.
        FragmentTransaction ft = manager.beginTransaction();

        if (f1 != null)
            ft.detach(f1);

        if (f2 != null)
            ft.detach(f2);

        // An index of 0 restores the SIM tab. A fragment missing from the manager is added under
        // its tag so that later lookups find it.
        if (mPreviousTab == 0) {
            if (f1 == null)
                ft.add(R.id.realtabcontent, new simContactFragment(), "tab_sim");
            else
                ft.attach(f1);
        } else {// tab #2 previously
            if (f2 == null)
                ft.add(R.id.realtabcontent, new phoneContactFragment(), "tab_phone");
            else
                ft.attach(f2);
        }

        // Committing while allowing state loss avoids an exception if the state was already saved
        // during this start.
        ft.commitAllowingStateLoss();
    }

    @Override
    protected void onStop() {
      super.onStop();
    }

    /**
     * The tab widget is disabled while paused and re-enabled in onResume. Any lookup failure is
     * only logged, so lifecycle calls never throw from here.
     */
    @Override
    public void onPause() {
        try {
            FragmentTabHost tw = (FragmentTabHost) findViewById(android.R.id.tabhost);
            //disable the tabs while paused
            if (tw != null)
                tw.getTabWidget().setEnabled(false);
        } catch (Exception e) {
            Log.e("onPause", e.toString());
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            FragmentTabHost tw = (FragmentTabHost) findViewById(android.R.id.tabhost);
            //re-enable the tabs
            if (tw != null)
                tw.getTabWidget().setEnabled(true);
        } catch (Exception e) {
            Log.e("onResume", e.toString());
        }
    }

    /**
     * Setting STATE_DONE does not interrupt the worker. It stops at its next mState check, between
     * SIM entries or between the SIM and phone reads.
     */
    @Override
    public void onDestroy() {
        // stop threads, dismiss windows
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.cancel();

        //stop thread
        if (progressThread != null)
            progressThread.setState(ProgressThread.STATE_DONE);

        super.onDestroy();
    }

    /**
     * This records the current tab both in the field and in the bundle under "CurrentTab", and
     * blocks the fragment transaction in onStart until the restore clears the flag.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        isFragmentTransactionAllowed = false; // to prevent transaction at onStart()
        FragmentTabHost tw = (FragmentTabHost) findViewById(android.R.id.tabhost);
        if (tw != null) {
            mPreviousTab = tw.getCurrentTab();
            savedInstanceState.putInt("CurrentTab", mPreviousTab);
        }
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * The tab index is read back from "CurrentTab", and onStart may rebuild fragments again.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // now permit transaction at onStart()
        isFragmentTransactionAllowed = true;

        if (null != savedInstanceState)
            mPreviousTab = savedInstanceState.getInt("CurrentTab");
    }

    /**
     * Coming back from SettingActivity always re-reads both lists, whatever the resultCode is.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case MENU_SETTINGS:
                refreshContactList();
                break;
        }
    }

    /**
     * The SIM tab (index 0) offers deleting selected entries and the phone tab offers copying
     * selected ones. If finding the tab host fails, both items keep their previous visibility.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        super.onPrepareOptionsMenu(menu);
        try {
            FragmentTabHost tw = (FragmentTabHost) findViewById(android.R.id.tabhost);
            int whichTabIsShowing = tw.getCurrentTab();
            if (whichTabIsShowing == 0) {
                menu.findItem(MENU_DELETE_SELECTED_FROM_SIM).setVisible(true);
                menu.findItem(MENU_COPY_SELECTED).setVisible(false);
            } else {
                menu.findItem(MENU_DELETE_SELECTED_FROM_SIM).setVisible(false);
                menu.findItem(MENU_COPY_SELECTED).setVisible(true);
            }
        } catch (Exception e) {
            Log.e("onPrepareOptionsMenu", e.toString());
        }

        return true;
    }

    /**
     * Each item id is one of the MENU_ constants, and onOptionsItemSelected switches on these ids
     * to start the matching worker or dialog.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, MENU_COPY_SELECTED, 0, getResources().getString(R.string.option_menu_item_copy_selcted));
        menu.add(0, MENU_DELETE_SELECTED_FROM_SIM, 0, getResources().getString(R.string.option_menu_item_delete_select_on_sim));
        menu.add(0, MENU_COPY_TO_SIM, 0, getResources().getString(R.string.option_menu_item_copy));
        menu.add(0, MENU_DELETE_ALL_SIM_CONTACTS, 0, getResources().getString(R.string.option_menu_item_delete_all));
        menu.add(0, MENU_SETTINGS, 0, getResources().getString(R.string.option_menu_item_Settings));
        menu.add(0, MENU_REFRESH, 0, getResources().getString(R.string.option_menu_item_refresh));
        menu.add(0, MENU_ABOUT, 0, getResources().getString(R.string.option_menu_item_About));
        return true;
    }

    /**
     * Copy actions start the worker at once, while delete actions first ask for confirmation and
     * start it from the OK button. Every operation gets a fresh non-cancelable horizontal progress
     * dialog whose max the worker sets.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case MENU_COPY_SELECTED:
                progressDialog = new ProgressDialog(this);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL); //adjust the GUI
                progressDialog.setMessage(getResources().getString(R.string.show_copying_2_sim_status)); //show message
                progressDialog.setMax(0);       //assign the max msgs, it will be updated in handler
                progressDialog.setCancelable(false); //not allow user to cancel message
                progressDialog.show();
                //create a thread for copying to sim card
                progressThread = new ProgressThread(handler, this);
                progressThread.nThreadID = MENU_COPY_SELECTED;
                progressThread.start();
                return true;
            // The braces keep this alertDialog local, so the MENU_DELETE_ALL_SIM_CONTACTS and
            // MENU_ABOUT cases can declare their own.
            case MENU_DELETE_SELECTED_FROM_SIM: {
                AlertDialog alertDialog = new AlertDialog.Builder(this).create();
                alertDialog.setTitle("");
                alertDialog.setMessage(getResources().getString(
                        R.string.confirm_delete_selected_sim_contacts));
                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                progressDialog = new ProgressDialog(Copy2SIM.this);
                                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL); //adjust the GUI
                                progressDialog.setMessage(getResources().getString(R.string.show_deleting_status));   //show message
                                progressDialog.setMax(0);       //assign the max msgs, it will be updated in handler
                                progressDialog.setCancelable(false); //not allow user to cancel message
                                progressDialog.show();
                                //create a thread for deleting from sim card
                                progressThread = new ProgressThread(handler, Copy2SIM.this);
                                progressThread.nThreadID = MENU_DELETE_SELECTED_FROM_SIM;
                                progressThread.start();
                            }
                        });
                alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // do nothing
                            }
                        });
                alertDialog.show();

                //re-sort will be taken care of in handler
            }
            // This returns right after showing the confirmation; the delete runs later if OK is
            // chosen.
            return true;
            case MENU_COPY_TO_SIM:
                progressDialog = new ProgressDialog(this);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL); //adjust the GUI
                progressDialog.setMessage(getResources().getString(R.string.show_copying_2_sim_status)); //show message
                progressDialog.setMax(0);       //assign the max msgs, it will be updated in handler
                progressDialog.setCancelable(false); //not allow user to cancel message
                progressDialog.show();
                //create a thread for copying to sim card
                progressThread = new ProgressThread(handler, this);
                progressThread.nThreadID = MENU_COPY_TO_SIM;
                progressThread.start();
                return true;
            case MENU_DELETE_ALL_SIM_CONTACTS: {
                AlertDialog alertDialog = new AlertDialog.Builder(this).create();
                alertDialog.setTitle("");
                alertDialog.setMessage(getResources().getString(
                        R.string.confirm_delete_all_sim_contacts));
                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                progressDialog = new ProgressDialog(Copy2SIM.this);
                                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL); //adjust the GUI
                                progressDialog.setMessage(getResources().getString(R.string.show_deleting_status));//show message
                                progressDialog.setMax(0);       //assign the max msgs, it will be updated in handler
                                progressDialog.setCancelable(false); //not allow user to cancel message
                                progressDialog.show();
                                //create a thread for deleting from sim card
                                progressThread = new ProgressThread(handler, Copy2SIM.this);
                                progressThread.nThreadID = MENU_DELETE_ALL_SIM_CONTACTS;
                                progressThread.start();
                            }
                        });
                alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // do nothing
                            }
                        });
                alertDialog.show();
            }
            return true;

            case MENU_SETTINGS:
                Intent intent = new Intent();
                intent.setClass(this, SettingActivity.class);
                startActivityForResult(intent, MENU_SETTINGS);
                return true;

            // Refresh breaks out of the switch, so this path ends in return false even though the
            // re-read has started.
            case MENU_REFRESH:
                refreshContactList();
                break;

            case MENU_ABOUT:
                AlertDialog alertDialog = new AlertDialog.Builder(this).create();
                StringBuilder stringBuilder = new StringBuilder();
                // Debug.adsSupportVersion is a compile-time false, so the title uses
                // paidVersionString.
                if (Debug.adsSupportVersion) {
                    stringBuilder.append(freeVersionString);
                } else {
                    stringBuilder.append(paidVersionString);
                }

                try {
                    // If the package is not found, the title is just the prefix without a version.
                    stringBuilder.append(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
                } catch (PackageManager.NameNotFoundException e) {
                    Log.e("Copy2sim - Menuabout", e.toString());
                }

                alertDialog.setTitle(stringBuilder);
                alertDialog.setMessage(getResources().getString(R.string.feedback_message));
                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                alertDialog.show();
                return true;

        }
        return false;
    }

    /**
     * All four lists are emptied before the read thread starts; the handler fills the shown lists
     * again when reading ends and then refreshes the views.
     */
    private void refreshContactList() {
        // re-read contacts
        simContactList.clear();
        phoneContactsList.clear();
        tmpsimContactList.clear();
        tmpphoneContactsList.clear();
        startReadingContacts();
        //the rest is done in handler
    }

    /**
     * Each tab fragment is told to refresh only if it is currently registered under its tag; a tab
     * that was never created is skipped.
     */
    public void notifyAdapterDataSetChanged()
    {
        try {
            simContactFragment f1 = (simContactFragment) getSupportFragmentManager().findFragmentByTag("tab_sim");
            phoneContactFragment f2 = (phoneContactFragment) getSupportFragmentManager().findFragmentByTag("tab_phone");
            if (f1 != null)
                f1.notifyAdapterDataSetChanged();
            if (f2 != null)
                f2.notifyAdapterDataSetChanged();

        } catch (Exception e) {
            Log.e("notifyAdapterDataSet", e.toString());
        }
    }

    /**
     * This reads every row of the SIM phonebook into tmpsimContactList, sorted by
     * theCustomComparator. A query exception sets ERROR_IN_READING_SIM_CARD, which makes the
     * handler show an error. A null cursor just leaves the list empty with no error. A row whose
     * name or number cannot be read is skipped.
     */
    public void ReadSIMContacts(Context context) {

        ERROR_IN_READING_SIM_CARD = false;
        //----first, read entries existed on SIM card
        tmpsimContactList.clear();
        // This is the telephony provider's SIM ADN table. Rows are read here through the "name"
        // column, while inserts and deletes elsewhere use "tag".
        Uri simUri = Uri.parse("content://icc/adn");

        Cursor cursor;
        try {
            cursor = mContextResolver.query(simUri, null, null, null, " name COLLATE LOCALIZED ASC");
        } catch (Exception e) {
            ERROR_IN_READING_SIM_CARD = true;
            Log.e("ReadSIMContacts", e.toString());
            return;
        }
        if (cursor == null)
            return;

        try {
            for (; cursor.moveToNext(); ) {
                String name;
                String number;
                try {
                    name = cursor.getString(cursor.getColumnIndex("name"));
                    number = cursor.getString(cursor.getColumnIndex("number"));
                } catch (Exception e) {
                    Log.d("copy2sim read sim err:", e.toString());
                    continue;
                }
                MyContact sContact = new MyContact(name, number);

                //add this entry to tmpsimContactList
                tmpsimContactList.add(sContact);
            }
        } catch (Exception e) {
            Log.e("ReadSIMContacts 4", e.toString());
        }

        // sorting the tmpsimContactList
        try {
            // The provider's collated ORDER BY is replaced by this sort, so the list order matches
            // the comparator that insertOneEntryIntoSIMContactList and the duplicate checks rely
            // on.
            Collections.sort(tmpsimContactList, theCustomComparator);
        } catch (Exception e) {
            Log.e("ReadSIMContacts - sort", e.toString());
        }

        cursor.close();
    }

    //collects the phone numbers of all members of one contact group
    public ArrayList<MyContact> getContactListForAGroup(long groupId)
    {
        // For each membership row of the group, this looks up that contact's phone rows. It makes
        // one MyContact per non-blank number, with separators stripped and the phone TYPE kept.
        // For example, "555-123 4567" becomes "5551234567".
        ArrayList<MyContact> contactList = new ArrayList<>();
        String[] groupProjection = new String[]{
                ContactsContract.CommonDataKinds.GroupMembership.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.GroupMembership.CONTACT_ID
        };
        // groupId is a long, so concatenating it into the selection yields a plain numeric
        // comparison.
        Cursor cur = mContextResolver.query(ContactsContract.Data.CONTENT_URI, groupProjection,
                ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID + "=" + groupId, null, null);
        if (cur == null)
            return contactList;

        while (cur.moveToNext())
        {
            String groupMemberId = cur.getString(cur.getColumnIndex(ContactsContract.CommonDataKinds.GroupMembership.CONTACT_ID));
            String[] whereClauseArgs = new String[]{
                    groupMemberId
            };

            String where = ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?";
            //get the phone data rows of this group member
            Cursor cur2 = mContextResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, where, whereClauseArgs, null);
            if (cur2 == null)
                continue;

            //add contacts with phone
            while (cur2.moveToNext())
            {
                String phoneNumber = cur2.getString(cur2.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                // Blank or missing numbers are skipped because a SIM entry needs a number.
                if (phoneNumber == null || phoneNumber.trim().length()==0)
                    continue;

                MyContact ncontact = new MyContact(cur2.getString(cur2.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)),
                        PhoneNumberUtils.stripSeparators(phoneNumber), cur2.getInt(cur2.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE)));
                contactList.add(ncontact);
            }
            cur2.close();
        }
        cur.close();
        return contactList;
    }

    /**
     * This collects the contact ids that belong to any group and the ids of visible data rows
     * (with a phone number on Ice Cream Sandwich and later). It subtracts the first set from the
     * second and reads the phone rows of what remains. A contact with several matching data rows
     * keeps its id several times, so its numbers are added repeatedly; ReadPhoneContacts drops
     * those repeats after sorting.
     */
    public ArrayList<MyContact> getContactListForNullGroup()
    {
        ArrayList<MyContact> contactList = new ArrayList<>();

        ArrayList<String> groupMemberIdList = new ArrayList<>();
        ArrayList<ContactGroupType> group_list = getContactGroups(this);

        String[] groupProjection = new String[]{
                ContactsContract.CommonDataKinds.GroupMembership.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.GroupMembership.CONTACT_ID
        };

        // Every group is queried here, visible or not, so a contact in a hidden group is also
        // excluded from the ungrouped set.
        for(int i=0; i<group_list.size(); i++)
        {
            Cursor cur = mContextResolver.query(ContactsContract.Data.CONTENT_URI, groupProjection,
                    ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID + "=" + group_list.get(i)._ID , null, null);
            if (cur != null) {
                while (cur.moveToNext()) {
                    String groupMemberId = cur.getString(cur.getColumnIndex(ContactsContract.CommonDataKinds.GroupMembership.CONTACT_ID));
                    groupMemberIdList.add(groupMemberId);
                }
                cur.close();
            }
        }

        ArrayList<String> contactIdList = new ArrayList<>();

        String WhereStatement;
        // HAS_PHONE_NUMBER is only added to the filter from Ice Cream Sandwich on; on older
        // releases contacts without numbers pass here and are filtered by the blank-number check
        // below.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            WhereStatement = ContactsContract.CommonDataKinds.GroupMembership.IN_VISIBLE_GROUP + "=1" +
                    " AND " + ContactsContract.CommonDataKinds.GroupMembership.HAS_PHONE_NUMBER + "=1";
        } else
            WhereStatement = ContactsContract.CommonDataKinds.GroupMembership.IN_VISIBLE_GROUP + "=1";

        Cursor cur2 = mContextResolver.query(ContactsContract.Data.CONTENT_URI, groupProjection,
                WhereStatement, null, null);
        if (cur2 != null) {
            while (cur2.moveToNext()) {
                String groupMemberId = cur2.getString(cur2.getColumnIndex(ContactsContract.CommonDataKinds.GroupMembership.CONTACT_ID));
                contactIdList.add(groupMemberId);
            }

            cur2.close();
        }

        //keep only the contacts that belong to no group
        try {
            Collections.sort(groupMemberIdList);
            Collections.sort(contactIdList);
        } catch (Exception e) {
            Log.e("ContactListForNullGroup", e.toString());
        }
        // removeAll drops every occurrence of any id found in groupMemberIdList; the sort order
        // does not change which ids remain.
        contactIdList.removeAll(groupMemberIdList);

        for (int i = 0; i < contactIdList.size(); i++) {
            String cId = contactIdList.get(i);

            String where = ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?";
            //get the phone data rows of this contact
            Cursor cur = mContextResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, where,
                    new String[]{cId}, null);
            if (cur == null)
                continue;

            //add contacts with phone
            while (cur.moveToNext()) {
                String phoneNumber = cur.getString(cur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                if (phoneNumber == null || phoneNumber.trim().length()==0)
                    continue;

                MyContact ncontact = new MyContact(cur.getString(cur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)),
                        PhoneNumberUtils.stripSeparators(phoneNumber), cur.getInt(cur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE)));
                contactList.add(ncontact);
            }
            cur.close();
        }

        return contactList;

    }

    /**
     * This returns the stored flag, or true when the key has never been written.
     */
    public static boolean isFirstTimeRunProgram(Context context)
    {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(FIRSTTIMERUN, true); //true means not existed
    }

    /**
     * usePostfixWhenCopyToSIM mirrors the "usepostfixwhencopy2sim" preference read in onCreate.
     * ERROR_IN_READING_SIM_CARD is reset at the start of SIM operations, set when a provider call
     * throws, and read by the handler to choose the error dialog.
     */
    static public boolean usePostfixWhenCopyToSIM;
    static SharedPreferences preferences;
    static boolean ERROR_IN_READING_SIM_CARD;
    public static String FIRSTTIMERUN = "firsttimerunsetting0";

    /**
     * This gathers the numbers of members of visible groups, then the contacts in no group, sorts
     * them all, and drops repeated name-and-number pairs. A failure in one group is logged and the
     * remaining groups are still read.
     */
    public void ReadPhoneContacts()
    {
        tmpphoneContactsList.clear();

        //we should consider multiple groups.
        ArrayList<ContactGroupType > group_list = getContactGroups(this);
        if (group_list.size() != 0){

            for(int i=0; i< group_list.size(); i++) //for every group
            {
                // Visibility here may be the preference override applied in getContactGroups
                // rather than the provider's own flag.
                if (group_list.get(i).GROUP_VISIBLE == 1) //if that group is visible
                {
                    try
                    {
                        ArrayList<MyContact> contactListForAGroup = getContactListForAGroup(group_list.get(i)._ID);
                        tmpphoneContactsList.addAll( contactListForAGroup );
                    }
                    catch(Exception e)
                    {
                        Log.e("ReadPhoneContacts", e.toString());
                    }

                }
            }
        }

        //collect all contacts not assigned to a group
        try
        {
            tmpphoneContactsList.addAll(getContactListForNullGroup());
        }catch(Exception e)
        {
            Log.e("ReadPhoneContacts 2", e.toString());
        }

        //the following code to remove duplicated entries
        try
        {
            // sorting the tmpphoneContactsList
            Collections.sort(tmpphoneContactsList, theCustomComparator);
        }
        catch(Exception e)
        {
            Log.e("ReadPhoneContacts 3", e.toString());
        }

        try
        {
            // The de-duplication only compares neighbours with equal names, so it depends on the
            // sort just above having succeeded.
            tmpphoneContactsList = removeDuplicationFromSortedArray(tmpphoneContactsList);
        }
        catch (Exception e) {
            Log.e("ReadPhoneContacts 4", e.toString());
        }
    }

    /**
     * This walks a sorted list, remembering the current name and the numbers already kept for it.
     * A later entry is dropped when the locale collator finds its name equal and
     * PhoneNumberUtils.compare matches its number to a kept one. For example, Ann 5551234, Ann
     * 555-1234, Bob 5551234 keeps the first Ann and Bob. A null input, or one with fewer than two
     * entries, is returned as is.
     */
    ArrayList<MyContact> removeDuplicationFromSortedArray(ArrayList<MyContact> input)
    {
        if (input == null)
            return input;

        if (input.size() < 2)
            return input;

        ArrayList<MyContact> output = new ArrayList<>();
        output.add(0, input.get(0));

        int outIndex = 0;
        ArrayList<String> existingNumber = new ArrayList<>();
        existingNumber.add(input.get(0).phone);

        String lastInputName = input.get(0).name;

        //compare with last
        for (int i=1; i<input.size(); i++)
        {
            // After a null name the number list is reset and the entry is always kept, since there
            // is no name to compare with.
            if (lastInputName == null) // a new name
            {
                //save it an reset the array
                existingNumber.clear();
                lastInputName = input.get(i).name;
            }
            else
            {
                // If the collator throws, the -1 default treats the entry as a new name, so it is
                // kept rather than lost.
                int compareResult = -1;
                try
                {
                    compareResult = Collator.getInstance(Locale.getDefault()).compare( lastInputName, input.get(i).name);
                }
                catch (Exception e) {
                    Log.d("removeDup", e.toString());
                }

                if (compareResult == 0)
                {
                    boolean bfound = false;

                    for (int j=0; j<existingNumber.size(); j++)
                    {
                        try
                        {
                            if (PhoneNumberUtils.compare(existingNumber.get(j), input.get(i).phone))
                            {
                                bfound = true;
                                break;
                            }
                        }
                        catch (Exception e) {
                            Log.d("removeDup 2", e.toString());
                        }
                    }

                    if (bfound)
                        continue;
                }
                else
                {
                    existingNumber.clear();
                    lastInputName = input.get(i).name;
                }
            }

            //add entry
            existingNumber.add(input.get(i).phone);
            // outIndex always equals output.size() minus one before the add, so add at outIndex+1
            // appends to the end.
            outIndex++;
            output.add(outIndex, input.get(i));
        }

        return output;
    }

    //-----change the tab titles--------------
    public void UpdateTabTitles()
    {
        // This appends the current list sizes to the tab labels. Child 0 of the tab widget is the
        // SIM tab and child 1 is the phone tab, matching the addTab order in onCreate.
        try
        {
            FragmentTabHost tw = (FragmentTabHost) findViewById(android.R.id.tabhost);

            // For example, 12 SIM entries and 40 phone numbers give "(12)" and "(40)" after the
            // tab names.
            String simCountText = String.format("(%d)", simContactList.size());
            String phoneCountText = String.format("(%d)", phoneContactsList.size());

            TextView simview = (TextView) tw.getTabWidget().getChildAt(0).findViewById(android.R.id.title);
            simview.setText( getResources().getString(R.string.tab_name_sim) + simCountText );

            TextView phoneview = (TextView) tw.getTabWidget().getChildAt(1).findViewById(android.R.id.title);
            phoneview.setText( getResources().getString(R.string.tab_name_phone) + phoneCountText );

        }
        catch(Exception e)
        {
            Log.e("UpdateTabTitles", e.toString());
        }
    }

    //-----show error-------------
    public static void showErrorMessage(Context c, String errorMsg) {
        // This is a modal dialog that can only be closed with OK; it is used for all "not
        // supported" errors after SIM operations.
        AlertDialog.Builder builder = new AlertDialog.Builder(c);
        builder.setMessage(errorMsg)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        AlertDialog alert = builder.create();
        alert.setTitle("");
        alert.show();
    }

    /**
     * This lists the contact groups ordered by title. Each group's visibility is the provider's
     * GROUP_VISIBLE, unless the shared preferences hold an int under the group's _ID written as
     * decimal. For example, a preference "7" = 0 hides group 7. It needs both mContextResolver and
     * preferences to be set already.
     */
    public static ArrayList<ContactGroupType > getContactGroups(Context context)
    {
        ArrayList<ContactGroupType> group_list = new ArrayList<>();
        isFirstTimeRunProgram(context);

        String[] groupProjection = new String[]{
                ContactsContract.Groups._ID,
                ContactsContract.Groups.TITLE,
                ContactsContract.Groups.GROUP_VISIBLE
        };

        Cursor cur = null;
        try
        {

            cur  = mContextResolver.query(ContactsContract.Groups.CONTENT_URI,
                    groupProjection,
                    null,
                    null,
                    ContactsContract.Groups.TITLE + " ASC");
        }
        catch (Exception e) {
            Log.e("getContactGroups", e.toString());
        }

        if ( cur != null)
        {
            while(cur.moveToNext())
            {
                // Column 2 is GROUP_VISIBLE because of the projection order above; columns 0 and 1
                // are _ID and TITLE.
                int value = cur.getInt(2);

                //a visibility stored in the shared preferences overrides the provider's
                String strNum = Long.toString(cur.getLong(0));
                if (preferences.contains(strNum))
                    value = preferences.getInt(strNum, 0);

                ContactGroupType ngroup = new ContactGroupType(cur.getLong(0), cur.getString(1), value);
                group_list.add(ngroup);
            }
            cur.close();
        }
        return group_list;
    }

    /**
     * The SIM entry may carry either the plain name or the name with its type postfix, depending
     * on the setting when it was written. So this tries the form matching the current setting
     * first and the other form only if nothing was deleted. It returns the number of rows removed.
     */
    public static int DeleteSIMContacts(MyContact oContact)
    {
        int k = 0;
        if (usePostfixWhenCopyToSIM) {
            k = DeleteSIMContacts( oContact.nameWithType(), oContact.phone );
            if (k == 0)
                k = DeleteSIMContacts( oContact.name, oContact.phone );
        } else {
            k = DeleteSIMContacts( oContact.name, oContact.phone );
            if (k == 0)
                k = DeleteSIMContacts( oContact.nameWithType(), oContact.phone );
        }
        return k;
    }

    /**
     * This deletes rows matching both tag and number and measures the effect by counting SIM rows
     * before and after. If several identical rows vanished, one is inserted again and the count is
     * reduced by one. For example, 10 rows before, 3 matches and 7 after give k=3; after the
     * re-insert k becomes 2.
     */
    private static int DeleteSIMContacts(String s_name, String s_num) {
        int k = 0;
        ERROR_IN_READING_SIM_CARD = false;
        Uri simUri = Uri.parse("content://icc/adn");

        int nPre = numOfEntriesOnSim();

        try {
            // The delete selects on the SIM "tag" (name) and "number" columns, so both must match
            // exactly as stored.
            mContextResolver.delete(simUri, "tag=? AND number=?", new String[]{s_name, s_num});
        } catch (Exception e) {
            ERROR_IN_READING_SIM_CARD = true;
            Log.e("copy2sim:Del error", e.toString());
        }
        k = nPre - numOfEntriesOnSim();

        if (k > 1) //this means duplicated contacts had been deleted
        {
            //revert back
            try {

                ContentValues values = new ContentValues();
                values.put("tag", s_name);
                values.put("number", s_num);

                mContextResolver.insert(simUri, values);

            } catch (Exception e) {
                ERROR_IN_READING_SIM_CARD = true;
                Log.e("copy2sim:Del error 2", e.toString());
                // If the re-insert throws, the unreduced count is returned and the error flag
                // stays set for the handler.
                return k;
            }
            k--;
        }

        return k;
    }

    /**
     * This counts rows by querying the whole SIM table. A query exception or a null cursor is
     * caught and yields 0, so callers that compare before and after counts see such failures as
     * changes of 0 or less.
     */
    public static int numOfEntriesOnSim() {
        int nNums = 0;
        try {
            Uri simUri = Uri.parse("content://icc/adn");

            Cursor cursor = mContextResolver.query(simUri, null, null, null, null);

            nNums = cursor.getCount();
            cursor.close();
        } catch (Exception e) {
            Log.e("copy2sim:numOfEntriesOn", e.toString());
        }
        return nNums;
    }

    //insert an entry into the sorted simContactList, skipping duplicates
    public static void insertOneEntryIntoSIMContactList(MyContact newContact) {
        // This scans for the first element not less than newContact. If they are equal, the list
        // is left unchanged; otherwise the contact is inserted there, so a sorted list stays
        // sorted. For example, inserting B into [A, C] gives [A, B, C], and inserting C again does
        // nothing.
        int compareResult;
        int idx = 0;
        for (; idx < simContactList.size(); idx++)
        {
            compareResult = newContact.compareTo( simContactList.get(idx) );
            if (compareResult > 0)
                continue;

            if (compareResult==0)
                return; // already in the list

            break;
        }

        //now insert
        simContactList.add(idx, newContact);
    }

    /**
     * This removes oldone from the SIM and from simContactList at the given index, which must be
     * oldone's position, then writes newone. If the delete removes nothing it returns -1 and
     * changes nothing. On a successful add, the normalized contact is inserted into the sorted
     * list right away.
     */
    public static int ReplaceSIMContacts(MyContact oldone, MyContact newone,
                                         int index) {

        int iResult = COPY_TO_SIM_CARD_FAILED;

        if (DeleteSIMContacts(oldone) == 0) {
            return -1; //return here
        }

        //remove one out
        simContactList.remove(index);

        iResult = AddaSIMContact(newone);

        if (iResult > 0) //we have successfully add one contact
        {
            //sort here
            MyContact mcontact = newone.normalizeContact(usePostfixWhenCopyToSIM);
            insertOneEntryIntoSIMContactList(mcontact);
        }
        return iResult;
    }

    /**
     * This refuses a contact already equal to one in simContactList, then writes the normalized
     * contact with the tag chosen by the postfix setting. Success is confirmed by a change in the
     * SIM row count, and the written entry is appended to tmpsimContactList for the handler to
     * merge.
     */
    public static int AddaSIMContact(MyContact c) {
        if (simContactList.isEmpty() == false) //protection of exception at writing tmpsimContactList
        {
            try {
                for (int i = 0; i < simContactList.size(); i++) {
                    if (simContactList.get(i).compareTo(c) == 0) {
                        return COPY_TO_SIM_CARD_DUPLICATED; //this contact had been existed
                    }
                }
            } catch (Exception e) {
                Log.e("copy2sim:AddaSIMContact", e.toString());
            }
        }
        Uri simURI = Uri.parse("content://icc/adn");

        MyContact mcontact = c.normalizeContact(usePostfixWhenCopyToSIM);
        ContentValues values = new ContentValues();

        if (usePostfixWhenCopyToSIM)
            values.put("tag", mcontact.nameWithType());
        else
            values.put("tag", mcontact.name);

        values.put("number", mcontact.phone);
        Log.d("AddaSIMContact", "name=" + mcontact.name + ", number=" + mcontact.phone);

        // An insert that leaves the row count unchanged is returned as failed; copy_to_sim treats
        // any failure as a full SIM.
        int nPre = numOfEntriesOnSim();

        try {
            mContextResolver.insert(simURI, values);
        } catch (Exception e) {
            ERROR_IN_READING_SIM_CARD = true;
            Log.e("AddaSIMContact", e.toString());
            return COPY_TO_SIM_CARD_FAILED;
        }

        //validation by reading status changes.
        if (nPre == numOfEntriesOnSim())
        {
            return COPY_TO_SIM_CARD_FAILED;
        }

        if (usePostfixWhenCopyToSIM) {
            MyContact mContact = new MyContact(mcontact.nameWithType(), mcontact.phone);
            tmpsimContactList.add(mContact);
        } else {
            MyContact mContact = new MyContact(mcontact.name, mcontact.phone);
            //add this contact into the tmpsimContactList
            tmpsimContactList.add(mContact);
        }

        return COPY_TO_SIM_CARD_SUCCESSFUL; //copy one contact successfully
    }

    /**
     * Runs one operation chosen by nThreadID off the UI thread and reports progress through
     * sendAMessage. Each branch returns after one pass; the loop only repeats when the delete-all
     * branch finds an empty SIM and sets STATE_DONE, which then ends it.
     */
    private class ProgressThread extends Thread {

        Handler mHandler;

        // Class constants defining state of the thread
        final static int STATE_DONE = 0;
        final static int STATE_RUNNING = 1;

        Context mContext;
        int total;
        int nThreadID = 0;

        ProgressThread(Handler h, Context aContext) {
            mHandler = h;
            mContext = aContext;
        }

        // define a helper function for handing Messages to the progressDialog
        void sendAMessage(int oneValue) {
            // The value goes under "total", which the handler compares with the dialog max minus
            // one. Sending max+1 therefore forces completion from any branch.
            Message msg = mHandler.obtainMessage();
            Bundle bundle = new Bundle();
            bundle.putInt("total", oneValue);
            msg.setData(bundle);
            mHandler.sendMessage(msg);
        }

        /**
         * This resets the counters and flags shared with the handler, then runs the branch for
         * nThreadID.
         */
        @Override
        public void run() {

            //this is running in progressThread, not in UI thread
            mState = STATE_RUNNING;

            total = 0; //total is a thread-member here

            mContactsDeleted = 0;
            mContactsCopied = 0;
            mContactsDuplicated = 0;

            bSIMCardFull = false;
            while (mState == STATE_RUNNING) {
                ERROR_IN_READING_SIM_CARD = false;
                if (nThreadID == MENU_DELETE_ALL_SIM_CONTACTS) //delete all sim contacts
                {
                    Uri simUri = Uri.parse("content://icc/adn");

                    Cursor cursor;
                    try {
                        cursor = mContextResolver.query(simUri, null, null, null, null);
                    } catch (Exception e) {
                        ERROR_IN_READING_SIM_CARD = true;
                        Log.e("ProgressThread", e.toString());
                        // With the dialog max still 0, this sends 1, which the handler treats as
                        // done; it then shows the error because the flag is set.
                        sendAMessage(progressDialog.getMax() + 1); //to dismiss window & show the error in handler
                        return;
                    }

                    if (cursor != null) {
                        progressDialog.setMax(cursor.getCount());

                        // For an empty SIM, the dialog is closed and no message is sent, so no
                        // toast appears and the lists are not refreshed.
                        if (progressDialog.getMax() == 0) {
                            //special case less than 1 contact
                            progressDialog.dismiss();
                            progressThread.setState(ProgressThread.STATE_DONE);
                            cursor.close();
                            continue;
                        }

                        try {
                            while (cursor.moveToNext()) {

                                String name = cursor.getString(cursor.getColumnIndex("name"));
                                String number = cursor.getString(cursor.getColumnIndex("number"));

                                // If no row matched the name, the delete is retried with an empty
                                // tag, so entries stored without a name are still removed.
                                int iResult = DeleteSIMContacts(name, number);
                                if (iResult == 0) {
                                    iResult = DeleteSIMContacts("", number);
                                }

                                //if iResult is 0 then we have troubles, while the followinging statement will not prevent it from over deleting.
                                mContactsDeleted = mContactsDeleted + iResult;

                                // The value is sent before it is incremented, so messages run from
                                // 0 to n-1. For example, with 5 rows the last message is 4, and 4
                                // >= 5-1 ends the run in the handler.
                                sendAMessage(total);
                                total++;

                                if (mState == STATE_DONE)
                                    break;
                            }
                        } catch (Exception e) {
                            Log.e("ProgressThread 2", e.toString());
                        }
                        cursor.close();
                    }
                    return;
                } else if (nThreadID == MENU_DELETE_SELECTED_FROM_SIM) {
                    delList.clear();

                    SparseBooleanArray chosenSIMContacts = null;
                    try {
                        simContactFragment f1 = (simContactFragment) getSupportFragmentManager().findFragmentByTag("tab_sim");
                        // The array maps list positions to checked flags and can hold false
                        // entries for items that were unchecked, so only true values are counted.
                        chosenSIMContacts = f1.getListView().getCheckedItemPositions();
                    } catch (Exception e) {
                        Log.e("handler-ProgressThrd 20", e.toString());
                    }

                    int chosenSIMContactsCount = 0;
                    if (chosenSIMContacts != null) {
                        for (int i = 0; i < chosenSIMContacts.size(); i++) {
                            if (chosenSIMContacts.valueAt(i))
                                chosenSIMContactsCount++;

                        }
                    }
                    // The max becomes the number of checked rows, and each processed row sends 0,
                    // 1, … so the last one reaches max minus one.
                    progressDialog.setMax(chosenSIMContactsCount);

                    Log.d("Delete contact", String.valueOf(chosenSIMContactsCount) + " contacts to be delete from SIM Cards.");

                    if (chosenSIMContactsCount > 0) {
                        for (int i = 0; i < chosenSIMContacts.size(); i++) {
                            try {
                                if (mState == STATE_DONE)
                                    return;

                                if (chosenSIMContacts.valueAt(i)) {
                                    int index = chosenSIMContacts.keyAt(i);

                                    // The checked position is used directly as an index into
                                    // simContactList; an out-of-range position is caught below and
                                    // that row is skipped.
                                    MyContact oContact = simContactList.get(index);

                                    // Only contacts whose delete removed something go into
                                    // delList, so the handler keeps entries that are still on the
                                    // SIM.
                                    int iResult = DeleteSIMContacts(oContact);

                                    //add to delList here
                                    if (iResult != 0)
                                        delList.add(oContact);

                                    Log.d("Deletion result", oContact.displayText() + "; rows deleted=" + String.valueOf(iResult));

                                    //if iResult is 0 then we have troubles, while the followinging statement will not prevent it from over deleting.
                                    mContactsDeleted = mContactsDeleted + iResult;

                                    sendAMessage(total);
                                    total++;
                                }
                            }
                            catch (IndexOutOfBoundsException e)
                            {
                                Log.e("ProgressThread 3", e.toString());
                            }
                        }
                    }

                    //to dismiss window & update listView in handler, unless the last message of the loop did
                    if (total == 0 || total < chosenSIMContactsCount)
                        sendAMessage(chosenSIMContactsCount + 1); //what ever value is bigger than max number
                    return; //done
                } else if (nThreadID == MENU_COPY_SELECTED) {
                    // The scratch list is emptied so that the handler merges only the contacts
                    // added by this run.
                    tmpsimContactList.clear();
                    ArrayList<MyContact> selList = new ArrayList<> ();

                    selList.clear();

                    //now we process selected contacts
                    SparseBooleanArray chosenPhoneContacts = null;

                    try {
                        phoneContactFragment f2 = (phoneContactFragment) getSupportFragmentManager().findFragmentByTag("tab_phone");
                        chosenPhoneContacts = f2.getListView().getCheckedItemPositions();
                    } catch (Exception e) {
                        Log.e("handler-ProgressThrd 21", e.toString());
                        return;
                    }

                    if ( chosenPhoneContacts.size()>0)
                    {
                        for(int i=0;i< chosenPhoneContacts.size(); i++)
                        {
                            try {
                                if (chosenPhoneContacts.valueAt(i))
                                {
                                    // The key is a position in the phone list view, used as an
                                    // index into phoneContactsList; unchecked positions are
                                    // skipped.
                                    selList.add(phoneContactsList.get( chosenPhoneContacts.keyAt(i) ));
                                }
                            }
                            catch (Exception e) {
                                Log.e("ProgressThread 4", e.toString());
                            }
                        }
                    }

                    //the following comes to real copy posts

                    copy_to_sim(selList);
                    return;
                } else if (nThreadID == MENU_COPY_TO_SIM) {

                    // This copies every shown phone contact; the scratch list again collects only
                    // this run's additions.
                    tmpsimContactList.clear();

                    copy_to_sim( phoneContactsList );
                    return;

                } else if(READ_PHONE_CONTACTS_IN_PROGRESS == nThreadID)
                {
                    // This reads the SIM, then the phone, into the scratch lists, checking mState
                    // between steps so that onDestroy can stop it. The final message of max+1
                    // makes the handler replace the shown lists.
                    ReadSIMContacts(mContext);
                    if (mState == STATE_DONE)
                        return;

                    ReadPhoneContacts();
                    if (mState == STATE_DONE)
                        return;

                    MyContact.TestMaxSIMEntryLength(Copy2SIM.this);

                    //close the progress window & animation
                    progressThread.setState(ProgressThread.STATE_DONE);
                    //to dismiss window & update listView in handler
                    sendAMessage(progressDialog.getMax() + 1); //much bigger value
                    return;
                }

            }
        }

        /* sets the current state for the thread,
         * used to stop the thread */
        public void setState(int state) {
            mState = state;
        }

        public int getTheState() {
            return mState;
        }

        /**
         * This is STATE_RUNNING while run() works and STATE_DONE once the handler, onDestroy or
         * the thread itself stops it. The loops test it between entries.
         */
        private int mState;

        /**
         * This sets the dialog max to the list size and writes each entry that has no equal
         * earlier in the list. It counts successes and SIM duplicates and sends j after each
         * entry. For example, with 3 entries the messages are 0, 1, 2, and 2 >= 3-1 completes. The
         * first failed write stops the copy and reports a full SIM.
         */
        private void copy_to_sim(ArrayList<MyContact> a_list) {
            progressDialog.setMax(a_list.size()); // adjust the maximum

            // For an empty list, the dialog is closed without any message, so no status toast
            // appears.
            if (progressDialog.getMax() == 0) {
                //special case contact list is empty...
                progressDialog.dismiss();
                progressThread.setState(ProgressThread.STATE_DONE);
                return;
            }

            for(int j=0; j< a_list.size(); j++){

                if (mState == STATE_DONE)
                    return;

                //first: detect if that contact exists earlier in a_list
                boolean bdupInPhoneList = false;
                try {
                    // Comparing with every earlier entry makes this quadratic in the list size;
                    // equal entries after the first are skipped without a SIM write but still
                    // advance the progress.
                    for (int a = 0; a< j; a++)
                    {
                        if ( a_list.get(a).compareTo( a_list.get(j))==0 ) //same contact
                        {
                            bdupInPhoneList = true;
                            break;
                        }
                    }
                }
                catch(Exception e) {
                    Log.e("copy_to_sim", e.toString());
                }

                if (bdupInPhoneList == false) //not duplicated
                {
                    int iResult = COPY_TO_SIM_CARD_FAILED;

                    try {
                        iResult = AddaSIMContact(a_list.get(j));

                        // A provider exception also ends here. Because ERROR_IN_READING_SIM_CARD
                        // is then set, the handler shows the error dialog instead of the full-SIM
                        // toast.
                        if (iResult == COPY_TO_SIM_CARD_FAILED) //failed
                        {
                            bSIMCardFull = true;
                            // 100% total ends the process
                            sendAMessage(progressDialog.getMax() + 1); //no more than max
                            progressThread.setState(ProgressThread.STATE_DONE);
                            return;	//immediately return
                        } else if (iResult == COPY_TO_SIM_CARD_SUCCESSFUL) //successful
                        {
                            mContactsCopied++;
                        }
                        else if (iResult == COPY_TO_SIM_CARD_DUPLICATED) //duplicated in SIM
                        {
                            mContactsDuplicated++;
                        }
                    } catch (Exception e) {
                        Log.e("copy_to_sim add", e.toString());
                    }
                }

                sendAMessage(j);
            }
        }
    }

    /**
     * This is created with the activity on the UI thread, so handleMessage runs there. It reads
     * "total", moves the progress bar, and on the final value stops the thread, closes the dialog,
     * reports the result for progressThread.nThreadID, updates the shared lists, and then
     * refreshes the fragments and tab titles.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int iThreadStatus = msg.getData().getInt("total");

            // Completion is tested against max minus one. For example, deleting 4 checked entries
            // sends 0 to 3, and 3 >= 4-1 finishes; the max+1 messages from error and read paths
            // always satisfy the test.
            progressDialog.setProgress(iThreadStatus);

            //a value at or beyond the maximum ends the operation
            if (iThreadStatus >= progressDialog.getMax() - 1) {
                //setState will stop the thread.
                progressThread.setState(ProgressThread.STATE_DONE);

                try {
                    progressDialog.dismiss();
                } catch (IllegalArgumentException e) {
                    Log.e("Copy2SIM -handler", e.toString());
                }

                // For a copy, a provider error takes priority, then a full SIM (separating
                // "nothing copied" from a partial count), then the normal count; each count
                // message optionally includes the number of duplicates.
                if (progressThread.nThreadID == MENU_COPY_TO_SIM || progressThread.nThreadID == MENU_COPY_SELECTED) {
                    //show status
                    if (ERROR_IN_READING_SIM_CARD) {
                        showErrorMessage(Copy2SIM.this, getResources().getString(R.string.show_app_not_support));
                    } else if (bSIMCardFull) {
                        if (mContactsCopied == 0) {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.sim_full_or_locked), Toast.LENGTH_LONG).show();
                        } else {
                            try {
                                if (mContactsDuplicated == 0) {
                                    Toast.makeText(getApplicationContext(), String.format(getResources().getString(R.string.copy_status_sim_full), mContactsCopied), Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(getApplicationContext(), String.format(getResources().getString(R.string.copy_status_sim_full_with_dup), mContactsCopied, mContactsDuplicated), Toast.LENGTH_LONG).show();
                                }
                            } catch (UnknownFormatConversionException e) {
                                Log.e("Copy2SIM - handler 2", e.toString());
                            }
                        }
                    } else {
                        try {
                            if (mContactsDuplicated == 0) {
                                Toast.makeText(getApplicationContext(), String.format(getResources().getString(R.string.copy_status_sim_not_full), mContactsCopied), Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(getApplicationContext(), String.format(getResources().getString(R.string.copy_status_sim_not_full_with_dup), mContactsCopied, mContactsDuplicated), Toast.LENGTH_LONG).show();
                            }
                        } catch (UnknownFormatConversionException e) {
                            Log.e("Copy2SIM - handler 3", e.toString());
                        }
                    }

                    // AddaSIMContact appended each written entry to tmpsimContactList, so adding
                    // them and re-sorting makes the SIM tab show the new entries without reading
                    // the SIM again.
                    simContactList.addAll(tmpsimContactList);

                    try {
                        Collections.sort(simContactList, theCustomComparator);
                    } catch (Exception e) {
                        Log.e("MENU_COPY_TO_SIM", e.toString());
                    }

                    //uncheck the items in the phone contact fragment if necessary
                    try {
                        phoneContactFragment f2 = (phoneContactFragment) getSupportFragmentManager().findFragmentByTag("tab_phone");
                        if (f2 != null)
                            f2.unCheckAllItems();
                    } catch (Exception e) {
                        Log.e("handler - phoneFragment", e.toString());
                    }

                } else if (progressThread.nThreadID == MENU_DELETE_SELECTED_FROM_SIM) {
                    //show status here
                    if (ERROR_IN_READING_SIM_CARD) {
                        // A provider error replaces the count toast. In both cases the entries in
                        // delList are removed from simContactList using equals, and the SIM tab's
                        // checks are cleared.
                        showErrorMessage(Copy2SIM.this,
                                getResources().getString(R.string.show_app_not_support));
                    } else {//show status
                        try {
                            Toast.makeText(getApplicationContext(), String.format(getResources().getString(R.string.show_num_of_contacts_delete), mContactsDeleted), Toast.LENGTH_LONG).show();
                        } catch (UnknownFormatConversionException e) {
                            Log.e("Copy2SIM - handler 4", e.toString());
                        }
                    }

                    //re-build allSIMcontacts
                    simContactList.removeAll(delList);
                    try {
                        simContactFragment f1 = (simContactFragment) getSupportFragmentManager().findFragmentByTag("tab_sim");
                        if (f1 != null)
                            f1.unCheckAllItems();
                    } catch (Exception e) {
                        Log.e("handler - simFragment", e.toString());
                    }

                } else if (progressThread.nThreadID == MENU_DELETE_ALL_SIM_CONTACTS) {
                    // The SIM list is cleared only when no error occurred and at least one row was
                    // deleted.
                    if (ERROR_IN_READING_SIM_CARD) {
                        showErrorMessage(Copy2SIM.this,
                                getResources().getString(R.string.show_app_not_support));
                    } else {

                        //show status
                        try {
                            Toast.makeText(getApplicationContext(), String.format(getResources().getString(R.string.show_num_of_contacts_delete), mContactsDeleted), Toast.LENGTH_LONG).show();
                        } catch (UnknownFormatConversionException e) {
                            Log.e("Copy2SIM - handler 5", e.toString());
                        }

                        //rebuild allSIMContacts
                        if (mContactsDeleted != 0)
                            simContactList.clear();
                    }
                } else {
                    // The scratch lists are sorted and copied into the shown lists here on the UI
                    // thread, after the worker has finished writing them.
                    if (READ_PHONE_CONTACTS_IN_PROGRESS == progressThread.nThreadID) {
                        // the shown lists are rebuilt here on the UI thread, not in the worker thread
                        simContactList.clear();
                        phoneContactsList.clear();

                        try {
                            Collections.sort(tmpsimContactList, theCustomComparator);
                            Collections.sort(tmpphoneContactsList, theCustomComparator);
                        } catch (Exception e) {
                            Log.e("READ_CONTACTS_IN_PRO", e.toString());
                        }

                        simContactList.addAll(tmpsimContactList);
                        phoneContactsList.addAll(tmpphoneContactsList);

                        if (ERROR_IN_READING_SIM_CARD) {
                            showErrorMessage(Copy2SIM.this, getResources().getString(R.string.show_app_not_support));
                        }

                        if (progressDialog.isShowing())
                            progressDialog.dismiss();
                    }
                }

                // This runs for every completed operation, so both tabs and their counts reflect
                // the updated lists.
                notifyAdapterDataSetChanged();
                UpdateTabTitles();
            }
        }
    };

    /**
     * This is a compile-time switch; adsSupportVersion false selects paidVersionString for the
     * About title.
     */
    public class Debug {
        public static final boolean adsSupportVersion = false;
    }
}
