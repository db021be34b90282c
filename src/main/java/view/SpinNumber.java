/*
 * A numeric input made of an EditText followed by minus and plus buttons. Text is converted
 * through a DecimalFormat using US symbols, with exactly accuracy fraction digits, and getValue
 * clamps the result to [minValue, maxValue]. Touching a button posts a Runnable on spinHandler
 * that steps the value and reposts itself every interval milliseconds, with larger steps the
 * longer it runs; release or cancel removes it. A text watcher turns the text red whenever
 * validate() fails.
 */
package view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.util.Locale;

public class SpinNumber extends LinearLayout implements View.OnTouchListener, TextWatcher {
	Context context;
	private EditText editText;
	private Button buttonPositive;
	private Button buttonNegative;
	private int accuracy;
	private Handler spinHandler = new Handler();
	/**
	 * Delay in milliseconds between repeated steps while a button is held.
	 */
	private int interval = 300;
	private double minValue = Double.NEGATIVE_INFINITY;
	private double maxValue = Double.POSITIVE_INFINITY;
	/**
	 * Set false on touch down and true on release, so onClick steps only when no hold is in
	 * progress.
	 */
	private boolean canProcessOnClick = true;
	DecimalFormatSymbols dfsymbols = new DecimalFormatSymbols(Locale.US);
	DecimalFormat formatter = new DecimalFormat();
	/**
	 * Counts repeats since the last touch down; it feeds getIncrementMultiplier and is reset on
	 * both down and up.
	 */
	private int fireCount = 0;
	private boolean buttonPositivePressed = false;
	private boolean buttonNegativePressed = false;
	
	public SpinNumber (Context context, AttributeSet attrs)
	{	
		super(context, attrs);
		// Accuracy starts at 0, so the field accepts integers until setAccuracy changes it.
		initComponents(context, 0);
	}
	
	private void initComponents(Context context, int accuracy) {
		buttonPositive = new Button(context);
		buttonNegative = new Button(context);
		editText = new EditText(context);
		
		editText.setGravity(Gravity.RIGHT);
		
		LinearLayout.LayoutParams editparams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		editparams.weight = 1.0f;
		editText.setLayoutParams(editparams);
		editText.setInputType(InputType.TYPE_CLASS_NUMBER);
		buttonPositive.setText("+");
		buttonNegative.setText("-");

		LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		buttonParams.weight = 2.0f;
		buttonPositive.setLayoutParams(buttonParams);
		buttonNegative.setLayoutParams(buttonParams);
		buttonNegative.setTypeface(null, Typeface.BOLD);
		buttonPositive.setTypeface(null, Typeface.BOLD);
		
		addView(editText);
		addView(buttonNegative);
		addView(buttonPositive);
		
		// The number keys type a dot, so the dot is the decimal separator in every locale.
		formatter.setDecimalFormatSymbols(dfsymbols);
		setAccuracy(accuracy);
		
		buttonNegative.setOnTouchListener(this);
		buttonPositive.setOnTouchListener(this);
		editText.addTextChangedListener(this);
	}
	
	public int getInterval() {
		return interval;
	}
	
	public void setInterval(int interval) {
		this.interval = interval;
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		
		// Enables or disables the field and both buttons together; isEnabled reports the field's
		// state.
		editText.setEnabled(enabled);
		buttonNegative.setEnabled(enabled);
		buttonPositive.setEnabled(enabled);
	}
	
	@Override
	public boolean isEnabled() {
		return editText.isEnabled();
	}
	
	public int getAccuracy() {
		return accuracy;
	}

	public void setAccuracy(int accuracy) {
		this.accuracy = accuracy;
		// Fixed fraction digits. With accuracy 2, the value 3.5 is shown as "3.50".
		this.formatter.setMinimumFractionDigits(accuracy);
		this.formatter.setMaximumFractionDigits(accuracy);
		if (editText != null)
		{
			// The decimal input flag is added only when fraction digits are allowed.
			if (accuracy > 0)
				editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
			else
				editText.setInputType(InputType.TYPE_CLASS_NUMBER);
		}
	}

	public double getMinValue() {
		return minValue;
	}

	public void setMinValue(double minValue) {
		// getValue already clamps to the old range. Example: value 3 and a new minimum of 5
		// rewrites the text to "5" before the bound is stored.
		if (getValue() < minValue)
			setValue(minValue);
			
		this.minValue = minValue;
	}

	public double getMaxValue() {
		return maxValue;
	}

	public void setMaxValue(double maxValue) {
		if (getValue() > maxValue)
			setValue(maxValue);
		
		this.maxValue = maxValue;
	}

	public void addTextChangedListener(TextWatcher watcher) {
		editText.addTextChangedListener(watcher);
	}

	public boolean validate(double value) {
		// Both bounds are inclusive.
		return value >= minValue && value <= maxValue;
	}
	
	public boolean validate() {
		boolean valid = false;
		try {
			// parse turns unparseable text into 0, so such text is valid whenever 0 lies in range;
			// any other exception leaves the result false.
			valid = validate(parse(editText.getText().toString()));
		} catch (Exception e) { ; }
		return valid;
	}
	
	public double getIncrementMultiplier() {
		double mult = 1.0;
		// Tiers by repeat count: fireCount 0 to 5 gives 1, 6 to 10 gives 5, 11 to 15 gives 10, 16
		// to 20 gives 20, and above 20 gives 30.
		if (fireCount > 20)
			mult = 30.0;
		else if (fireCount > 15)
			mult = 20.0;
		else if (fireCount > 10)
			mult = 10.0;
		else if (fireCount > 5)
			mult = 5.0;

		return mult;
	}
	
