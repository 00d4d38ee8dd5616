/*
 * Lists the valid tenant categories from DB, one title per row. Tapping a row pushes a
 * TenantListFragment onto the tab B stack, filtered by that category's server id and titled with
 * its title. The list is rebuilt each time the activity is created. On detach, the fragment clears
 * the support library's child fragment manager through reflection.
 */
package com.lorvebex.marinasquareapp.tabB;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvebex.marinasquareapp.R;
import com.lorvebex.marinasquareapp.base.AppConstants;
import com.lorvebex.marinasquareapp.base.BaseFragment;
import com.lorvebex.marinasquareapp.data.DB;
import com.lorvebex.marinasquareapp.models.Ztenantcategories;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class StoresByCatFragment extends BaseFragment  {

	ListView lv;
	DB repo;
	/**
	 * Static, so every instance shares one list. The adapter is built on this same list object, so
	 * clearing and refilling it changes the rows of any adapter still using it.
	 */
	private static final List<Ztenantcategories> catlist = new ArrayList<Ztenantcategories>();
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.stores_cat_container, container, false);
		lv = (ListView) view.findViewById(R.id.catlist);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView, so lv is already set when initList uses it.
		initView();
		initList();
		this.setTitle("Tenant List by Category");
	}
	
	private void initView()
	{
		
	}
		
	private void initList()
	{
		repo = new DB(getActivity());
		
		// Cleared first so that repeated calls replace the rows instead of appending duplicates.
		catlist.clear();
		catlist.addAll(repo.ZTenantsCategories.getAllValid());
		
		Log.d("MSQ","Stores Categories = "+catlist.size());
		
		MySimpleArrayAdapter adapter = new MySimpleArrayAdapter(getActivity(), catlist);
		lv.setAdapter(adapter);
		
		lv.setOnItemClickListener(new ListView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View v, int position, long id) {
				
				Ztenantcategories item = (Ztenantcategories) lv.getItemAtPosition(position);
				
				Bundle bundle = new Bundle();
				// The category's server id and title travel to TenantListFragment under the keys
				// catFilter and catTitle.
				bundle.putLong("catFilter",item.getZSERVER_ID());
				bundle.putString("catTitle",item.getZTITLE());
				
				TenantListFragment fragobj = new TenantListFragment();
				fragobj.setArguments(bundle);
				
				mActivity.pushFragments(AppConstants.TAB_B, fragobj, true, true);				

			}
		});
	    
	}

    public class MySimpleArrayAdapter extends ArrayAdapter<Ztenantcategories> {
    	
    	private final Context context;
    	private List<Ztenantcategories> values = new ArrayList<Ztenantcategories>();

    	public MySimpleArrayAdapter(Context context, List<Ztenantcategories> catlist) {
    		super(context, R.layout.msq_listitem, catlist);
    		this.context = context;
    		this.values = catlist;
    	}

    	@Override
    	public View getView(int position, View convertView, ViewGroup parent) {
    		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    		// convertView is ignored, so a fresh row is inflated on every call.
    		View rowView = inflater.inflate(R.layout.msq_listitem, parent, false);

    		TextView textView = (TextView) rowView.findViewById(R.id.msq_listitem_textview);
    		
    		textView.setText(getItem(position).getZTITLE());

    		return rowView;
    	}
    	
    	/**
    	 * Reads the list given to the constructor, which is the static catlist, so positions line
    	 * up with the list passed to ArrayAdapter.
    	 */
    	public Ztenantcategories getItem(int position) {
			return values.get(position);
		}		

    }

	@Override
 	public void onDetach() {
 	    super.onDetach();
 	    // Clear the support library's child fragment manager so it is not reused after detach
 	    try {
 	    	// The field is looked up by name on the support Fragment class. If that class lacks
 	    	// it, the NoSuchFieldException is rethrown unchecked and detaching fails.
 	    	Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
 	    	childFragmentManager.setAccessible(true);
 	    	childFragmentManager.set(this, null);

 	    } catch (NoSuchFieldException e) {
 	    	throw new RuntimeException(e);
 	    } catch (IllegalAccessException e) {
 	    	throw new RuntimeException(e);
 	    }
 	}
}
