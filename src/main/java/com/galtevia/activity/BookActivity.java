/*
 * Runs the hotel order form: it shows check-in, checkout, room type, room count and price,
 * collects the guest and contact details, and opens a confirmation dialog before submitting.
 * onCreate reads the booking parameters from the launching intent and the last check-in date and
 * guest details from shared preferences. onClick starts the calendar or contact picker for
 * results, or builds the room-count and order dialogs. onActivityResult applies the returned dates
 * or contact and recomputes nights and totalPrice. onPause writes the three text fields back to
 * preferences, so they refill on the next launch.
 */
package com.galtevia.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galtevia.R;
import com.galtevia.adapter.RoomCountAdapter;
import com.galtevia.common.AppState;
import com.galtevia.model.BookingInfo;
import com.galtevia.parser.PhoneValidator;
import com.galtevia.tool.DateFormatter;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Serves as the click listener for every header, date, room-count, clear, contact and next-step
 * view wired in onCreate, dispatching on the view id.
 */
public class BookActivity extends Activity implements View.OnClickListener{
	private TextView headTitleText;
	private RelativeLayout headBackLayout,searchLayout;
	private ImageView leftMenuIcon;
	
	TextView  roomRateText;
	private String logTag = "BookActivity";
	private String beginDate;
	private String endDate;
	private String tip;
	private String roomType;
	private String hotelFullName;
	private String hotelNameParts[];
	private TextView checkinDateText,checkoutDateText,
	precautionsText,roomText;
	private RelativeLayout checkinLayout,checkoutLayout,roomNumberLayout;
	TextView roomNumberText,priceText;
	private TextView hotelNameText;
	int productId;
	
	AlertDialog roomCountDialog;
	
	/**
	 * Number of rooms; together with nights and hotelPrice it sets totalPrice, and the order
	 * dialog prints it with the "间" suffix.
	 */
	int roomCount = 1;
	/**
	 * Minimum stay from the intent extra "mindays"; when it is 1 the checkout row is clickable,
	 * and otherwise checkout is fixed at bookDate plus this many days and the row is disabled.
	 */
	private int minDaysValue = 1;
	
	
	String hotelPrice,productName;
	
	/**
	 * One day after bookDate; sent to the checkout calendar as "EffectiveDate".
	 */
	private String effectiveDate;
	private ImageView checkoutTipIcon;
	String hotelName;
	EditText inPersonEdit,contactPersonEdit,contactMobileEdit;
	/**
	 * Guest and contact values mirrored to shared preferences; a contact pick also overwrites the
	 * last two.
	 */
	private String savedInPerson,savedContactPerson,savedContactMobile;
	Button cleanInPersonButton,cleanContactPersonButton,cleanMobileButton;
	private Button nextStepButton;
	private Button contactPickButton;
	/**
	 * Preferences file named by AppState.calendarKey, holding "bookDate", "inPerson",
	 * "contactPerson" and "contactMobile".
	 */
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;
	
	/**
	 * Nights between bookDate and checkoutDate; it starts at 1 and is set to minDaysValue whenever
	 * the minimum stay above 1 fixes the checkout.
	 */
	int nights = 1;
	String checkoutDate,bookDate;
	/**
	 * nights * roomCount * hotelPrice, recomputed after every date change.
	 */
	double totalPrice;
	
	AlertDialog orderDialog;
	
	String title;
	BookingInfo bookingInfo;
	
	String remark;
	
	// index of the selected row in the room count dialog
	int roomCountIndex = 0;
	
	boolean unusedFlagBoolean = false;
	
	int unusedCount;
	/**
	 * While true, the next-step button shows a toast instead of the order dialog; onResume and
	 * onDestroy both clear it.
	 */
	boolean orderSubmitting  = false;
	
	
	
