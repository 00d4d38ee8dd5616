/*
 * Shows a list of service entries read from the local database. Tapping an entry either opens it
 * as a web page on tab C's fragment stack or opens the phone dialer. onCreateView only inflates
 * the layout and finds the ListView. onActivityCreated then builds the image options (initView)
 * before it loads the list (initList), so `op` is set before any row asks the image loader for an
 * icon. Rows come from the inner adapter, which reads a static list that every instance of this
 * fragment shares.
 */
package com.lorvebex.marinasquareapp.tabC;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvebex.marinasquareapp.R;
import com.lorvebex.marinasquareapp.base.AppConstants;
import com.lorvebex.marinasquareapp.base.BaseFragment;
import com.lorvebex.marinasquareapp.data.DB;
import com.lorvebex.marinasquareapp.models.Zwebfiles;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class SvcListFragment extends BaseFragment {
	/**
	 * Static, so one list backs every instance of this fragment; initList clears and refills it
	 * whenever the activity is created.
	 */
	private static final List<Zwebfiles> webList = new ArrayList<Zwebfiles>();
	private ListView lv;
	DisplayImageOptions op;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DB repo;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.svc_fragment, container, false);
		lv = (ListView) view.findViewById(R.id.svclist);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
		initList();
	}

	private void initList() {
		repo = new DB(getActivity());
		// Cleared before refilling, so creating the view again does not add the same entries
		// twice.
		webList.clear();
		webList.addAll(repo.ZWebfiles.getAllTab2());
		Log.d("MSQ","Webfiles tab 2 = "+webList.size());
		// The adapter is given webList itself, not a copy, so its getCount and getItem read
		// whatever the static list holds at draw time.
		MySimpleArrayAdapter adapter = new MySimpleArrayAdapter(getActivity(),	webList);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,long arg3) {
				// getItemAtPosition goes through the adapter's getItem, so this is the same
				// Zwebfiles object the row was drawn from.
				Zwebfiles item = (Zwebfiles) lv.getItemAtPosition(position);
				String itemName = item.getZNAME();
				// Lower-cased so the type check ignores case; for example, "WebPage" still takes
				// the "webpage" branch.
				String itemtype = item.getZTYPE_FIELD().toLowerCase();

				// "webpage" and "webpagelocal" do the same thing: they pass the item's source as
				// the address and its name as the title, then push the fragment onto tab C's
				// stack. Any other type except "phone" does nothing on tap.
				if(itemtype.equals("webpage")){
					svcWebViewFragment webviewf = new svcWebViewFragment();
					webviewf.init(item.getZSOURCE(), itemName);
					webviewf.setTitle(itemName);
					mActivity.pushFragments(AppConstants.TAB_C, webviewf, true, true);

				}else if(itemtype.equals("webpagelocal")){
					svcWebViewFragment webviewf = new svcWebViewFragment();
					webviewf.init(item.getZSOURCE(), itemName);
					webviewf.setTitle(itemName);
					mActivity.pushFragments(AppConstants.TAB_C, webviewf, true, true);

				}
				else if(itemtype.equals("phone")){
					String phoneNumber = item.getZSOURCE();
					// ACTION_DIAL opens the dialer with the number filled in; the user still has
					// to place the call.
					startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber)));

				}
			}

		});
	}
	
	private void initView(){
		// Shows the default small thumbnail while an icon loads and when its URI is empty, and
		// caches images in memory and on disk.
		op = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.default_thumb_small)
		.showImageForEmptyUri(R.drawable.default_thumb_small)
		.cacheInMemory().cacheOnDisc().displayer(new SimpleBitmapDisplayer())
		.build();
	}
	private void initImages(){
		
	}
	
	/**
	 * Overrides getItem and getCount to read the list given to the constructor, so the rows follow
	 * the static webList.
	 */
	public class MySimpleArrayAdapter extends ArrayAdapter<Zwebfiles> {
		private final Context context;
		private List<Zwebfiles> values = new ArrayList<Zwebfiles>();
		private LayoutInflater mInflater;
		public MySimpleArrayAdapter(Context context, List<Zwebfiles> weblist) {
			super(context, R.layout.svc_listitem, weblist);
			this.context = context;
			this.values = weblist;
			mInflater = LayoutInflater.from(context);
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates a row and finds its views only when there is no recycled row; a recycled
			// row keeps its holder in its tag.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.svc_listitem, null);
				holder = new ViewHolder();
				holder.textLine = (TextView) convertView.findViewById(R.id.svc_listitem_textview);
				holder.textIcon = (ImageView) convertView.findViewById(R.id.svc_listitem_imageView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			holder.textLine.setText(getItem(position).getZNAME());
			
			// Uses the fragment's `op`, so initView must have run before the list is drawn; no
			// loading listener is passed.
			imageLoader.displayImage(getItem(position).getZICON_NAME(),
					holder.textIcon, op, null);
			
			return convertView;
		}
		@Override
		public Zwebfiles getItem(int position) {
			return (values.get(position));
		}
		@Override
		public int getCount() {
			return values.size();
		}
		
		private class ViewHolder {
			public ImageView textIcon;
			public TextView textLine;
		}
	}
	

}
