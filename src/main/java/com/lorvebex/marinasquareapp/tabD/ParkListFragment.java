/*
 * Lets the user pick a tenant as the start or the end of a route from a searchable, letter-indexed
 * list. The "catFilter" argument decides which: 1 picks the start, and any other value picks the
 * destination, including the default -1 used when no arguments arrive. Tenants are loaded into a
 * static list, and the adapter keeps its own list, which the name filter replaces as the user
 * types. A tap hands the chosen tenant to the activity and pops this fragment. The section indexer
 * maps "#" and A–Z to the first row of each section for fast scrolling.
 */
package com.lorvebex.marinasquareapp.tabD;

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

public class ParkListFragment extends BaseFragment {

	private IndexableListView listView;
	private EfficientAdapter2 adapter2;
	/**
	 * Static and shared by every instance; the filter always searches this full list, not the
	 * adapter's current filtered data.
	 */
	private static final List<Ztenants> tenantList = new ArrayList<Ztenants>();
	DB repo;
	private EditText search;
	/**
	 * Stays -1 when reading the arguments throws, for example when there is no argument bundle,
	 * which leads to the destination path.
	 */
	long catFilter = -1;
	String catTitle = "";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		try {
			// getLong returns 0 when the key is missing, and 0 also leads to the destination path.
			catFilter = this.getArguments().getLong("catFilter");
		} catch (Exception e) {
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
		// Cleared first so that loading again does not duplicate tenants.
		tenantList.clear();
		TextView storesTitle = (TextView) getView().findViewById(R.id.textView_main_title);
		if(catFilter==1L){
			storesTitle.setText("Select Starting Location");
		}else{
			storesTitle.setText("Select Destination");
		}
		tenantList.addAll(repo.ZTenants.getAllValid());
		Log.d("MSQ","Tenants by Name = "+tenantList.size());
		
		listView = (IndexableListView) getView().findViewById(R.id.listView_main_menu);
		// The adapter copies tenantList into its own data list when it is built, so later changes
		// to tenantList reach it only through the filter.
		adapter2 = new EfficientAdapter2(getActivity(), R.layout.tab_b_tenant_list,tenantList);
		listView.setAdapter(adapter2);
		// just add this line to enable the fastscroll
		listView.setFastScrollEnabled(true);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				// getItemAtPosition goes through the adapter's getItem, so the pick comes from the
				// filtered list that is on screen.
				Ztenants selected = (Ztenants) parent.getItemAtPosition(pos);
				Log.d("Dirs","DirList Tenant Selected = "+selected.getZTITLE());
				if(catFilter==1L){
					Log.d("Dirs","setting start");
					mActivity.setStartTenant(selected);
				}else{
					Log.d("Dirs","setting end");
					mActivity.setEndTenant(selected);
				}
				// Sets the start or end tenant on the activity first, then pops back to the
				// previous screen.
				mActivity.popFragments();
				
			}

		});
		
		search = (EditText) getView().findViewById(R.id.editText_main_search);
		search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,	int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Filters again after every edit; the match is done off the UI thread by Filter,
				// and the adapter is updated on the UI thread.
				adapter2.getFilter().filter(s);
			}
		});
	}
	
	public class EfficientAdapter2 extends ArrayAdapter<Ztenants> implements SectionIndexer, Filterable {
		private LayoutInflater mInflater;
		private String TAG = EfficientAdapter2.class.getSimpleName();
		private Filter filter;
		/**
		 * The list that getCount, getItem and getView read; publishResults replaces it with each
		 * new filter result.
		 */
		private List<Ztenants> data = new ArrayList<Ztenants>();
		/**
		 * One "#" followed by the 26 letters, 27 sections in total; index 0 stands for titles that
		 * start with a digit.
		 */
		private String mSections = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";

		public EfficientAdapter2(Context context, int textViewResourceId, List<Ztenants> data) {
			super(context, textViewResourceId, data);
			mInflater = LayoutInflater.from(context);
			this.context = context;
			this.data.addAll(data);
		}

		private Context context;

		private class MangaNameFilter extends Filter {

			/**
			 * Matching is case-insensitive and uses a substring test; for example, "caf" matches
			 * the title "The Cafe". An empty query returns a copy of the whole tenant list.
			 */
			protected FilterResults performFiltering(CharSequence constraint) {
				// A new list each run: the last one published is the adapter's data.
				final List<Ztenants> list = new ArrayList<Ztenants>();

				constraint = constraint.toString().toLowerCase();
				FilterResults result = new FilterResults();

				if (constraint != null && constraint.toString().length() > 0) {
					ArrayList<Ztenants> filterSubject = new ArrayList<Ztenants>();

					synchronized (this) {
						filterSubject.addAll(tenantList);
					}

					list.clear();
					int count = filterSubject.size();
					for (int i = 0; i < count; i++) {
						String filterableString = filterSubject.get(i)
								.getZTITLE().toLowerCase();
						if (filterableString.contains(constraint.toString())) {
							list.add(filterSubject.get(i));
						}
					}

					result.count = list.size();
					result.values = list;
				} else {
					synchronized (this) {
						list.clear();
						for (int x = 0; x < tenantList.size(); x++)
							list.add(tenantList.get(x));

						result.values = list;
						result.count = list.size();
					}
				}
				return result;
			}

			@SuppressWarnings("unchecked")
			protected void publishResults(CharSequence constraint, FilterResults results) {
				// Swaps in the new list and redraws, so the count and positions follow the latest
				// filter result.
				data = (ArrayList<Ztenants>) results.values;
				notifyDataSetChanged();
			}

		}
		
		class ViewHolder {
			TextView textLine;
			TextView textSeperater;
			TextView textSmall;
		}
		
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.tab_b_tenant_list,	parent, false);
				holder = new ViewHolder();
				holder.textLine = (TextView) convertView.findViewById(R.id.textView_main_item);
				holder.textSeperater = (TextView) convertView.findViewById(R.id.textView_main_seperater);
				holder.textSmall = (TextView) convertView.findViewById(R.id.textView_sub_item);
				convertView.setTag(holder);
			}

			holder = (ViewHolder) convertView.getTag();
			// A title of one character or less is drawn as a separator row, using the separator
			// text view and hiding the normal line. Both kinds of row show the unit after "#".
			if (getItem(position).getZTITLE().length() <= 1) {
				holder.textLine.setVisibility(View.GONE);
				holder.textSeperater.setVisibility(View.VISIBLE);
				holder.textSeperater.setText(getItem(position).getZTITLE());
				holder.textSmall.setText("#" + getItem(position).getZUNIT());
				
			} else {
				holder.textLine.setVisibility(View.VISIBLE);
				holder.textSeperater.setVisibility(View.GONE);
				holder.textLine.setText(getItem(position).getZTITLE());
				holder.textSmall.setText("#" + getItem(position).getZUNIT());
			}

			if (((position % 2) == 1)) {
				convertView.setBackgroundColor(0x00000eee);
			} else {
				convertView.setBackgroundColor(0x00E0D9E3);
			}

			return convertView;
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
			// Every row reports id 0.
			return 0;
		}

		@Override
		public Filter getFilter() {
			if (filter == null) {
				filter = new MangaNameFilter();
			}

			return filter;
		}

		@Override
		public int getPositionForSection(int section) {
			// Walks back from the requested section until some row matches. For example, if no
			// title starts with "C" (section 3), it tries "B", then "A", then section 0, which
			// matches a title whose first character is any digit 0–9. It returns the first
			// matching row in the current data, or 0 if nothing matches.
			for (int i = section; i >= 0; i--) {
				for (int j = 0; j < getCount(); j++) {
					if (i == 0) {
						for (int k = 0; k <= 9; k++) {
							if (match(String.valueOf(getItem(j).getZTITLE()
									.charAt(0)), String.valueOf(k)))
								return j;
						}
					} else {
						if (match(String.valueOf(getItem(j).getZTITLE().charAt(
								0)), String.valueOf(mSections.charAt(i))))
							return j;
					}
				}
			}
			return 0;
		}

		@Override
		public int getSectionForPosition(int arg0) {
			// Always reports section 0, whatever the position.
			return 0;
		}

		@Override
		public Object[] getSections() {
			String[] sections = new String[mSections.length()];
			for (int i = 0; i < mSections.length(); i++)
				sections[i] = String.valueOf(mSections.charAt(i));
			return sections;
		}

	}

	/**
	 * Skips ahead in value to the first character equal to keyword's first character, then needs
	 * the rest of keyword to follow straight after it; it stops at the first mismatch after that.
	 * It is called here with single characters, where this comes down to a case-sensitive equality
	 * test, so a title starting with "c" does not match section "C".
	 */
	public boolean match(String value, String keyword) {
		if (value == null || keyword == null || keyword.length() > value.length())
			return false;
		int i = 0, j = 0;
		do {
			if (keyword.charAt(j) == value.charAt(i)) {
				i++;
				j++;
			} else if (j > 0)
				break;
			else
				i++;
		} while (i < value.length() && j < keyword.length());
		boolean result;
		if (j == keyword.length())
			result = true;
		else
			result = false;
		return result;
	}
}
