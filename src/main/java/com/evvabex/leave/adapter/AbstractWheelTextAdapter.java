package com.evvabex.leave.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel adapter whose items are texts, shown in plain text views unless a layout is given.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {
	/** Item resource that stands for a plain TextView */
	public static final int TEXT_VIEW_ITEM_RESOURCE = -1;

	/** No resource: the item view itself is the text view */
	protected static final int NO_RESOURCE = 0;

	protected Context context;

	/** Layout of an item, or TEXT_VIEW_ITEM_RESOURCE */
	protected int itemResourceId = TEXT_VIEW_ITEM_RESOURCE;

	/** Text view inside the item layout, or NO_RESOURCE */
	protected int itemTextResourceId = NO_RESOURCE;

	/**
	 * Observers are only stored here; nothing in this class notifies them.
	 */
	private List<DataSetObserver> observers = new ArrayList<DataSetObserver>();

	/**
	 * Constructor
	 * @param context the current context
	 */
	protected AbstractWheelTextAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Returns the text of an item
	 * @param index the item index
	 */
	protected abstract CharSequence getItemText(int index);

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = getView(itemResourceId, parent);
		}
		// Only plain text items get the default style. Items inflated from a layout keep the
		// layout's look, and a reused view is styled again.
		if (convertView instanceof TextView && itemResourceId == TEXT_VIEW_ITEM_RESOURCE) {
			configureTextView((TextView) convertView);
		}
		return convertView;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		observers.add(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		observers.remove(observer);
	}

	/**
	 * Styles a plain text item
	 */
	protected void configureTextView(TextView view) {
		view.setTextColor(Color.DKGRAY);
		view.setGravity(Gravity.CENTER);
		// Text size is in sp, the unit setTextSize uses by default. Padding is in pixels.
		view.setTextSize(18);
		view.setPadding(0, 8, 0, 8);
	}

	/**
	 * Finds the text view of an item
	 */
	protected TextView getTextView(View view, int textResource) {
		// With NO_RESOURCE the item must itself be a TextView; any other view gives null.
		if (textResource == NO_RESOURCE && view instanceof TextView) {
			return (TextView) view;
		}
		return textResource != NO_RESOURCE ? (TextView) view.findViewById(textResource) : null;
	}

	/**
	 * Makes an item view from a layout resource
	 */
	protected View getView(int resource, ViewGroup parent) {
		if (resource == TEXT_VIEW_ITEM_RESOURCE) {
			return new TextView(context);
		}
		// NO_RESOURCE gives a null view. Inflating without attaching lets the parent supply only
		// the layout params.
		return resource != NO_RESOURCE ? LayoutInflater.from(context).inflate(resource, parent, false) : null;
	}
}
