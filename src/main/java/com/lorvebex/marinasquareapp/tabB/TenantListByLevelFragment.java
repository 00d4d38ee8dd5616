/*
 * Shows tenants from repo.ZTenants.getByLevel in an IndexableListView with a search box. The
 * static tenantList is refilled from DB on each activity creation and copied into the adapter. A
 * search filter rebuilds the adapter's rows from tenantList by a case-insensitive title match.
 * Fast-scroll sections are the labels 1, 2, 3, 4 and B1, located by comparing each tenant's level
 * with match. Tapping a row pushes a TenantWebView for that tenant onto the tab B stack.
 */
package com.lorvebex.marinasquareapp.tabB;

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
import com.lorvebex.marinasquareapp.base.AppConstants;
import com.lorvebex.marinasquareapp.base.BaseFragment;
import com.lorvebex.marinasquareapp.data.DB;
import com.lorvebex.marinasquareapp.listview.widget.IndexableListView;
import com.lorvebex.marinasquareapp.models.Ztenants;

import java.util.ArrayList;
import java.util.List;

public class TenantListByLevelFragment extends BaseFragment {

	private IndexableListView listView;
    private EditText search;
	private EfficientAdapter2 adapter2;
	DB repo;
	
	/**
	 * Static and shared by every instance. MangaNameFilter reads it as the unfiltered source, so
	 * it must be refilled before filtering.
	 */
	private static final List<Ztenants> tenantList = new ArrayList<Ztenants>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with a null root, so the layout's own root layout parameters are not applied.
		return inflater.inflate(R.layout.tab_b_tenant, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
		this.setTitle("Tenant List by Level");
	}
	
