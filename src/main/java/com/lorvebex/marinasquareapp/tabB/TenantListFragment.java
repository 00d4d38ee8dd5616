/*
 * Shows a searchable, fast-scrolling list of tenants and opens a TenantWebView for the tapped one.
 * The list holds either all valid tenants or one category's tenants, chosen by the fragment
 * arguments. onCreateView reads the arguments, then onActivityCreated calls initView, which loads
 * the rows from DB into the shared static tenantList and wires up the adapter, the click handler
 * and the search box. EfficientAdapter2 keeps its own list of rows: each keystroke runs its filter
 * against tenantList and swaps in the matching rows, and its section index uses match to find the
 * first row for a letter.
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

public class TenantListFragment extends BaseFragment {
	private IndexableListView listView;
	private EditText search;
	private EfficientAdapter2 adapter2;
	/**
	 * Static, so it is shared by every instance of this fragment: initView clears and refills it,
	 * and the filter reads it as the unfiltered source.
	 */
	private static final List<Ztenants> tenantList = new ArrayList<Ztenants>();
	/**
	 * A negative value means no category, so initView loads all valid tenants instead of one
	 * category's tenants.
	 */
	long catFilter  =-1;
	String catTitle="";
	DB repo;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		try {
			// Without arguments getArguments() returns null and the exception is only logged,
			// leaving catFilter at -1 so that all tenants are shown.
			catFilter = getArguments().getLong("catFilter");
			catTitle  = getArguments().getString("catTitle");
		} catch (Exception e) {
			Log.e("TenantsView", "Bundle error");
		}
		return inflater.inflate(R.layout.tab_b_tenant, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// This runs here rather than in onCreateView because initView finds its widgets through
		// getView(), which is only set once onCreateView has returned.
		initView();
		setTitle("Tenant List by Name");
	}

	private void initView() {
		repo     = new DB(getActivity());
		tenantList.clear();

		if (catFilter < 0) {
			tenantList.addAll(repo.ZTenants.getAllValid());
			Log.d("MSQ", "Tenants by Name = " + tenantList.size());
			TextView storesTitle = (TextView)getView().findViewById(R.id.textView_main_title);
			storesTitle.setText("Stores by Name");
			// The full list shows no heading, while the category branch sets the category title
			// and leaves visibility as the layout has it.
			storesTitle.setVisibility(View.GONE);
		} else {
			tenantList.addAll(repo.ZTenants.getAllByCat(catFilter));
			Log.d("MSQ", "Tenant by Cat = " + tenantList.size());
			TextView storesTitle = (TextView)getView().findViewById(R.id.textView_main_title);
			storesTitle.setText(catTitle);
		}
		listView = (IndexableListView) getView().findViewById(R.id.listView_main_menu);
		// The adapter copies tenantList into its own list, so later filtering replaces only the
		// adapter's rows and never tenantList.
		adapter2 = new EfficientAdapter2(getActivity(),R.layout.tab_b_tenant_list,tenantList);
		listView.setAdapter(adapter2);
		listView.setFastScrollEnabled(true);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
				// init must run before the push, because TenantWebView builds its page URL and
				// subtitle from the values init stores.
				TenantWebView webviewf 	= new TenantWebView();
				webviewf.init(((Ztenants)adapter.getItemAtPosition(position)).getZSERVER_ID(), ((Ztenants)adapter.getItemAtPosition(position)));
				mActivity.pushFragments(AppConstants.TAB_B, webviewf, true, true);
			}
		});
		search = (EditText) getView().findViewById(R.id.editText_main_search);
		search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {
				// Every change reruns the filter against the full tenantList, so deleting
				// characters widens the results again.
				adapter2.getFilter().filter(s);
			}
		});
	}
	// True when inner follows contiguously from the first character of outer that matches inner's start
	public boolean match(String outer, String inner) {
		if (outer == null || inner == null) return false;
		if (inner.length() > outer.length()) return false;

		// With outer "abc" and inner "bc", 'a' misses while ri is 0 so ro moves to 1, then 'b' and
		// 'c' match, ri reaches 2 and the result is true; with outer "abxc" the miss on 'x' after
		// ri is 1 breaks the loop and the result is false.
		int ro=0, ri=0;
		do {
			if( inner.charAt(ri) == outer.charAt(ro) ) {
				ro++; ri++;
			}
			else if(ri > 0) break;
			else ro++;
		} while (ro < outer.length() && ri < inner.length());

		if( ri == inner.length() )
			return true;

		return false;
	}
	public class EfficientAdapter2 extends ArrayAdapter<Ztenants> implements SectionIndexer, Filterable {
		private LayoutInflater mInflater;
		private Filter filter;
		private Context context;
		/**
		 * Index 0 stands for titles starting with a digit, and indexes 1 to 26 stand for the
		 * letters.
		 */
		private String mSections = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
		private String TAG = EfficientAdapter2.class.getSimpleName();
		/**
		 * getCount and getItem serve these rows, and publishResults replaces this reference with
		 * each filter result.
		 */
		private List<Ztenants> data=new ArrayList<Ztenants>();

		public EfficientAdapter2(Context context, int textViewResourceId, List<Ztenants> data){
			super(context, textViewResourceId, data);
			mInflater = LayoutInflater.from(context);
			this.context = context;
			this.data.addAll(data);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if(convertView==null){
				convertView = mInflater.inflate(R.layout.tab_b_tenant_list, parent, false);
				holder = new ViewHolder();
				holder.textLine = (TextView) convertView.findViewById(R.id.textView_main_item);
				holder.textSeperater = (TextView) convertView.findViewById(R.id.textView_main_seperater);
				holder.textSmall = (TextView) convertView.findViewById(R.id.textView_sub_item);
				convertView.setTag(holder);
			}
			else{
				holder = (ViewHolder) convertView.getTag();
			}
			// A title of at most one character is drawn as a separator header in its own text
			// view, while longer titles become ordinary rows; both kinds show the unit after '#'.
			if(getItem(position).getZTITLE().length() <= 1)	{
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
			// The background alternates with position parity and is set on every bind, because
			// recycled views keep their old colour.
			if(position%2==1)convertView.setBackgroundColor(3822);
			else convertView.setBackgroundColor(14735843);
			return convertView;
		}
		class ViewHolder {
			TextView textLine;
			TextView textSeperater;
			TextView textSmall;

		}
		@Override
		public int getCount(){
			return data.size();
		}
		@Override
		public Ztenants getItem(int position){
			return data.get(position);
		}
		@Override
		public long getItemId(int position){
			return 0;
		}
		@Override
		public Filter getFilter() {
			if (filter == null)
				filter = new MangaNameFilter();
			return filter;
		}
		@Override
		public int getPositionForSection(int section) {
			// The search walks back from the requested section, so a letter with no tenants jumps
			// to the nearest earlier letter that has some; for example, section 3 ('C') with no C
			// titles falls back to 'B'. With single characters, match is a case-sensitive equality
			// on the first title character, and section 0 tries the digits 0 to 9. The result is 0
			// when nothing matches.
			for(int i=section;i>=0;i--){
				for(int j=0;j<getCount();j++){
					if(i==0){
						for(int k=0;k<=9;k++){
							if(match(String.valueOf(getItem(j).getZTITLE().charAt(0)), String.valueOf(k)))
								return j;
						}
					}else{
						if(match(String.valueOf(getItem(j).getZTITLE().charAt(0)), String.valueOf(mSections.charAt(i))))
							return j;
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
			// This gives one single-character label per character of mSections, in the same order
			// that getPositionForSection indexes them.
			String[] sections = new String[mSections.length()];
			for(int i=0;i<mSections.length();i++)
				sections[i] = String.valueOf(mSections.charAt(i));
			return sections;
		}
		private class MangaNameFilter extends Filter {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				// A new list each run: the last one published is the adapter's data.
				final List<Ztenants> list = new ArrayList<Ztenants>();
				// performFiltering runs on the Filter's worker thread and matches case-insensitive
				// substrings: both the query and each title are lower-cased, so "cafe" finds "Blue
				// Cafe".
				CharSequence filterString = constraint.toString().toLowerCase();
				FilterResults results = new FilterResults();
				if(filterString!=null&&filterString.toString().length()>0){
					final List<Ztenants> alist = new ArrayList<Ztenants>();
					synchronized (this) {
						// The loop works on a snapshot copied from tenantList.
						alist.addAll(tenantList);
					}
					list.clear();
					for(int i=0,l=alist.size();i<l;i++){
						String m = alist.get(i).getZTITLE().toLowerCase();
						if(m.contains(filterString+""))
							list.add(alist.get(i));
					}
					results.count = list.size();
					results.values = list;
				}else{
					// An empty query restores every tenant from tenantList.
					synchronized (this) {
						list.clear();
						for(int i=0;i<tenantList.size();i++){
							list.add(tenantList.get(i));
						}
						results.values = list;
						results.count = list.size();
					}
				}
				return results;
			}
			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				// This runs on the UI thread; the list is a fresh one from performFiltering, so
				// the adapter's rows never alias tenantList.
				data = (ArrayList<Ztenants>) results.values;
				notifyDataSetChanged();
			}
		}
	}
}
