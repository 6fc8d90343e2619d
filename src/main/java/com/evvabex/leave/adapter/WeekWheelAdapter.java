package com.evvabex.leave.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Weekday wheel adapter: items 01 to 06 show as the label and 一 to 六, any other as 日.
 */
public class WeekWheelAdapter extends AbstractWheelTextAdapter {
	/** The default max value */
    public static final int DEFAULT_MAX_VALUE = 9;

    /** The default min value */
    private static final int DEFAULT_MIN_VALUE = 0;
    
    // Values
    private int minValue;
    private int maxValue;

    // format
    private String format;
    private String label;
    /**
     * Constructor
     * @param context the current context
     */
    public WeekWheelAdapter(Context context) {
        // Defaults give ten items, 0 to 9. Without a format their text is "0" to "9", so none
        // match "01" to "06" in getItem and every row shows 日.
        this(context, DEFAULT_MIN_VALUE, DEFAULT_MAX_VALUE);
    }
    
    /**
     * Constructor
     * @param context the current context
     * @param minValue the wheel min value
     * @param maxValue the wheel max value
     */
    public WeekWheelAdapter(Context context, int minValue, int maxValue) {
        this(context, minValue, maxValue, null);
    }

    /**
     * Constructor
     * @param context the current context
     * @param minValue the wheel min value
     * @param maxValue the wheel max value
     * @param format the format string
     */
    public WeekWheelAdapter(Context context, int minValue, int maxValue, String format) {
        super(context);
        
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

	@Override
	public CharSequence getItemText(int index) {
		if (index >= 0 && index < getItemsCount()) {
            int value = minValue + index;
            // With a format such as "%02d", value 1 becomes "01". That is the exact text getItem
            // turns into 一.
            return format != null ? String.format(format, value) : Integer.toString(value);
        }
        return null;
	}

	@Override
	public int getItemsCount() {
		// The range is inclusive: min 1 and max 7 give 7 items. If max is below min the count is
		// zero or negative, so no index passes the range checks.
		return maxValue - minValue + 1;
	}
	
	@Override
    public View getItem(int index, View cachedView, ViewGroup parent) {
        View view = null;
        if (index >= 0 && index < getItemsCount()) {
            if (cachedView == null) {
                // A recycled view is reused as is; a new one is inflated only when none is passed
                // in.
                cachedView = getView(itemResourceId, parent);
            }
            TextView textView = getTextView(cachedView, itemTextResourceId);

            if (textView != null) {
            	CharSequence text = getItemText(index);
                if (text == null) {
                    text = "";
                }
                // Only the exact texts "01" to "06" map to 一 to 六. Any other text, including the
                // empty text of a missing item, shows 日. The label goes in front unchanged, and a
                // null label concatenates as "null".
                if(text.equals("01")){
                	textView.setText(label+"一");
                }else if(text.equals("02")){
                	textView.setText(label+"二");
                }else if(text.equals("03")){
                	textView.setText(label+"三");
                }else if(text.equals("04")){
                	textView.setText(label+"四");
                }else if(text.equals("05")){
                	textView.setText(label+"五");
                }else if(text.equals("06")){
                	textView.setText(label+"六");
                }else{
                	textView.setText(label+"日");
                }
                // Only the TEXT_VIEW_ITEM_RESOURCE layout goes through configureTextView; other
                // item layouts stay as inflated.
                if (itemResourceId == TEXT_VIEW_ITEM_RESOURCE) {
                    configureTextView(textView);
                }
            }

            view = cachedView;
        }
        // An out-of-range index returns null instead of a view.
        return view;
    }
	
	public void setLabel(String label){
		this.label = label;
	}
}