	private void initView()
	{
		
		repo = new DB(getActivity());
		
		tenantList.clear();
		tenantList.addAll( repo.ZTenants.getByLevel() );

		Log.d("MSQ","Tenant by Level = "+tenantList.size());
		
		TextView storesTitle = (TextView)getView().findViewById(R.id.textView_main_title);
		storesTitle.setText("Stores by Level");
		storesTitle.setVisibility(View.GONE);
		
		listView = (IndexableListView) getView().findViewById(R.id.listView_main_menu);
		adapter2 = new EfficientAdapter2(getActivity(), R.layout.tab_b_tenant_list,tenantList);
	    listView.setAdapter(adapter2);
	    
		// Fast scrolling takes its sections from the adapter's SectionIndexer methods below.
		listView.setFastScrollEnabled(true);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, int pos, long id) {
 				TenantWebView webviewf = new TenantWebView();
				// The tenant's server id and the tenant object are handed to TenantWebView before
				// it is pushed.
				webviewf.init(((Ztenants)parent.getItemAtPosition(pos)).getZSERVER_ID(),(Ztenants)parent.getItemAtPosition(pos));
				mActivity.pushFragments(AppConstants.TAB_B, webviewf, true, true);				
			}
		});
		


		search = (EditText) getView().findViewById(R.id.editText_main_search);
		search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Each edit starts a filter run on the filter's worker thread. publishResults then
				// swaps the adapter's rows on the UI thread.
				adapter2.getFilter().filter(s);
			}
		});
	    
	}
	
	public class EfficientAdapter2 extends ArrayAdapter<Ztenants> implements SectionIndexer, Filterable{

		private String TAG = EfficientAdapter2.class.getSimpleName();

		private LayoutInflater mInflater;
		private Context context;
		private Filter filter;
		/**
		 * Section labels. getPositionForSection compares them with each tenant's level as a
		 * string.
		 */
		private String[] mSections = { "1", "2", "3", "4" ,"B1"};
		/**
		 * An independent copy of the constructor's list. Filtering replaces it, while
		 * ArrayAdapter's own list stays unchanged.
		 */
		private List<Ztenants> data=new ArrayList<Ztenants>();

		public EfficientAdapter2(Context context, int textViewResourceId, List<Ztenants> objects) {
			super(context, textViewResourceId, objects);
			mInflater = LayoutInflater.from(context);
			this.context = context;
			data.addAll(objects);

		}

	    public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;

			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.tab_b_tenant_list, parent, false);
				holder = new ViewHolder();

				holder.textLine = (TextView) convertView.findViewById(R.id.textView_main_item);
				holder.textSeperater = (TextView) convertView.findViewById(R.id.textView_main_seperater);
				holder.textSmall = (TextView) convertView.findViewById(R.id.textView_sub_item);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}


			// A title of at most one character is shown in the separator view instead of the main
			// line. The unit is shown with a leading #, in both cases.
			if (getItem(position).getZTITLE().length() <= 1) {
				holder.textLine.setVisibility(View.GONE);
				holder.textSeperater.setVisibility(View.VISIBLE);

				holder.textSeperater.setText(getItem(position).getZTITLE());
				holder.textSmall.setText("#"+getItem(position).getZUNIT());
			} else {
				holder.textLine.setVisibility(View.VISIBLE);
				holder.textSeperater.setVisibility(View.GONE);

				holder.textLine.setText(getItem(position).getZTITLE());
				holder.textSmall.setText("#"+getItem(position).getZUNIT());
			}


			// Rows alternate two background colours by odd and even position.
			if (position % 2 == 1) {
				convertView.setBackgroundColor(0x000eee);
			} else {
				convertView.setBackgroundColor(0xe0d9e3);
			}

			return convertView;
		}

		
		/**
		 * Counts and items come from data, the filtered list, not from the list held by
		 * ArrayAdapter.
		 */
		public int getCount() {
			return data.size();
		}

		public Ztenants getItem(int position) {
			return data.get(position);
		}

		/**
		 * Every row reports id 0.
		 */
		public long getItemId(int position) {
			return 0;
		}

		class ViewHolder {
			TextView textLine;
			TextView textSeperater;
			TextView textSmall;
		}
	
    	@Override
    	public Filter getFilter() {
    		if (filter == null)
    			filter = new MangaNameFilter();
    		return filter;
    	}
    	
    	@Override
    	public int getPositionForSection(int section) {
    		// Tries the requested section first, then each lower one, and returns the first row
    		// whose level matches. If no row matches any of them, it returns 0. For example,
    		// section 4 (B1) with no level-B1 rows falls back to rows of level 4.
    		int position = 0;
    		for (int i = section; i >= 0; i--) {
    			for (int j = 0; j < getCount(); j++) {
    				if (match(String.valueOf(getItem(j).getZLEVEL()), String.valueOf(mSections[i]))) {
    					position = j;
    					return position;
    				}
    			}
    		}
    		return position;
    	}
		
    	@Override
    	public int getSectionForPosition(int arg0) {
    		// Every position reports section 0.
    		return 0;
    	}
    	
    	@Override
    	public Object[] getSections() {
    		return mSections;
    	}
    	
    	private class MangaNameFilter extends Filter {
    		@Override
    		protected FilterResults performFiltering(CharSequence constraint) {
    			// A new list each run becomes the adapter's data once published.
    			final List<Ztenants> list = new ArrayList<Ztenants>();
    			// Both sides are lowercased, so typing ar matches a title like ZARA.
    			String filterText = constraint.toString().toLowerCase();
    			FilterResults filterResults = new FilterResults();
    			if (constraint != null && constraint.toString().length() > 0) {
    				ArrayList<Ztenants> filterList = new ArrayList<Ztenants>();
    				synchronized (this) {
    					// Copies the shared list before scanning it. An empty search instead
    					// copies every tenant.
    					filterList.addAll(tenantList);
    				}
    				list.clear();
    				for (int i = 0; i < filterList.size(); i++) {
    					String filterableString = filterList.get(i).getZTITLE().toLowerCase();
    					if (filterableString.contains(filterText+"")) {
    						list.add(filterList.get(i));
    					}

    				}
    				filterResults.count = list.size();
    				filterResults.values = list;
    			} else {
    				synchronized (this) {
    					list.clear();
    					for (int i = 0; i < tenantList.size(); i++) {
    						list.add(tenantList.get(i));
    					}
    					filterResults.values = list;
    					filterResults.count = list.size();
    				}

    			}
    			return filterResults;
    		}


    		@Override
    		protected void publishResults(CharSequence constraint, FilterResults results) {
    			// Replaces data with the newly built list and redraws. The list given to
    			// ArrayAdapter is left as it was.
    			data=((ArrayList<Ztenants>) results.values);
    			notifyDataSetChanged();
    		}
    	}

    }
    
    // Checks whether pattern occurs in str; once matching has started, a mismatch ends the search
    public boolean match(String str, String pattern) {
		if (str == null || pattern == null) {
			return false;
		}
		if (pattern.length() > str.length()) {
			return false;
		}
		// indexOne walks str and indexTwo walks pattern. Before the first match, a mismatch only
		// advances str; after it, a mismatch stops the loop. For example, str B1 with pattern 1
		// skips B, matches 1 and returns true. str 112 with pattern 12 matches 1, then fails on 1
		// versus 2 and returns false.
		int indexOne = 0, indexTwo = 0;
		do {
			if (pattern.charAt(indexTwo) == str.charAt(indexOne)) {
				indexOne++;
				indexTwo++;
			} else {
				if (indexTwo > 0) {
					break;
				}
				indexOne++;
			}
		} while (indexOne < str.length() && indexTwo < pattern.length());
		if (indexTwo == pattern.length()) {
			return true;
		} else {
			return false;
		}
	}

    
}
