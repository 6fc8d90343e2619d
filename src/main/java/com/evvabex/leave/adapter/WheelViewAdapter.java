package com.evvabex.leave.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Interface for wheel adapter
 */
public interface WheelViewAdapter {
	/**
     * Gets items count
     * @return the count of wheel items
     */
    public int getItemsCount();
    
    /**
     * Get a View that displays an item for the current wheel cell
     * That cannot be wrapped in convertView
     * 
     * Adapter should get the desired view, attach data from the model, and return the view to the caller.
     * @param convertView the recycled view that cannot be wrapped in other
     * @param parent the parent view for new view
     * @return the wheel item view
     */
    View getEmptyItem(View convertView, ViewGroup parent);
    
    /**
     * Get a View that displays an item for the current wheel cell
     * It may be wrapped in other item
     * 
     * Adapter should get the desired view, attach data from the model, and return the view to the caller.
     * @param index the item index
     * @param convertView the recycled view if item can be wrapped
     * @param parent the parent view
     * @return the wheel item view
     */
    View getItem(int index, View convertView, ViewGroup parent);
    
    /**
     * Register an observer that is called when changes happen to the data used by this adapter.
     * @param observer the object that gets notifications
     */
    public void registerDataSetObserver(DataSetObserver observer);
    
    /**
     * Unregister an observer that is called when changes happen to the data used by this adapter
     * @param observer the object to unregister
     */
    public void unregisterDataSetObserver(DataSetObserver observer);
}
