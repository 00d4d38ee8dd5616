package com.lorvebex.marinasquareapp.listview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The store lists' ListView. Its index is the adapter's SectionIndexer, shown by fast scroll.
 */
public class IndexableListView extends ListView {

	public IndexableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
