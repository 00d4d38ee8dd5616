/*
 * Shows a list of promotions of one type below a banner header. The "viewType" and "viewTitle"
 * arguments drive it: onCreateView inflates the layout, sets the title and adds the banner header
 * through setLayoutBG. onActivityCreated then builds the image options in initView before initList
 * queries DB and binds the adapter; this order matters because the adapter's getView uses op.
 * Tapping any row except the header opens a urlWebViewFragment for that promotion. The promotions
 * list is static, so every instance shares it and refills it.
 */
package com.lorvebex.marinasquareapp.tabA;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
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
import com.lorvebex.marinasquareapp.base.MyApp;
import com.lorvebex.marinasquareapp.data.DB;
import com.lorvebex.marinasquareapp.models.Zpromotions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MoreFragment extends BaseFragment {
	DB repo;
	View header;
	private ListView lv;
	DisplayImageOptions op;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	String viewType;
	String viewTitle;
	String fTitle = "";
	private final static List<Zpromotions> promotions = new ArrayList<Zpromotions>();
	
	//-----------------------------------
	// Fragment Override Route 
	//-----------------------------------
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Arguments must be set and must carry "viewType"; later code calls methods on viewType
		// without a null check.
		viewType = getArguments().getString("viewType");
		viewTitle = getArguments().getString("viewTitle");
		
		View view = inflater.inflate(R.layout.moremsq_fragment, container, false);
		lv = (ListView) view.findViewById(R.id.moremlist);
		TextView tx = (TextView) view.findViewById(R.id.textView_main_title);
		tx.setText(viewTitle);
		// The header is added here, before initList sets the adapter in onActivityCreated; older
		// Android releases reject addHeaderView once an adapter is set.
		setLayoutBG(view, inflater);
		
		return view;
	}
	
	@Override 
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Initial here
		initView();
		initList();
	}
	
	private void setLayoutBG(View view, LayoutInflater inflater) {
		Drawable d = null;
		String imageURI = "";
		d = this.getResources().getDrawable(R.drawable.default_bg_568);
		
		try{
			// MyApp.AppSettings itself is dereferenced here; if it is null, the
			// NullPointerException is caught below and the default banner stays.
			if(MyApp.AppSettings.settings != null){			
				// Each of the four known types selects its own banner field; any other type leaves
				// imageURI unchanged.
				if(viewType.toLowerCase().equals("mallpromotion")){
					imageURI = MyApp.AppSettings.settings.__mallpromoBannerImage;
				}else if(viewType.toLowerCase().equals("tenantoffer")){
					imageURI = MyApp.AppSettings.settings.__storeofferBannerImage;
				}else if(viewType.toLowerCase().equals("event")){
					imageURI = MyApp.AppSettings.settings.__eventBannerImage;
				}else if(viewType.toLowerCase().equals("whatsnew")){
					imageURI = MyApp.AppSettings.settings.__whatsnewBannerImage;
				
				}
					
				//Get from local cache directory
				String path = getActivity().getApplicationContext().getFilesDir().toString(); 
				Uri u = Uri.parse(imageURI);
				File f = new File(""+u);
		        // As in the first tab, only the file name of the URI is used, and it is read from
		        // the app's files directory.
		        String fileName = f.getName();
		        
		        if(fileName != null && !fileName.equals("")){
					Bitmap bMap = BitmapFactory.decodeFile(path+ "/"+ fileName);
					if(bMap != null){
						d = new BitmapDrawable(bMap);
					}
		        }
			}
		}catch (Exception e) {
			e.printStackTrace();
		}	
		// The header becomes list position 0, which is why the click handler treats position 0 as
		// the banner.
		View header = inflater.inflate(R.layout.moremsg_listheader, null);
		ImageView banner = (ImageView) header.findViewById(R.id.list_bannerView);
		banner.setImageDrawable(d);
		lv.addHeaderView(header);    
	}

	private void initList() {
		int filter = 0;
		// Type names map to filter codes 1–4, compared case-insensitively; for example, "Event"
		// gives filter 3 and the title "Events". An unknown type keeps filter 0 and an empty
		// fTitle.
		if(viewType.equalsIgnoreCase("mallpromotion")){
			filter = 1;
			fTitle = "Mall Promotions";
		}else if(viewType.equalsIgnoreCase("tenantoffer")){
			filter = 2;
			fTitle = "Stores Offers";
		}else if(viewType.equalsIgnoreCase("event")){
			filter = 3;
			fTitle = "Events";
		}else if(viewType.equalsIgnoreCase("whatsnew")){
			filter = 4;
			fTitle = "What's New";
		}
		
		repo = new DB(getActivity());
		promotions.clear();
		// The list is cleared first, so rows from an earlier load of any type do not remain.
		promotions.addAll(repo.ZPromotions.getPromoByTypeExpiry(filter));
		
		//Caching image
		for(int i=0; i<promotions.size() ; i++){
			imageLoader.loadImage(promotions.get(i).getZTHUMBNAIL(), null);
		}
		
		Log.d("MSQ", "moreMSQ Promotions = "+promotions.size());
		MySimpleArrayAdapter adapter = new MySimpleArrayAdapter(getActivity(), promotions);
	
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				if(position == 0){
					// Banner header row, nothing to open
				}else{
					// getItemAtPosition goes through the header-aware adapter, so position 1
					// returns promotions.get(0).
					Zpromotions item = (Zpromotions) lv.getItemAtPosition(position);
					
					//Load Webview
					urlWebViewFragment webviewf = new urlWebViewFragment();
					webviewf.init(item.getZSOURCE(),item.getZTITLE(), item);				
					mActivity.pushFragments(AppConstants.TAB_A, webviewf, true, true);
				}
				
					
				
			}
		});
	}
	
	private void initView() {		
		// Shows default_thumb while loading and for empty URIs, caches in memory and on disk, and
		// draws thumbnails with rounded corners of radius 20.
		op = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_thumb)
				.showImageForEmptyUri(R.drawable.default_thumb)
				.cacheInMemory()
				.cacheOnDisc()
				.displayer(new RoundedBitmapDisplayer(20))
				.build();
	}
	
	/**
	 * Reuses rows through a ViewHolder: convertView is inflated only when null, its child views
	 * are looked up once and kept in the tag, and each call only rebinds text and thumbnail.
	 */
	public class MySimpleArrayAdapter extends ArrayAdapter<Zpromotions> {
		private final Context context;
		private List<Zpromotions> values= new ArrayList<Zpromotions>();
		private LayoutInflater mInflater;

		public MySimpleArrayAdapter(Context context, List<Zpromotions> promotions) {
			super(context, R.layout.moremsq_listitem, promotions);
			this.context = context;	
			values = promotions;
			mInflater = LayoutInflater.from(context);
		}
		@Override 
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.moremsq_listitem, null);

				holder = new ViewHolder();
		
				holder.textLine = (TextView) convertView.findViewById(R.id.moremsq_listitem_textview);
				holder.textIcon = (ImageView) convertView.findViewById(R.id.moremsq_listitem_imageView);			
				holder.subtextline= (TextView) convertView.findViewById(R.id.moremsg_listitem_smalltextview);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.textLine.setText(getItem(position).getZTITLE());
			holder.subtextline.setText(getItem(position).getZSUBTITLE());
			// The same op used for every row keeps the stub image and rounded corners consistent
			// with the prefetch cache.
			imageLoader.displayImage(getItem(position).getZTHUMBNAIL(), holder.textIcon, op, null);
		
			return convertView;
		}	

		@Override
		public Zpromotions getItem(int position) {
			return values.get(position);
		}
		private class ViewHolder {
			public TextView textLine, subtextline;
			public ImageView textIcon;
		}
		@Override
		public int getCount() {
			return values.size();
		}
		
	}
}
