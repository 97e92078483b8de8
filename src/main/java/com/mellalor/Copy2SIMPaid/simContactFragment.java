/*
 * Shows the contacts held on the SIM, from the shared Copy2SIM.simContactList, as a
 * multiple-choice list with long-press items to edit or delete one. Delete first asks
 * Copy2SIM.DeleteSIMContacts to remove the contact and only then drops it from the in-memory list.
 * Edit starts EditContactActivity with the contact's name, phone, phone type and row position.
 * When that activity returns, onActivityResult re-sorts and redraws the list. Row positions index
 * directly into Copy2SIM.simContactList, the list the static adapter is built on.
 */
package com.mellalor.Copy2SIMPaid;

import android.content.Context;
import android.content.Intent;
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

import java.util.Collections;

public class simContactFragment extends ListFragment {
	/**
	 * Set in onAttach; it starts the edit activity and is cast to Copy2SIM for tab titles, so the
	 * host must be a Copy2SIM.
	 */
	private Context mContext ;
	/**
	 * Static, so one adapter is shared by all instances; each onActivityCreated replaces it.
	 */
	private static MyContactArrayAdapter simAdapter ; 

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 填充 fragment 布局管理器.
		return inflater.inflate(R.layout.simcontacttab, container, false);
	}

	@Override
	public void onAttach(Context aContext) {
		super.onAttach(aContext);
		mContext = aContext;

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		simAdapter = new MyContactArrayAdapter(
				mContext,
				android.R.layout.simple_list_item_multiple_choice,
				Copy2SIM.simContactList);
		setListAdapter(simAdapter);
		// Registering the list makes a long press on a row open the menu built in
		// onCreateContextMenu.
		registerForContextMenu(getListView());
		CheckBox selectAll = (CheckBox) getView().findViewById(
				R.id.simselectallcheckbox);
		
		selectAll.setText(getResources().getString(R.string.SelectContacts));
		selectAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Perform action on clicks, depending on whether it's now
				// checked
				boolean flag = ((CheckBox) v).isChecked();
				// Applies the box's new state to every row; e.g. with 3 SIM contacts, checking it
				// marks rows 0, 1 and 2.
				for (int i = 0; i < getListView().getAdapter().getCount(); i++) {
					getListView().setItemChecked(i, flag);
				}
			}

		});
	}

	private static final int CONTEXT_MENU_DELETE_CONTACT = 10;
	/**
	 * Also used as the request code for EditContactActivity, so onActivityResult recognizes the
	 * return by this same value.
	 */
	private static final int CONTEXT_MENU_EDIT_CONTACT = 12;
	
	@Override	
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.add(Menu.NONE, CONTEXT_MENU_EDIT_CONTACT, Menu.NONE, getResources().getString(R.string.context_menu_item_edit));
		menu.add(Menu.NONE,CONTEXT_MENU_DELETE_CONTACT, Menu.NONE,getResources().getString(R.string.context_menu_item_delete));
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean result = true;
		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		switch (item.getItemId()) {
		
		case CONTEXT_MENU_DELETE_CONTACT:
		{
			//remove contact.
			MyContact selectedContact = Copy2SIM.simContactList.get(menuInfo.position);
			// A count above zero is taken as success; otherwise the in-memory list is left
			// unchanged.
			int deleteSIMContacts = Copy2SIM.DeleteSIMContacts(selectedContact);
			
			if ( deleteSIMContacts > 0 ){
				// The selected contact has been deleted.
				
				Copy2SIM.simContactList.remove(menuInfo.position);
				// The row is removed before the refresh so the adapter redraws without it, and
				// unchecking afterwards clears checks that would sit on shifted positions.
				notifyAdapterDataSetChanged();
				unCheckAllItems();
			}
			
			// Tab titles are updated even when the deletion failed.
			if ( null != mContext)
				((Copy2SIM)mContext).UpdateTabTitles();
		}
			break;
		case CONTEXT_MENU_EDIT_CONTACT: {
			MyContact selectedContact = Copy2SIM.simContactList.get(menuInfo.position);
			
		    Intent intent = new Intent();
		    intent.setClass(mContext,
		    		EditContactActivity.class);

		    intent.putExtra("name", selectedContact.name);
		    intent.putExtra("phonenum", selectedContact.phone);
		    intent.putExtra("phonetype", selectedContact.phoneType);
		    intent.putExtra("pos", menuInfo.position);
		    // Because the activity is started from the fragment, the result comes back to this
		    // fragment's onActivityResult with request code 12.
		    startActivityForResult(intent, CONTEXT_MENU_EDIT_CONTACT);		    
		}
		break;
		default:
			result = super.onContextItemSelected(item);
			break;
		}
		return result;
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
	    // resultCode is not checked, so the list is re-sorted and redrawn whether the edit was
	    // saved or cancelled; a comparator failure is logged and the list is still redrawn.
	    switch(requestCode) {
	    case CONTEXT_MENU_EDIT_CONTACT:
	        try {
	            Collections.sort(Copy2SIM.simContactList,
	                    Copy2SIM.theCustomComparator);
	        } catch (Exception e) {
	            Log.e("onActivityResult - err", e.toString());
	        }
	        notifyAdapterDataSetChanged();
	        break;
	    default:
	        break;

	    }
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Intentionally saves no state.
	}
	/**
	 * Redraws the rows from the current list, then clears checked positions that after a delete or
	 * sort would point at other contacts; getListView throwing before the view exists is only
	 * logged.
	 */
	public void notifyAdapterDataSetChanged(){
		if ( null != simAdapter){
			simAdapter.notifyDataSetChanged();
		}
		try{
			if (getListView() != null){
				getListView().clearChoices();
			}
		} catch (Exception e){
			Log.e("notifyAdapterSim",e.toString());
		}
	}
	
	/**
	 * Unchecks every row one by one; a missing view or adapter ends it with a logged error rather
	 * than a crash.
	 */
	public void unCheckAllItems(){
		try{
			ListView simContactListView = getListView();
			if (simContactListView == null) return;
			for (int i = 0; i < getListView().getAdapter().getCount(); i++) {
				simContactListView.setItemChecked(i, false);
			}
		} catch (Exception e){
			Log.e("unCheckAllItems-Sim", e.toString());
		}
	}
	
	
}
