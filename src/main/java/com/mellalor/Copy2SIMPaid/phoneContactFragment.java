/*
 * Shows the phone's contacts from the shared Copy2SIM.phoneContactsList as a multiple-choice list
 * and lets a long press copy one contact to the SIM. A successful copy adds a normalized copy of
 * the contact to Copy2SIM.simContactList and re-sorts that list. It then asks the hosting Copy2SIM
 * activity to refresh the adapters and the tab titles. The public refresh and uncheck methods let
 * the selection be reset after the list changes.
 */
package com.mellalor.Copy2SIMPaid;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Toast;

import java.util.Collections;

public class phoneContactFragment extends ListFragment {
	/**
	 * Set in onAttach and later cast to Copy2SIM, so the host activity must be a Copy2SIM.
	 */
	private Context mContext ;
	/**
	 * Static, so every instance of this fragment shares one adapter; each onActivityCreated
	 * replaces it.
	 */
	private static MyContactArrayAdapter phoneAdapter ; 

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 填充 fragment 布局管理器.
		return inflater.inflate(R.layout.phonecontacttab, container, false);
	}

	@Override
	public void onAttach(Context aContext) {
		super.onAttach(aContext);
		mContext = aContext;

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		phoneAdapter = new MyContactArrayAdapter(
				mContext,
				android.R.layout.simple_list_item_multiple_choice,
				Copy2SIM.phoneContactsList);
		setListAdapter(phoneAdapter);
		registerForContextMenu(getListView());
		CheckBox selectAll = (CheckBox) getView().findViewById(
				R.id.phoneselectallcheckbox);
		
		selectAll.setText(getResources().getString(R.string.SelectContacts));
		selectAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Perform action on clicks, depending on whether it's now
				// checked
				boolean flag = ((CheckBox) v).isChecked();
				// Applies the box's new state to every row; e.g. with 5 contacts, checking it
				// marks rows 0 to 4.
				for (int i = 0; i < getListView().getAdapter().getCount(); i++) {
					getListView().setItemChecked(i, flag);
				}
			}

		});
	}

	private static final int CONTEXT_MENU_COPY_CONTACT_TO_SIM = 11;

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.add(Menu.NONE, CONTEXT_MENU_COPY_CONTACT_TO_SIM, Menu.NONE,
				getResources().getString(R.string.context_menu_item_copy2sim));
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean result = true;
		// The row position is used as an index into Copy2SIM.phoneContactsList, the same list the
		// adapter was built on.
		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		switch (item.getItemId()) {

		case CONTEXT_MENU_COPY_CONTACT_TO_SIM: {
			MyContact selectedContact = Copy2SIM.phoneContactsList
					.get(menuInfo.position);
			// Success copies the contact and a failure means a full or locked SIM; any other
			// return code is reported as a duplicate.
			switch (Copy2SIM.AddaSIMContact(selectedContact)) {
			case Copy2SIM.COPY_TO_SIM_CARD_SUCCESSFUL: {
				// The list is sorted before the host refreshes, so the SIM tab shows the new
				// contact in order; a comparator failure leaves the list unsorted.
				Copy2SIM.simContactList.add(selectedContact.normalizeContact(Copy2SIM.usePostfixWhenCopyToSIM));
				// The comparator may fail during sorting; errors are only logged.
				try{
					Collections.sort(Copy2SIM.simContactList,
							Copy2SIM.theCustomComparator);
				} catch (Exception e){
					Log.e("COPY_CONTACT2SIM",e.toString());
				}
				// The refresh and the toast run only while attached.
				if (null != mContext){
					((Copy2SIM)mContext).notifyAdapterDataSetChanged();
					((Copy2SIM)mContext).UpdateTabTitles();
					Toast.makeText(
							mContext,
							getResources().getString(
									R.string.copy_contact_succeed),
							Toast.LENGTH_LONG).show();
				}
			}
				break;
			case Copy2SIM.COPY_TO_SIM_CARD_FAILED: {
				Toast.makeText(
						mContext,
						getResources().getString(R.string.sim_full_or_locked),
						Toast.LENGTH_LONG).show();
			}
				break;
			default:
				Toast.makeText(
						mContext,
						getResources().getString(
								R.string.copy_contact_duplicated),
						Toast.LENGTH_LONG).show();
				break;
			}

		}
			break;
		default:
			// Other ids get the superclass answer, so they are not marked as handled here.
			result = super.onContextItemSelected(item);
			break;
		}
		return result;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Intentionally saves no state.
	}
	
	/**
	 * Redraws the rows and then drops the checked positions, because after an insert or sort a
	 * stored index would point at a different contact.
	 */
	public void notifyAdapterDataSetChanged(){
		if ( null != phoneAdapter){
			phoneAdapter.notifyDataSetChanged();
		}
		try{
			// getListView can throw before the fragment's view exists; that case is logged rather
			// than propagated.
			if (null != getListView()){
				getListView().clearChoices();
			}
		} catch (Exception e){
			Log.e("notifyAdapterPhone",e.toString());
		}
	}
	
	/**
	 * Unchecks each row; a missing view or adapter ends the loop with a logged error.
	 */
	public void unCheckAllItems(){
		try{
			ListView phoneContactListView = getListView();
			if (phoneContactListView == null) return;
			for (int i = 0; i < getListView().getAdapter().getCount(); i++) {
				getListView().setItemChecked(i, false);
			}
		} catch (Exception e){
			Log.e("unCheckAllItems - phone",e.toString());
		}
	}
}