	public void increment() {
		double value = this.getValue();
		double mult = getIncrementMultiplier();
		// The step is 1 for integers and 0.1 for any positive accuracy. Example: accuracy 2 with
		// fireCount 6 adds 0.5, the result is capped at maxValue, and it is shown as "x.50".
		if (accuracy <= 0)
			value = value + 1 * mult;
		else
			value = value + 0.1 * mult;
		if (value > maxValue)
			value = maxValue;
		this.setValue(value);
	}
	
	public void decrement() {
		double value = this.getValue();
		double mult = getIncrementMultiplier();
		if (accuracy <= 0)
			value = value - 1 * mult;
		else
			value = value - 0.1 * mult;
		if (value < minValue)
			value = minValue;
		this.setValue(value);
	}
	
	public boolean onLongClick(View v) {
		Button click = (Button) v;
		if (click == buttonNegative)
			decrement();
		else if (click == buttonPositive)
			increment();
		return true;
	}

	public double getValue() {
		// Text that cannot be parsed reads as 0 and is then clamped. With minValue 5, empty text
		// returns 5.
		double value = parse(editText.getText().toString());
		if (value < minValue)
			value = minValue;
		else if (value > maxValue)
			value = maxValue;
		return value;
	}
	
	public boolean isValidValue() {
		// Unlike getValue, this does not clamp, so out-of-range text reports false.
		double value = parse(editText.getText().toString());
		return value >= minValue && value <= maxValue;
	}

	public void setValue(double value) {
		String strVal = format(value);
		// Setting the text triggers afterTextChanged, which recolors the field.
		editText.setText(strVal);
	}
	
	private String format(double value) {
		return formatter.format(value);
	}
	
	private double parse(String value) {
		double doubleValue;
		try {
			// DecimalFormat.parse reads the leading number and ignores trailing text, so "12abc"
			// gives 12.
			doubleValue = formatter.parse(value).doubleValue();
		} catch (ParseException e){
			e.printStackTrace();
			doubleValue = 0;
		}
		return doubleValue;
	}

	public boolean onTouch(View v, MotionEvent event) {
		Button btn = (Button) v;
		Runnable task;
		if (btn == buttonNegative)
			task = btDecrementTask;
		else if (btn == buttonPositive)
			task = btIncrementTask;
		else
			return false;
		final int action = event.getAction();
			  
        // Touch down resets the counter and posts the step immediately, so the first change
        // happens at the moment of touch.
        if (action == MotionEvent.ACTION_DOWN) {
        	fireCount = 0;
        	canProcessOnClick = false;
        	if (!buttonPositivePressed)
        	{
        		buttonPositivePressed = true;
	            spinHandler.post(task);
        	}
        	else if (!buttonNegativePressed && !buttonPositivePressed)
            {
        		buttonNegativePressed = true;
        		spinHandler.post(task);
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
        	
            canProcessOnClick = true;
            // Only the Runnable of the touched button is removed, which stops its repeating.
            spinHandler.removeCallbacks(task);
        	buttonPositivePressed = false;
        	buttonNegativePressed = false;        	
        	fireCount = 0;
        }
        // Returns false so the touch is not consumed and the Button still handles it itself.
        return false;
	}
	
	public void afterTextChanged(Editable s) {
		if(!validate())
			editText.setTextColor(Color.RED);
		else
			editText.setTextColor(Color.BLACK);
	}
	
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {;}
	public void onTextChanged(CharSequence s, int start, int before, int count) {;}

	public String getText() {
		return editText.getText().toString();
	}
	
	public void setText(String value) {
		editText.setText(value);
	}

	private Runnable btIncrementTask = new Runnable()
	{
        public void run()
        {
        	increment();
            ++fireCount;
            // Reposts itself on the uptimeMillis clock, which Handler uses for scheduling; the
            // cycle ends only when onTouch removes the callback.
            spinHandler.postAtTime(this, SystemClock.uptimeMillis() + interval);
            Log.i("MOTION", "Fire count: " + fireCount + ". Time: " + SystemClock.uptimeMillis() + " Interval: " + interval + " Next: " + (SystemClock.uptimeMillis() + interval) + " millis");
        }
    };
    
    private Runnable btDecrementTask = new Runnable()
	{
        public void run()
        {
        	decrement();
        	++fireCount;
            spinHandler.postAtTime(this, SystemClock.uptimeMillis() + interval);
        }
    };

	public void onClick(View v)
	{
		// Performs a single step, but only when no hold is active.
		if (canProcessOnClick) {
			Button click = (Button) v;
			if (click == buttonNegative)
				decrement();
			else if (click == buttonPositive)
				increment();
		}
	}

	@Override
	public boolean isFocused()
	{
		return editText.isFocused();
	}
	
	public int dpToPixels(int dp, Context context) {
		
		DisplayMetrics metrics = new DisplayMetrics();
		try
		{
			((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
			// Scales by density with integer division. Example: 10 dp at 240 dpi gives 10*240/160
			// = 15 px. If the context is not an Activity, the cast throws and dp is returned
			// unchanged.
			dp = dp * metrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT;
		}
		catch (Exception e)
		{ }
		return dp;
	}	
}
