/*
 * Builds the store directory screen as a FragmentTabHost created in code, with the tabs Category,
 * Name and Level. These host StoresByCatFragment, TenantListFragment and TenantListByLevelFragment
 * in this fragment's child fragment manager. After setup, the tab strip is restyled, and a title
 * view is placed above it. onDestroyView drops the host, and onDetach clears the child fragment
 * manager through reflection.
 */
package com.lorvebex.marinasquareapp.tabB;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TabWidget;
import android.widget.TextView;

import com.lorvebex.marinasquareapp.R;
import com.lorvebex.marinasquareapp.base.BaseFragment;

import java.lang.reflect.Field;

public class TabBBaseFragment extends BaseFragment {

	private FragmentTabHost mTabHost;

	private static final String TAB_1_TAG = "tab1";
	private static final String TAB_2_TAG = "tab2";
	private static final String TAB_3_TAG = "tab3";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Keeps this fragment instance across configuration changes. onCreateView still runs again
		// and builds a new tab host each time.
		setRetainInstance(true);

		// setup the tabhost
		mTabHost = new FragmentTabHost(getActivity());
		// Tab fragments live in the child fragment manager, which onDetach clears afterwards.
		mTabHost.setup(getActivity(), getChildFragmentManager(), R.id.storestabcontent);

		//Lets add the first tab
		mTabHost.addTab(mTabHost.newTabSpec(TAB_1_TAG).setIndicator("Category"),
				StoresByCatFragment.class, null);
		
        mTabHost.addTab(mTabHost.newTabSpec(TAB_2_TAG).setIndicator("Name"),
                TenantListFragment.class, null);

        mTabHost.addTab(mTabHost.newTabSpec(TAB_3_TAG).setIndicator("Level"),
                TenantListByLevelFragment.class, null);
        
	    // Fixed height for each tab indicator. LayoutParams heights are in pixels, so the 70 is
	    // not scaled for screen density.
	    int h = 70;
        for (int tab_count = 0;tab_count < mTabHost.getTabWidget().getTabCount();tab_count++) {
        	mTabHost.getTabWidget().getChildAt(tab_count).getLayoutParams().height = h;
        }
        
		mTabHost.getTabWidget().setStripEnabled(false);
		mTabHost.getTabWidget().setDividerDrawable(null);
		mTabHost.setBackgroundColor(0x7d4e90);
		
        TabWidget tw = mTabHost.getTabWidget();
        // The cast requires the tab widget's parent to be a LinearLayout, otherwise it throws
        // ClassCastException.
        LinearLayout ll = (LinearLayout)tw.getParent();
        TextView titleView = (TextView)View.inflate(getActivity(),R.layout.stores_cat_title,null);
        // Removing the tab widget, re-adding it at index 0 and then inserting the title at index 0
        // leaves the order title, tabs, then the remaining children.
        ll.removeView(tw);
        ll.addView(tw, 0);
        ll.addView(titleView, 0);


		return mTabHost;

	}

	@Override
	public void onDestroyView() {
	  super.onDestroyView();
	  // Drops the host built in onCreateView so the retained instance does not keep the old view
	  // tree.
	  mTabHost = null;
	}

	@Override
	public void onDetach() {
	  super.onDetach();
	  try {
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