	Handler messageHandler = new BookPaymentHandler(this);
	
	
	
	
	
	
	/**
	 * Dispatches on resultCode before requestCode, so a result code of 135 is read as a new
	 * check-in date and 136 as a new checkout date, whichever request produced it; only then is
	 * request 139 handled as a contact pick.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == 135){
			bookDate = data.getExtras().getString("bookDate");
			effectiveDate = DateFormatter.formatter.addDays(bookDate, 1);
				
				// Dates are "yyyy-MM-dd" strings, so characters 5-7 are the month, from 8 on the
				// day, and 0-4 the year.
				checkinDateText.setText(bookDate.substring(5,7)+"月"+bookDate.substring(8)+"日 "+bookDate.substring(0,4) +"年");
				
				// Same checkout-row toggle as in onCreate, repeated because the row state must
				// match minDaysValue after each new check-in.
				if(minDaysValue ==1){
					checkoutTipIcon.setVisibility(View.VISIBLE);
					checkoutLayout.setOnClickListener(this);
					checkoutLayout.setEnabled(true);
				}else{
					checkoutTipIcon.setVisibility(View.GONE);
					checkoutLayout.setOnClickListener(null);
					checkoutLayout.setEnabled(false);					
				}
				
				// A new check-in resets checkout to the minimum stay; any checkout chosen earlier
				// is discarded.
				checkoutDate = DateFormatter.formatter.addDays(bookDate,minDaysValue);
				checkoutDateText.setText(minDaysValue+"晚"+"，"+checkoutDate.substring(5,7)+"月"+checkoutDate.substring(8)+"日");
				// Check-in changed, so the stay goes back to the minimum of minDaysValue nights,
				// the checkout shown above.
				nights = minDaysValue;
				// Example: 2 nights, 3 rooms and hotelPrice " 200 " give 2*3*200.0 = 1200.0, shown
				// as "￥1200.0"; a non-numeric price throws NumberFormatException here.
				totalPrice = nights * roomCount * Double.parseDouble(hotelPrice.trim());
				roomRateText.setText("￥"+totalPrice);
				priceText.setText("￥"+totalPrice);
			
			
		}else if(resultCode == 136){
			// The checkout calendar returns its date under the same "bookDate" key as the check-in
			// calendar.
			checkoutDate = data.getExtras().getString("bookDate");
			// Both dates are turned into epoch seconds and the day difference becomes the night
			// count shown and priced below.
			nights = DateFormatter.formatter.daysBetween(
					DateFormatter.formatter.toEpochSeconds(bookDate),
					DateFormatter.formatter.toEpochSeconds(checkoutDate)
					);
			checkoutDateText.setText(nights +"晚"+"，"+checkoutDate.substring(5,7)+"月"+checkoutDate.substring(8)+"日");
			totalPrice = nights * roomCount * Double.parseDouble(hotelPrice.trim());
			roomRateText.setText("￥"+totalPrice);
			priceText.setText("￥"+totalPrice);
			
		}else if(requestCode == 139){
			// A cancelled pick leaves the contact fields untouched.
			if(Activity.RESULT_OK == resultCode){
				Cursor contacts = null;	
				try{
					Uri uri = data.getData();
					
					ContentResolver contentResolver = getContentResolver();
					contacts = contentResolver.query(uri, null, null, null, null);
					if(contacts.moveToFirst()){
					
					String[] projection = new String[] {  
				              ContactsContract.CommonDataKinds.Phone._ID,  
				              ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,  
				              ContactsContract.CommonDataKinds.Phone.NUMBER,  
				              ContactsContract.CommonDataKinds.Phone.LABEL };
					// The id is read from the picked row and used as the CONTACT_ID filter for the
					// phone query below.
					String contactId = contacts.getString(contacts
                            .getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID));
                    Cursor phones = contentResolver.query(
                    		ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    		projection,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "="
                            + contactId, null, null);
                    // Each phone row overwrites the name and number, so when the contact has
                    // several numbers the last row returned is kept.
                    while(phones.moveToNext()){
                    	savedContactPerson = phones.getString(1).trim();
                    	savedContactMobile = phones.getString(2).trim();
                    }
                    
                    
                  
                    // Filling the edit texts here, together with the saved fields, means onPause
                    // persists the picked contact.
                    contactPersonEdit.setText(savedContactPerson);
                    contactMobileEdit.setText(savedContactMobile);
                    
                   
                    
					}
				}catch(Exception e){
					// Any failure in the lookup is printed and otherwise ignored; the contacts
					// cursor is still closed in finally.
					e.printStackTrace();
				}finally{
					if(contacts!=null){
						contacts.close();
					}
				}
			}
		}
		
	}
	/**
	 * The back header finishes with a fade; the two date rows and the contact button start
	 * activities whose results arrive in onActivityResult.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_layout_showLeft:
			
			finish();
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
			break;
		case R.id.checkin_layout:
			
			final  Intent checkinDateIntent = new Intent(this,CalendarActivity.class);
			checkinDateIntent.putExtra("end_date", endDate);
			checkinDateIntent.putExtra("checkdate", 137);
			// Request code 135 plus extra "checkdate" 137 mark a check-in pick; the checkout
			// branch below uses 136 and 138 and also passes the current checkout and effective
			// dates.
			startActivityForResult(checkinDateIntent, 135);
			
			overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
			break;
		case R.id.checkout_layout:
			
			final  Intent checkoutDateIntent = new Intent(this,CalendarActivity.class);
			checkoutDateIntent.putExtra("checkoutdate", checkoutDate);
			checkoutDateIntent.putExtra("EffectiveDate",effectiveDate);
			checkoutDateIntent.putExtra("end_date", endDate);
			checkoutDateIntent.putExtra("checkdate", 138);
			startActivityForResult(checkoutDateIntent, 136);
			
			overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
			break;
		case R.id.roomNumble_layout:
			// A fresh dialog is built on every click, and its window is sized and filled only
			// after show().
			View roomCountView = getLayoutInflater().inflate(R.layout.dialog_roomcount,null);
			roomCountDialog = new AlertDialog.Builder(this).create();
			roomCountDialog.show();
			roomCountDialog.setCanceledOnTouchOutside(true);
		    roomCountDialog.getWindow().setGravity(Gravity.CENTER);
			// Integer division first: a lastWidth of 1080 gives 1080/6*5 = 900 pixels wide; the
			// height is half of lastHeight.
			roomCountDialog.getWindow().setLayout(AppState.INSTANCE.lastWidth/6*5,AppState.INSTANCE.lastHeight/2);
			roomCountDialog.getWindow().setContentView(roomCountView);
			ListView roomCountListView = (ListView) roomCountDialog.findViewById(R.id.roomCountListview);
			RoomCountAdapter  roomCountAdapter = new RoomCountAdapter(this);
			roomCountListView.setAdapter(roomCountAdapter);
			roomCountListView.setOnItemClickListener(new BookCountItemClickListener(this));
			// Marks the previously chosen row in the adapter's static selection map so the current
			// choice shows as selected.
			RoomCountAdapter.selected.put(roomCountIndex, true);
			break;
		case R.id.clean_btn:
			inPersonEdit.setText("");
			break;
		case R.id.personclean_btn:
			contactPersonEdit.setText("");
			break;
		case R.id.mobileclean_btn:
			contactMobileEdit.setText("");
			break;
		case R.id.contact_btn:
			 Intent  intent = new Intent();
		    	intent.setAction(Intent.ACTION_PICK); 
		    	intent.setData(ContactsContract.Contacts.CONTENT_URI); 
		   
		    startActivityForResult(intent , 139);
			break;
		// Checks run in order: guest empty, contact empty, mobile empty, mobile rejected by
		// PhoneValidator, then an order already submitting; the first failure toasts and returns
		// without a dialog.
		case R.id.nextStep:
			
				if(inPersonEdit.getText().toString().equals("")){
					Toast.makeText(BookActivity.this, getResources().
							getString(R.string.fill_inperson), Toast.LENGTH_LONG).show();
					return ;
					
				}else if (contactPersonEdit.getText().toString().equals("")) {
					Toast.makeText(BookActivity.this, getResources().
						getString(R.string.fill_contactperson), Toast.LENGTH_LONG).show();
					return ; 
				}else  if (contactMobileEdit.getText().toString().equals("")) {
					Toast.makeText(BookActivity.this, getResources().
							getString(R.string.fill_contactmobile), Toast.LENGTH_LONG).show();
					return ;
				}
				else if(PhoneValidator.isMobileNumber(contactMobileEdit.getText().toString())==false){
					    Toast.makeText(BookActivity.this, getResources().
								getString(R.string.true_numble), Toast.LENGTH_LONG).show();
						return ;
				}
				if(orderSubmitting){
					Toast.makeText(BookActivity.this, getResources().
							getString(R.string.submit_ordering), Toast.LENGTH_LONG).show();
					return;
				}
				View orderDetail = getLayoutInflater().inflate(R.layout.dialog_orderdetail,null);
				orderDialog = new AlertDialog.Builder(this).create();
				orderDialog.show();
				orderDialog.setCanceledOnTouchOutside(true);
			    orderDialog.getWindow().setGravity(Gravity.CENTER);
				orderDialog.getWindow().setLayout(AppState.INSTANCE.lastWidth/6*5,LayoutParams.WRAP_CONTENT);
				orderDialog.getWindow().setContentView(orderDetail);
				TextView hotelNameView = (TextView) orderDialog.findViewById(R.id.hotel_name);
				TextView orderPrice = (TextView) orderDialog.findViewById(R.id.orderprice);
				TextView liveTime = (TextView) orderDialog.findViewById(R.id.livetime);
				TextView contactPerson = (TextView) orderDialog.findViewById(R.id.contactperson);
				// This local TextView hides the int field of the same name, so the field is
				// reached through this.roomCount below.
				TextView roomCount = (TextView) orderDialog.findViewById(R.id.roomcount);
				Button backModify = (Button) orderDialog.findViewById(R.id.back_modified);
				Button submitOrder = (Button) orderDialog.findViewById(R.id.submit_order);
				hotelNameView.setText(hotelName);
				orderPrice.setText("￥"+totalPrice);
				// Prints the night count followed by the check-in and checkout month and day, for
				// example "2晚，MM月DD日 - MM月DD日".
				liveTime.setText(nights+"晚，"+ bookDate.substring(5,7) +"月"+
					bookDate.substring(8)+"日" +" - "+ checkoutDate.substring(5,7) +"月"+
						checkoutDate.substring(8) +"日");
				contactPerson.setText(contactPersonEdit.getText().toString());
				roomCount.setText(this.roomCount+"间");
				// Both dialog buttons get listeners that hold this activity.
				backModify.setOnClickListener(new BookDialogCancelListener(this));
				submitOrder.setOnClickListener(new BookSubmitClickListener(this));
				
				
			break;
			
		}
		
		
	}
	
	
	
	/**
	 * Views are bound and listeners set before the intent extras are read, since the date and
	 * price setup below writes into those views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_book);
		
		headTitleText = (TextView) findViewById(R.id.head_text);
		headBackLayout = (RelativeLayout) findViewById(R.id.head_layout_showLeft);
		searchLayout = (RelativeLayout) findViewById(R.id.search_btn);
		leftMenuIcon = (ImageView) findViewById(R.id.left_menu);
		checkinDateText = (TextView) findViewById(R.id.checkindate);
		checkoutDateText = (TextView) findViewById(R.id.checkoutdate);
		precautionsText = (TextView) findViewById(R.id.precautions);
		roomText = (TextView) findViewById(R.id.room);
		roomNumberText = (TextView) findViewById(R.id.roomNumble);
		priceText = (TextView) findViewById(R.id.price);
		hotelNameText = (TextView) findViewById(R.id.hotelName);
		roomRateText = (TextView) findViewById(R.id.roomrate);
		inPersonEdit = (EditText) findViewById(R.id.inPerson);
		contactPersonEdit = (EditText) findViewById(R.id.contactPerson);
		contactMobileEdit = (EditText) findViewById(R.id.contactMobile);
		
		checkinLayout = (RelativeLayout) findViewById(R.id.checkin_layout);
		checkoutLayout = (RelativeLayout) findViewById(R.id.checkout_layout);
		roomNumberLayout = (RelativeLayout) findViewById(R.id.roomNumble_layout);
		checkoutTipIcon = (ImageView) findViewById(R.id.checkoutdate_tip);
		nextStepButton = (Button) findViewById(R.id.nextStep);
		cleanInPersonButton = (Button) findViewById(R.id.clean_btn);
		cleanContactPersonButton = (Button) findViewById(R.id.personclean_btn);
		cleanMobileButton = (Button) findViewById(R.id.mobileclean_btn);
		contactPickButton = (Button) findViewById(R.id.contact_btn);
		
		headBackLayout.setOnClickListener(this);
		checkinLayout.setOnClickListener(this);
		checkoutLayout.setOnClickListener(this);
		roomNumberLayout.setOnClickListener(this);
		nextStepButton.setOnClickListener(this);
		cleanInPersonButton.setOnClickListener(this);
		cleanContactPersonButton.setOnClickListener(this);
		cleanMobileButton.setOnClickListener(this);
		contactPickButton.setOnClickListener(this);
		
		searchLayout.setVisibility(View.GONE);
		leftMenuIcon.setImageResource(R.drawable.return_back);
		headTitleText.setText(R.string.fill_orders);
		
		AppState.INSTANCE.addActivity(this);
		// Every listed extra is read without a null check; hotelName and hotelprice must be
		// present or the split and parse below throw.
		Bundle bundle = getIntent().getExtras();
		beginDate = bundle.getString("begin_date");
		endDate = bundle.getString("end_date");
		tip = bundle.getString("tip");
		roomType = bundle.getString("roomtype");
		minDaysValue = bundle.getInt("mindays");
		hotelFullName = bundle.getString("hotelName");
		hotelPrice = bundle.getString("hotelprice");
		productId = bundle.getInt("productId");
		productName = bundle.getString("productName");
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String currentDate = sdf.format(new Date());
		prefs = getSharedPreferences(AppState.calendarKey, Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();
		// The check-in date comes from preferences and falls back to today in the same
		// "yyyy-MM-dd" format the substring calls depend on.
		bookDate = prefs.getString("bookDate",currentDate);
		effectiveDate = DateFormatter.formatter.addDays(bookDate, 1);
		checkinDateText.setText(bookDate.substring(5,7)+"月"+bookDate.substring(8)+"日 "+bookDate.substring(0,4) +"年");
		// With a one-night minimum, checkout defaults to the next day and stays editable, and
		// nights keeps its initial 1.
		if(minDaysValue == 1){
			checkoutDate = DateFormatter.formatter
					.addDays(bookDate, 1);
			checkoutDateText.setText(1+"晚"+"，"+checkoutDate.substring(5,7)+"月"+checkoutDate.substring(8)+"日");
			
			checkoutTipIcon.setVisibility(View.VISIBLE);
			checkoutLayout.setOnClickListener(this);
			checkoutLayout.setEnabled(true);
			
		}else{
			checkoutDate = DateFormatter.formatter
					.addDays(bookDate, minDaysValue);
			checkoutDateText.setText(minDaysValue+"晚"+"，"+checkoutDate.substring(5,7)+"月"+checkoutDate.substring(8)+"日");
			nights = minDaysValue;
			checkoutTipIcon.setVisibility(View.GONE);
			checkoutLayout.setOnClickListener(null);
			checkoutLayout.setEnabled(false);
		}
		roomText.setText(roomType);
			
		roomNumberText.setText(roomCount+"间");
		// The rate row first shows the raw per-night price; only after a date change does it show
		// the total.
		roomRateText.setText("￥"+hotelPrice);
		
			
		// Only the text before the first "/" is displayed, so "A/B" shows "A"; a name made only of
		// slashes splits to an empty array, and then the whole string is kept.
		hotelNameParts = hotelFullName.split("/");
		if(hotelNameParts.length == 0){
			hotelName = hotelFullName;
			
		}else{
			hotelName = hotelNameParts[0];
		}
		hotelNameText.setText(hotelName);
		// The initial total prices the minimum stay.
		totalPrice = nights * roomCount * Double.parseDouble(hotelPrice.trim());
		priceText.setText("￥"+totalPrice);
		
		precautionsText.setText(tip);
		// Keys missing from preferences fall back to the fields themselves, which are still null
		// on first launch.
		savedInPerson = prefs.getString("inPerson", savedInPerson);
		savedContactPerson = prefs.getString("contactPerson",savedContactPerson);
		savedContactMobile = prefs.getString("contactMobile",savedContactMobile);
		
		inPersonEdit.setText(savedInPerson);
		contactPersonEdit.setText(savedContactPerson);
		contactMobileEdit.setText(savedContactMobile);
		// Each field gets its own focus listener holding this activity.
		inPersonEdit.setOnFocusChangeListener(new BookInPersonFocusListener(this));
		contactPersonEdit.setOnFocusChangeListener(new BookContactPersonFocusListener(this));
		contactMobileEdit.setOnFocusChangeListener(new BookContactMobileFocusListener(this));
		
	}
	/**
	 * Clears the submitting flag as the activity is destroyed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		orderSubmitting = false;
	}
	/**
	 * Back finishes the screen with the same fade as the header back button.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
		}
		// Returns false for every key, including back, so the event is reported as not consumed.
		return false;
	}
	/**
	 * Copies the current text of all three fields into the saved fields and commits them
	 * synchronously, so they are stored before the activity can be stopped.
	 */
	@Override
	protected void onPause() {
		
		super.onPause();
		savedInPerson = inPersonEdit.getText().toString();
		savedContactPerson = contactPersonEdit.getText().toString();
		savedContactMobile = contactMobileEdit.getText().toString();
		prefsEditor.putString("contactMobile", savedContactMobile);
		prefsEditor.putString("contactPerson",savedContactPerson);
		prefsEditor.putString("inPerson", savedInPerson);
		prefsEditor.commit();
	}
	/**
	 * Returning to the foreground clears the submitting flag, so the next-step guard blocks repeat
	 * submits only until the next resume.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if(orderSubmitting){
			orderSubmitting = false;
		}
		
	}
	@Override
	protected void onStop() {
		
		super.onStop();
	}

}
