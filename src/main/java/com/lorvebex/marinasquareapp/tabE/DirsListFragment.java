/*
 * Lets the user pick a tenant from an indexed, searchable list and hands the choice to the hosting
 * activity as the route start or the destination. The catFilter argument chooses the role: 1 means
 * start, and any other value means destination; the title text is set to match. Tenants load from
 * the database into a shared static list, and the adapter shows its own copy of it. Each change to
 * the search text runs the filter over the full static list and swaps the adapter's copy for the
 * result. Tapping a row stores the tenant on the activity and pops this fragment.
 */
package com.lorvebex.marinasquareapp.tabE;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.lorvebex.marinasquareapp.R;
import com.lorvebex.marinasquareapp.base.BaseFragment;
import com.lorvebex.marinasquareapp.data.DB;
import com.lorvebex.marinasquareapp.listview.widget.IndexableListView;
import com.lorvebex.marinasquareapp.models.Ztenants;

import java.util.ArrayList;
import java.util.List;

public class DirsListFragment extends BaseFragment {
	// Data
	private static final List<Ztenants> tenantList = new ArrayList<Ztenants>();

	// View
	private IndexableListView listView;
	private EditText search;
	private EfficientAdapter2 adapter2;
	DB repo;

	/**
	 * Stays -1 when no argument is read, and the checks below treat that like 0, so the list acts
	 * as a destination picker.
	 */
	long catFilter = -1;
	String catTitle = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		try{
			// A bundle without the key yields 0. A null bundle throws, which is logged, and the
			// default is kept.
			catFilter=getArguments().getLong("catFilter");
		}catch (Exception e) {
			Log.e("TenantsView", "Bundle error");
		}
		return inflater.inflate(R.layout.tab_b_tenant, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
	}

	private void initView() {

		repo = new DB(getActivity());
		// Clearing first keeps a repeated call from duplicating rows in the shared list.
		tenantList.clear();

		TextView storesTitle = (TextView) getView().findViewById(R.id.textView_main_title);
		
		if (catFilter==1){
			storesTitle.setText("Select Starting Location");
		}else{
			storesTitle.setText("Select Destination");
		}
		
		tenantList.addAll(repo.ZTenants.getAllValid());
		Log.d("MSQ","Tenants by Name = "+tenantList.size());
		
		listView = (IndexableListView) getView().findViewById(R.id.listView_main_menu);
		// The adapter copies the list when it is built, so later changes to tenantList reach the
		// screen only through the filter.
		adapter2 = new EfficientAdapter2(getActivity(), R.layout.tab_b_tenant_list, tenantList);
		listView.setAdapter(adapter2);
		listView.setFastScrollEnabled(true);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				// getItemAtPosition goes through the adapter's getItem, so the tenant comes from
				// the filtered copy and matches the tapped row during a search.
				Ztenants selected = (Ztenants) parent.getItemAtPosition(pos);
				Log.d("Dirs", "DirList Tenant Selected = "+selected.getZTITLE());
				if (catFilter==1){
					Log.d("Dirs", "setting start");
					mActivity.setStartTenant(selected);
				}else{
					Log.d("Dirs", "setting end");
					mActivity.setEndTenant(selected);
				}
				// The choice is stored on the activity before popping, so the screen underneath
				// can read it back.
				mActivity.popFragments();
			}
		});


		search = (EditText) getView().findViewById(R.id.editText_main_search);
		search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// Runs on every edit; clearing the box restores the full list through the filter's
				// else branch.
				adapter2.getFilter().filter(s);
			}
		});

	}

	// Checks whether str2 occurs in str1 as a contiguous run of characters
	public boolean match(String str1, String str2) {
		boolean matchresult = false;
		if (str1 != null && str2 != null && str2.length() <= str1.length()) {
			int i = 0, j = 0;

			// Steps i along str1 while j counts the matched characters of str2; once a character
			// has matched, a mismatch ends the scan. With two one-character strings, as
			// getPositionForSection passes, this is a plain equality test: match("B","B") is true
			// and match("b","B") is false.
			do {
				if (str2.charAt(j) == str1.charAt(i)) {
					i++;
					j++;
				} else {
					if (j > 0)
						break;
					i++;
				}
			} while ((i < str1.length()) && (j < str2.length()));

			if (j == str2.length())
				matchresult = true;
		}

		return (matchresult);
	}
	
	
	/**
	 * Serves rows from its own data list rather than ArrayAdapter's internal list. getCount,
	 * getItem and the filter all use data, so replacing data in publishResults is what changes the
	 * screen.
	 */
	public class EfficientAdapter2 extends ArrayAdapter<Ztenants> implements SectionIndexer, Filterable {

		private String TAG = EfficientAdapter2.class.getSimpleName();
		private LayoutInflater mInflater;
		private Context context;

		private String mSections = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
		private Filter filter;
		private List<Ztenants> data = new ArrayList<Ztenants>();

		public EfficientAdapter2(Context context, int textViewResourceId,
				List<Ztenants> objects) {
			super(context, textViewResourceId, objects);
			// Cache the LayoutInflate to avoid asking for a new one each time.
			mInflater = LayoutInflater.from(context);
			this.context = context;
			// Private copy of objects; the filter later replaces this reference instead of editing
			// the list.
			this.data.addAll(objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Check if an existing view is being reused, otherwise inflate the view
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.tab_b_tenant_list, parent, false);

				ViewHolder holder = new ViewHolder();

				holder.textLine = (TextView) convertView.findViewById(R.id.textView_main_item);
				holder.textSeperater = (TextView) convertView.findViewById(R.id.textView_main_seperater);
				holder.textSmall = (TextView) convertView.findViewById(R.id.textView_sub_item);
				convertView.setTag(holder);
			}

			ViewHolder holder = (ViewHolder) convertView.getTag();

			// A title of at most one character is drawn as a section separator row with the normal
			// title line hidden. Both kinds of row show the unit after '#'.
			if(getItem(position).getZTITLE().length() <= 1){
				holder.textLine.setVisibility(View.GONE);
				holder.textSeperater.setVisibility(View.VISIBLE);
				holder.textSeperater.setText(getItem(position).getZTITLE());
				holder.textSmall.setText("#"+getItem(position).getZUNIT());
			}else{
				holder.textLine.setVisibility(View.VISIBLE);
				holder.textSeperater.setVisibility(View.GONE);
				holder.textLine.setText(getItem(position).getZTITLE());
				holder.textSmall.setText("#"+getItem(position).getZUNIT());
			}

			// Odd and even positions get two different background colours. The colour is set on
			// every bind because a recycled view keeps the last one.
			if(position%2 == 1){
				convertView.setBackgroundColor(3822);
			}else{
				convertView.setBackgroundColor(14735843);
			}

			return convertView;
		}

		// Defining Views and Objects of Layout Cell
		class ViewHolder 
		{
			TextView textLine;
			TextView textSmall;
			TextView textSeperater;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Ztenants getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public Filter getFilter() {
			// Created once and reused, so every search goes through the same filter instance.
			if(filter == null){
				filter = new MangaNameFilter();
			}
			return filter;
		}	

		private class MangaNameFilter extends Filter {

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				// A new list each run becomes the adapter's data once published.
				final List<Ztenants> list = new ArrayList<Ztenants>();
				// Lowercased along with each title, so matching ignores case: "COFFEE" and
				// "coffee" find the same tenants.
				constraint = constraint.toString().toLowerCase();
				FilterResults result = new FilterResults();
				// Non-empty text keeps each tenant whose title contains it anywhere. Empty text
				// copies the whole shared list.
				if(constraint != null && constraint.toString().length() > 0) 
				{
					ArrayList<Ztenants> filterList = new ArrayList<Ztenants>(); 
					synchronized (this) {
						filterList.addAll(tenantList);
					}
					list.clear();
					for(int i = 0, l = filterList.size();i<l;i++){
						String title = filterList.get(i).getZTITLE();
						title = title.toLowerCase();
						if(title.contains(constraint+"")) {
							Ztenants p = filterList.get(i);
							list.add(p);
						}
					}
					result.count = list.size();
					result.values = list;
				} 
				else 
				{
					synchronized (this) {
						list.clear();
						for(int i = 0, l = tenantList.size();i<l;i++){
							Ztenants p = tenantList.get(i);
							list.add(p);
						}
						result.values = list;
						result.count = list.size();
					}
				}
				return result;
			}

			@Override
			protected void publishResults(CharSequence constraint,
					FilterResults results) {
				// Swapping the reference and then notifying redraws the list from the new results.
				// Filter runs publishResults on the UI thread.
				data = (ArrayList<Ztenants>) results.values;
				notifyDataSetChanged();
			}

		}

		@Override
		public int getPositionForSection(int section) {
			// Works from the requested section back toward '#' and returns the first row whose
			// title starts with that section's letter, falling back to earlier letters. Example:
			// section 3 is 'C'; with no C titles and the first B title at row 5, it returns 5.
			// Section 0 matches titles starting with a digit from 0 to 9. The comparison is
			// case-sensitive, and 0 is returned when nothing matches.
			for (int i=section; i >= 0; i--) {
				for (int j=0; j < getCount(); j++) {
					if (i==0) {
						for (int k=0; k <= 9; k++) {
							if (match(String.valueOf(getItem(j).getZTITLE().charAt(0)),String.valueOf(k))){
								return j;
							}
						}
					} else {
						if (match(String.valueOf(getItem(j).getZTITLE().charAt(0)),String.valueOf(mSections.charAt(i)))) {
							return j;
						}
					}	
				}
			}
			return 0;
		}

		@Override
		public int getSectionForPosition(int position) {
			return 0;
		}

		@Override
		public Object[] getSections() {
			// One label for each character of mSections: "#" followed by A to Z, 27 in all.
			String[] sections = new String[mSections.length()];
			for (int i=0; i < mSections.length(); i++) {
				sections[i] = String.valueOf(mSections.charAt(i));
			}
			return sections;
		}


	}

}
