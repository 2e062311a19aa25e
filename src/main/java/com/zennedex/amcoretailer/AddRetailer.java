/*
 * Shows a form for enrolling a retailer and posts it to a server. On create it fills and locks the
 * hierarchy fields from the static JSON in sJSONData, then loads states. Choosing a state loads
 * districts, and choosing a district loads cities, each through a getNetData task whose iState
 * code decides how onPostExecute parses the reply. The selection handlers keep the chosen IDs and
 * names in shared fields, where "-1" means nothing is chosen. On submit the form is checked,
 * getValues copies the input into the profile fields, and a form-encoded POST sends them with an
 * optional Base64 profile image taken from the camera or gallery.
 */
package com.zennedex.amcoretailer;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class AddRetailer extends Activity {
	/**
	 * Parallel lookup tables filled by onPostExecute. Row 0 is always the placeholder {"-1",
	 * "Select"}, and row i holds {ID, Name} for the spinner item at position i. A spinner position
	 * therefore indexes its row directly, with no offset. A null table means no list is loaded, so
	 * the selection handlers ignore the spinner.
	 */
	private String[][] saStateData = null , saCityData = null , saDistrictData = null , saShopTypeData = null;
	/**
	 * Display labels for the spinners, kept aligned index by index with the matching data tables.
	 * saShopType is fixed, and its entry at the selected position is sent as ShopType.
	 */
	private String[] saStateName = null , saCityName = null , saDistrictName = null , saShopType = null;
	/**
	 * Start values for the three date pickers. Each click handler refreshes them to today just
	 * before it opens its dialog, so a picker never reopens on an earlier choice.
	 */
	private int dYear , dMonth , dDay , aYear , aMonth , aDay , bYear , bMonth , bDay;
	private EditText etRegionalOffice , etBranchOffice , etAmbassadorCode , etAmbassadorName,
			etRetailerCode , etRetailerName , etContactPerson , etSalesPerson , etConterPotential2W ,
			etConterPotential4W , etBirthDate , etAnniversaryDate , etDateOfEnroll , etMobileNo1 ,
			etDoorNo , etBuildingNo , etLocation , etPincode , etEmail , etCityName;
	private Spinner spnState , spnCity , spnDistrict , spnShopType;
	private RadioButton rbtYes , rbtNo;
	private SharedPreferences sharedPref = null;
	private ImageView imProfileImage;
	/**
	 * Request codes that onActivityResult uses to tell a camera result from a gallery result.
	 */
	private final int iCAMERA_REQUEST_CODE = 12 , iGALLERY_REQUEST_CODE = 13;
	/**
	 * Base64 PNG of the chosen profile image. An empty string means no image, and that empty value
	 * is what gets sent as FileByte.
	 */
	private String sBase64ProfileImageData = "";

	// Profiles Data

	private String Btverified,L4Loginid,Doorshopno,Dtdoa,Dtdob,Empname,Exclusiveshop
			,Intaddedby,Intchannelid,Intcityid,Intcompanytype,Intcountryid,Intcurrentusertypeid
			,Intdistrictid,Intmpofap,Intmpofbp,Intoutlettype,Intstateid
			,L1Id,L1Loginid,L2Id,L2Loginid,L3Id,L3Loginid,L4Id,L4strname,L5Id,L5Loginid
			,Potential2W,Potential4W,Potentialpermonth,Shoptype,Str2Whlcat,StrFilebyte,Straddress,Strarea,
			Strcityname,Strcountryname,Strdistrictname,Strfname,Strformno,Strgender,Strimagename,Strleveltype
			,Strmailid,Strmobileno1,Strmobileno2,Strpassword,Strphoneno,Strpincode,Strsegment,Strshopname,
			Strstatename,Strstdcode,Strstreet,Strusertype,Verificationremark;



	/**
	 * Used by onPreExecute to post creation of the progress dialog onto the main thread's queue.
	 */
	Handler handler = new Handler();
	/**
	 * Static and public, so it is set from outside this activity. setJsonValue expects a JSON
	 * array whose first object carries the profile keys it reads.
	 */
	public static String sJSONData = "";
	private gtCommanMethods methods;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.add_retailer);
		methods = new gtCommanMethods(this);
		// The preferences are opened with the private mode under the MyPreferences name, but
		// nothing in this activity reads sharedPref after this.
		sharedPref      = getApplicationContext().getSharedPreferences(MyPreferences, Context.MODE_PRIVATE);
		((TextView)findViewById(R.id.tvTitle)).setText("Add Retailer");


		imProfileImage = findViewById(R.id.imProfileImage);
		imProfileImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				photoOptionDialog();
			}
		});

		// Index 0 is the placeholder. The shop type sent on submit is taken from this array by
		// spinner position, so its order must match what the spinner shows.
		saShopType = new String[] {"Select" , "Spare Parts" , "Battery Shop" , "OE" , "Authorized service station" , "3 rd Party Garage"};

		rbtYes = findViewById(R.id.rbtYes);
		rbtNo = findViewById(R.id.rbtNo);
		etRegionalOffice = findViewById(R.id.etRegionalOffice);
		etBranchOffice = findViewById(R.id.etBranchOffice);
		etAmbassadorCode = findViewById(R.id.etAmbassadorCode);
		etAmbassadorName = findViewById(R.id.etAmbassadorName);
		etRetailerCode = findViewById(R.id.etRetailerCode);
		etRetailerName = findViewById(R.id.etRetailerName);
		etContactPerson = findViewById(R.id.etContactPerson);
		etSalesPerson = findViewById(R.id.etSalesPerson);
		etConterPotential2W = findViewById(R.id.etConterPotential2W);
		etConterPotential4W = findViewById(R.id.etConterPotential4W);
		etBirthDate = findViewById(R.id.etBirthDate);
		etAnniversaryDate = findViewById(R.id.etAnniversaryDate);
		etDateOfEnroll = findViewById(R.id.etDateOfEnroll);
		etMobileNo1 = findViewById(R.id.etMobileNo1);
		etDoorNo = findViewById(R.id.etDoorNo);
		etBuildingNo = findViewById(R.id.etBuildingNo);
		etLocation = findViewById(R.id.etLocation);
		etPincode = findViewById(R.id.etPincode);
		etEmail = findViewById(R.id.etEmail);
		etCityName = findViewById(R.id.etCityName);
		spnState = findViewById(R.id.spnState);
		spnCity = findViewById(R.id.spnCity);
		spnDistrict = findViewById(R.id.spnDistrict);
		spnShopType = findViewById(R.id.spnShopType);


		ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<String>(AddRetailer.this , R.layout.spinner_item , saShopType);
		spnShopType.setAdapter(dataAdapter2);

		// Starts every spinner with only the "Select" entry and every ID at "-1" before any
		// network data arrives. The submit check and the selection handlers depend on these
		// sentinels.
		NoDataForState();
		NoDataForDistrict();
		NoDataForCity();
		spnState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
				NoDataForCity();
				NoDataForDistrict();
				if(saStateData != null && position > 0){
					sStateID = saStateData[position][0];
					sStateName = saStateData[position][1];
					new getNetData(Constants.sAPI+"GetDistrict?StateID="+sStateID+Constants.sSecureValue,2).execute();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {

			}
		});

		spnDistrict.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
				NoDataForCity();
				if(saDistrictData != null && position > 0){
					sDistrictID = saDistrictData[position][0];
					sDistrictName = saDistrictData[position][1];
					new getNetData(Constants.sAPI+"GetCity?DistrictID="+sDistrictID+Constants.sSecureValue,3).execute();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {

			}
		});

		spnCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
				if(saCityData != null && position > 0){
					sCityID = saCityData[position][0];
					sCityName= saCityData[position][1];
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {

			}
		});



		etDateOfEnroll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens on today's date each time. The picked date is written as day, short month
				// name and four-digit year.
				final Calendar c = Calendar.getInstance();
				dYear = c.get(Calendar.YEAR);
				dMonth= c.get(Calendar.MONTH);
				dDay  = c.get(Calendar.DAY_OF_MONTH);

				DatePickerDialog datePickerDialog = new DatePickerDialog(AddRetailer.this, new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						Calendar cal = Calendar.getInstance();
						// monthOfYear from the picker is zero-based, the same as Calendar months,
						// so it can be passed on unchanged.
						cal.set(year, monthOfYear, dayOfMonth);
						SimpleDateFormat formatter = new SimpleDateFormat("dd-MMM-yyyy");
						etDateOfEnroll.setText(""+formatter.format(cal.getTime()));
					}

				}, dYear, dMonth, dDay);
				datePickerDialog.show();
			}
		});


		etBirthDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final Calendar c = Calendar.getInstance();
				bYear = c.get(Calendar.YEAR);
				bMonth= c.get(Calendar.MONTH);
				bDay  = c.get(Calendar.DAY_OF_MONTH);

				DatePickerDialog datePickerDialog = new DatePickerDialog(AddRetailer.this, new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						Calendar cal = Calendar.getInstance();
						cal.set(year, monthOfYear, dayOfMonth);
						SimpleDateFormat formatter = new SimpleDateFormat("dd-MMM-yyyy");
						etBirthDate.setText(""+formatter.format(cal.getTime()));
					}

				}, bYear, bMonth, bDay);
				datePickerDialog.show();
			}
		});



		etAnniversaryDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final Calendar c = Calendar.getInstance();
				aYear = c.get(Calendar.YEAR);
				aMonth= c.get(Calendar.MONTH);
				aDay  = c.get(Calendar.DAY_OF_MONTH);

				DatePickerDialog datePickerDialog = new DatePickerDialog(AddRetailer.this, new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						Calendar cal = Calendar.getInstance();
						cal.set(year, monthOfYear, dayOfMonth);
						SimpleDateFormat formatter = new SimpleDateFormat("dd-MMM-yyyy");
						etAnniversaryDate.setText(""+formatter.format(cal.getTime()));
					}

				}, aYear, aMonth, aDay);
				datePickerDialog.show();
			}
		});

		// The prefill runs before the state request so the locked hierarchy fields are already
		// shown while states load. The state list is fetched with iState 1.
		setJsonValue();
		new getNetData(Constants.sAPI+"GetState?"+Constants.sSecureValue,1).execute();
	}

	/**
	 * Public with a single View parameter, the form an XML onClick handler needs.
	 */
	public void onclick_Back(View view) {
		finish();
	}


	/**
	 * Checks the form before any request is made. The mobile number needs at least 10 characters
	 * and the pincode exactly 6. The birth and anniversary dates must be longer than 6 characters,
	 * which any date the pickers write satisfies, while an empty field fails. State and district
	 * must not be "-1", so a real list entry has to be chosen. The city is checked by its typed
	 * name, not by sCityID. Only when every check passes are the form values copied and the POST
	 * sent with iState 6. Otherwise a toast is shown and nothing is sent.
	 */
	public void onClick_Submit(View view) {
		if(sT(etRegionalOffice).length() > 0 && sT(etBranchOffice).length() > 0 && sT(etMobileNo1).length() >= 10
				&& sT(etBirthDate).length() > 6 && sT(etAnniversaryDate).length() > 6 && sT(etBuildingNo).length() > 0 && sT(etLocation).length() > 0 && sT(etPincode).length() == 6
				&& !sStateID.equalsIgnoreCase("-1") && !sDistrictID.equalsIgnoreCase("-1") && sT(etCityName).length() > 0){
			getValues();
			new getNetData(Constants.sAPI2+"L5Users/AddL5User",6).execute();
		}else{
			Toast.makeText(AddRetailer.this, "Enter All Valid Data", Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Loads the profile fields from the first object of sJSONData and fills the read-only
	 * hierarchy fields.
	 */
	private void setJsonValue() {
		try
		{
			// Any parse error, or any key missing from the object, throws. The catch then only
			// prints it, so the fields assigned so far stay set, the rest stay null, and the form
			// is neither filled nor locked.
			JSONArray jsonArray = new JSONArray(sJSONData);
			JSONObject jsonObject = jsonArray.getJSONObject(0);
			// getJData turns both a missing value and a JSON null, which getString returns as the
			// text "null", into an empty string.
			Btverified =  ""+getJData(jsonObject.getString("btverified"));
			L4Loginid =  ""+getJData(jsonObject.getString("L4Loginid")) ;
			Doorshopno =  ""+getJData(jsonObject.getString("DoorShopNo"));
			Intaddedby =  ""+getJData(jsonObject.getString("intAddedBy"));
			Intchannelid =  ""+getJData(jsonObject.getString("intchannelID"));
			Empname =  ""+getJData(jsonObject.getString("EmpName"));
			Intcompanytype =  ""+getJData(jsonObject.getString("intcompanytype"));
			Intcountryid =  ""+getJData(jsonObject.getString("intcountryID"));
			Intcurrentusertypeid =  ""+getJData(jsonObject.getString("intCurrentUserTypeID"));
			Intmpofap =  ""+getJData(jsonObject.getString("intMPOFAP"));
			Intmpofbp =  ""+getJData(jsonObject.getString("intMPOFBP"));
			Intoutlettype =  ""+getJData(jsonObject.getString("intoutlettype"));
			L1Id =  ""+getJData(jsonObject.getString("L1ID"));
			L1Loginid =  ""+getJData(jsonObject.getString("L1Loginid"));
			L2Id =  ""+getJData(jsonObject.getString("L2ID"));
			L2Loginid =  ""+getJData(jsonObject.getString("L2Loginid"));
			L3Id =  ""+getJData(jsonObject.getString("L3ID"));
			L3Loginid =  ""+getJData(jsonObject.getString("L3Loginid"));
			L4Id =  ""+getJData(jsonObject.getString("L4ID"));
			L4strname =  ""+getJData(jsonObject.getString("L4strname"));
			L5Id =  ""+getJData(jsonObject.getString("L5ID"));
			Str2Whlcat =  ""+getJData(jsonObject.getString("str2WhLCat"));
			Strfname =  ""+getJData(jsonObject.getString("strFName"));
			Strformno =  ""+getJData(jsonObject.getString("strFormNo"));
			Strgender =  ""+getJData(jsonObject.getString("strGender"));
			Strleveltype =  ""+getJData(jsonObject.getString("strLevelType"));
			Strsegment =  ""+getJData(jsonObject.getString("strsegment"));
			Strshopname =  ""+getJData(jsonObject.getString("StrShopName"));
			Strmobileno2 =  ""+getJData(jsonObject.getString("strMobileNo2"));
			Strpassword =  ""+getJData(jsonObject.getString("strPassword"));
			Strphoneno =  ""+getJData(jsonObject.getString("strPhoneNo"));
			Strstdcode =  ""+getJData(jsonObject.getString("strStdCode"));
			Strusertype =  ""+getJData(jsonObject.getString("strUserType"));
			Verificationremark =  ""+getJData(jsonObject.getString("verificationRemark"));
			L5Loginid =  ""+getJData(jsonObject.getString("L5Loginid"));
			Potentialpermonth =  ""+getJData(jsonObject.getString("PotentialPerMonth"));
			Exclusiveshop =  ""+getJData(jsonObject.getString("ExclusiveShop"));
			Strmobileno1 =  ""+getJData(jsonObject.getString("strMobileNo1"));
			Strstreet =  ""+getJData(jsonObject.getString("Strstreet"));
			Strarea =  ""+getJData(jsonObject.getString("Strarea"));
			Strpincode =  ""+getJData(jsonObject.getString("strPinCode"));
			Potential2W =  ""+getJData(jsonObject.getString("Potential2W"));
			Potential4W =  ""+getJData(jsonObject.getString("Potential4W"));
			Dtdob =  ""+getJData(jsonObject.getString("dtDOB"));
			Dtdoa =  ""+getJData(jsonObject.getString("dtDOA"));

			etRegionalOffice.setText(""+L1Loginid);
			etBranchOffice.setText(""+L2Loginid);
			etAmbassadorCode.setText(""+L4Loginid);
			etAmbassadorName.setText(""+L4strname);
			etRetailerName.setText(""+Strshopname);
			etRetailerCode.setText(""+L5Loginid);
			etSalesPerson.setText(""+Empname);


			// The enrol date starts as today in day/month/year with slashes. Picking a date later
			// replaces it with the picker's dd-MMM-yyyy format.
			Calendar c = Calendar.getInstance();
			SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
			String formattedDate = df.format(c.getTime());
			etDateOfEnroll.setText(""+formattedDate);

			// These fields come from the profile, not from the user, so they are locked after
			// being filled.
			etRegionalOffice.setEnabled(false);
			etBranchOffice.setEnabled(false);
			etAmbassadorCode.setEnabled(false);
			etAmbassadorName.setEnabled(false);
			etRetailerName.setEnabled(false);
			etRetailerCode.setEnabled(false);


		}
		catch (Exception e)
		{
			System.out.println(":=>EEEEEEEEEEEEEEE "+e);
		}
	}

	/**
	 * Copies form input over the profile values loaded by setJsonValue. It must run after the
	 * checks in onClick_Submit and before the POST task starts, because doInBackground reads these
	 * fields. Strfname, Strarea, Dtdoa, Dtdob, Potential2W, Potential4W, Strmobileno1, Strpincode
	 * and Doorshopno are replaced even when the form field is empty.
	 */
	private void getValues() {
		Straddress = ""+etBuildingNo.getText();
		Strfname = ""+etContactPerson.getText();
		Strarea = ""+etLocation.getText();
		Strcountryname="India";
		Intstateid = ""+sStateID;
		Intdistrictid = ""+sDistrictID;
		Intcityid = ""+sCityID;
		Dtdoa = ""+etAnniversaryDate.getText();
		Dtdob = ""+etBirthDate.getText();
		// If neither radio button is checked, Exclusiveshop keeps the value loaded from the
		// profile JSON.
		if(rbtYes.isChecked()){
			Exclusiveshop = "Yes";
		}else
		if(rbtNo.isChecked()){
			Exclusiveshop = "No";
		}
		Potential2W = ""+etConterPotential2W.getText();
		Potential4W = ""+etConterPotential4W.getText();
		// The label at the selected position is sent, so leaving the spinner at position 0 sends
		// "Select".
		Shoptype = ""+saShopType[spnShopType.getSelectedItemPosition()];
		// The district name comes from the district spinner, but the city name comes from the
		// typed etCityName field, not from sCityName.
		Strdistrictname=""+sDistrictName;
		Strcityname=""+etCityName.getText();
		StrFilebyte = ""+sBase64ProfileImageData;
		Strimagename = "profile.jpg";
		Strmailid = ""+etEmail.getText();
		Strmobileno1 = ""+etMobileNo1.getText();
		Strpincode  = ""+etPincode.getText();
		Strstatename = ""+sStateName;
		Doorshopno = ""+etDoorNo.getText();

	}

	private static final String MyPreferences				= "com.zennedex.amcoretailer" ;

	/**
	 * Shows a full-width, untitled dialog that offers the camera or the gallery. Either choice
	 * closes the dialog first and then starts an activity for a result, handled in
	 * onActivityResult.
	 */
	private void photoOptionDialog(){
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // to remove title bar
		dialog.setContentView(R.layout.photo_choice);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.show();
		// With cancelable set to false, touching outside the dialog does nothing. The key listener
		// below closes it on Back instead, and because it returns true for every key, no key event
		// reaches the default handling.
		dialog.setCancelable(false);
		dialog.setOnKeyListener(new Dialog.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface arg0, int keyCode,
								 KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					dialog.dismiss();
				}
				return true;
			}
		});
		/////////// Dialog's Dimesion adjust according to screen ////////////////////////
		// For Dialog  to cover full width ////////////////
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		Window window = dialog.getWindow();
		lp.copyFrom(window.getAttributes());
		lp.width  = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
		LinearLayout liCamera = dialog.findViewById(R.id.liCamera);
		liCamera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				startActivityForResult(takePictureIntent, iCAMERA_REQUEST_CODE);
			}
		});

		LinearLayout liGallery = dialog.findViewById(R.id.liGallery);
		liGallery.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				// setAction replaces the image-capture action set in the constructor, so the
				// chooser offers pickers that return image content of any type.
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.setType("image/*");
				intent.setAction(Intent.ACTION_GET_CONTENT);
				startActivityForResult(Intent.createChooser(intent,"Select Picture"),iGALLERY_REQUEST_CODE);
			}
		});
	}
	/**
	 * Clears the stored image before looking at the result, so a cancelled or failed pick leaves
	 * no image to send even if one was chosen earlier. A non-null data Intent is required, and the
	 * result code is not checked.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		sBase64ProfileImageData = "";
		if (requestCode == iCAMERA_REQUEST_CODE) {
			if(data != null){
				// The camera result carries the bitmap in the "data" extra. Without an output
				// location this is the small thumbnail the capture activity returns.
				Bitmap mImageBitmap = (Bitmap)data.getExtras().get("data");
				imProfileImage.setImageBitmap(mImageBitmap);
				sBase64ProfileImageData = bitmapToBase64(mImageBitmap);
			}
		}else
		if(requestCode == iGALLERY_REQUEST_CODE){
			if(data != null){
				Uri selectedImageUri = data.getData();
				Bitmap mImageBitmap = null;
				try {
					// Loads the full bitmap from the returned content URI. Any failure is
					// swallowed, which leaves the stored image empty.
					mImageBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImageUri);
					imProfileImage.setImageBitmap(mImageBitmap);
					sBase64ProfileImageData = bitmapToBase64(mImageBitmap);
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Encodes the bitmap as PNG, where the quality argument of 100 has no effect because PNG is
	 * lossless. Base64.DEFAULT wraps its output into lines, and that wrapped text is what is sent
	 * as FileByte.
	 */
	private String bitmapToBase64(Bitmap bitmap){
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
		return Base64.encodeToString(byteArrayOutputStream.toByteArray(),Base64.DEFAULT);
	}

	// ################ Net Connection ##########################
	private String sStateID , sCityID , sDistrictID , sStateName , sCityName , sDistrictName ;
	/**
	 * Resets the state spinner to the single placeholder and marks the state as unselected.
	 * Nulling the table makes the state handler ignore later selections until a state list loads.
	 */
	private void NoDataForState(){
		sStateID = "-1";
		saStateData = null;
		saStateName = new String[]{"Select"};
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(AddRetailer.this , R.layout.spinner_item , saStateName);
		spnState.setAdapter(dataAdapter);
	}

	/**
	 * Used whenever a state or district changes, so a city from an earlier district can never stay
	 * selected.
	 */
	private void NoDataForCity(){
		sCityID     = "-1";
		saCityData  = null;
		saCityName  = new String[]{"Select"};
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(AddRetailer.this , R.layout.spinner_item , saCityName);
		spnCity.setAdapter(dataAdapter);
	}


	private void NoDataForDistrict(){
		sDistrictID = "-1";
		saDistrictData = null;
		saDistrictName = new String[]{"Select"};
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(AddRetailer.this , R.layout.spinner_item , saDistrictName);
		spnDistrict.setAdapter(dataAdapter);
	}
	/**
	 * Runs one request. iState picks the kind: 1 fetches states, 2 districts, 3 cities, and 6
	 * sends the retailer POST. The reply text is kept in sRes for onPostExecute.
	 */
	private class getNetData extends AsyncTask<Void, String, Object> {

		ProgressDialog progressDialog;
		String sRes;
		String sURL;
		int iState = 0;
		getNetData(String sURL,int iState){
			this.sURL= sURL;
			this.iState = iState;
		}

		@Override
		protected void onPreExecute(){
			// Shows a blocking progress dialog while the request runs. onPostExecute dismisses it.
			handler.post(new Runnable() {
				@Override
				public void run() {
					progressDialog = ProgressDialog.show(AddRetailer.this , "Loading" , "Please wait ......");
				}
			});
		}

		@Override
		protected Object doInBackground(Void... voids) {
			// Relaxes the strict-mode thread policy for the thread that runs this task.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
				StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
				StrictMode.setThreadPolicy(policy);
			}
			// iState 6 builds a form-encoded POST of every profile field. All other codes make one
			// request to sURL through methods.connectLong.
			if(iState == 6){

				HttpClient httpclient = new DefaultHttpClient();
				HttpPost httppost = new HttpPost(sURL);
				try {
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

					nameValuePairs.add( new BasicNameValuePair("btverified", Btverified));
					nameValuePairs.add( new BasicNameValuePair("L4Loginid" , L4Loginid ));
					nameValuePairs.add( new BasicNameValuePair("DoorShopNo" , Doorshopno ));
					nameValuePairs.add( new BasicNameValuePair("dtDOA"  , Dtdoa ));
					nameValuePairs.add( new BasicNameValuePair("dtDOB" , Dtdob ));
					nameValuePairs.add( new BasicNameValuePair("EmpName" , Empname));
					nameValuePairs.add( new BasicNameValuePair("ExclusiveShop" , Exclusiveshop ));
					nameValuePairs.add( new BasicNameValuePair("intAddedBy" , Intaddedby));
					nameValuePairs.add( new BasicNameValuePair("intchannelID" , Intchannelid));
					nameValuePairs.add( new BasicNameValuePair("intCityId" , Intcityid ));
					nameValuePairs.add( new BasicNameValuePair("intcompanytype"  , Intcompanytype));
					nameValuePairs.add( new BasicNameValuePair("intcountryID" , Intcountryid ));
					nameValuePairs.add( new BasicNameValuePair("intCurrentUserTypeID" , Intcurrentusertypeid ));
					nameValuePairs.add( new BasicNameValuePair("intDistrictID" , Intdistrictid ));
					nameValuePairs.add( new BasicNameValuePair("intMPOFAP" , Intmpofap));
					nameValuePairs.add( new BasicNameValuePair("intMPOFBP" , Intmpofbp ));
					nameValuePairs.add( new BasicNameValuePair("intoutlettype"  , Intoutlettype));
					nameValuePairs.add( new BasicNameValuePair("intStateID" , Intstateid ));
					nameValuePairs.add( new BasicNameValuePair("L1ID" , L1Id ));
					nameValuePairs.add( new BasicNameValuePair("L1Loginid" , L1Loginid ));
					nameValuePairs.add( new BasicNameValuePair("L2ID" , L2Id));
					nameValuePairs.add( new BasicNameValuePair("L2Loginid" , L2Loginid ));
					nameValuePairs.add( new BasicNameValuePair("L3ID" , L3Id));
					nameValuePairs.add( new BasicNameValuePair("L3Loginid"  , L3Loginid));
					nameValuePairs.add( new BasicNameValuePair("L4ID" , L4Id ));
					nameValuePairs.add( new BasicNameValuePair("L5ID" , L5Id ));
					nameValuePairs.add( new BasicNameValuePair("L5Loginid" , L5Loginid ));
					nameValuePairs.add( new BasicNameValuePair("Potential2W" , Potential2W ));
					nameValuePairs.add( new BasicNameValuePair("Potential4W" , Potential4W));
					nameValuePairs.add( new BasicNameValuePair("PotentialPerMonth"  , Potentialpermonth));
					nameValuePairs.add( new BasicNameValuePair("ShopType" , Shoptype ));
					nameValuePairs.add( new BasicNameValuePair("str2WhLCat" , Str2Whlcat ));
					nameValuePairs.add( new BasicNameValuePair("strAddress" , Straddress));
					nameValuePairs.add( new BasicNameValuePair("Strarea" , Strarea));
					nameValuePairs.add( new BasicNameValuePair("Strcityname"  , Strcityname));
					nameValuePairs.add( new BasicNameValuePair("strcountryName" , Strcountryname ));
					nameValuePairs.add( new BasicNameValuePair("strDistrictName" , Strdistrictname ));
					nameValuePairs.add( new BasicNameValuePair("strFName" , Strfname));
					nameValuePairs.add( new BasicNameValuePair("strFormNo" , Strformno));
					nameValuePairs.add( new BasicNameValuePair("strGender"  , Strgender));
					nameValuePairs.add( new BasicNameValuePair("strimagename" , Strimagename ));
					// The same image data and file name are sent twice, under the plain keys and
					// under the second set of keys.
					nameValuePairs.add( new BasicNameValuePair("FileByte" , StrFilebyte ));
					nameValuePairs.add( new BasicNameValuePair("strimagenameBen" , Strimagename ));
					nameValuePairs.add( new BasicNameValuePair("FileByte2" , StrFilebyte ));
					nameValuePairs.add( new BasicNameValuePair("strLevelType" , Strleveltype));
					nameValuePairs.add( new BasicNameValuePair("strMailID" , Strmailid));
					nameValuePairs.add( new BasicNameValuePair("strMobileNo1"  , Strmobileno1));
					nameValuePairs.add( new BasicNameValuePair("strMobileNo2" , Strmobileno2 ));
					nameValuePairs.add( new BasicNameValuePair("strPassword" , Strpassword ));
					nameValuePairs.add( new BasicNameValuePair("strPhoneNo" , Strphoneno ));
					nameValuePairs.add( new BasicNameValuePair("strPinCode"  , Strpincode));
					nameValuePairs.add( new BasicNameValuePair("strsegment" , Strsegment));
					nameValuePairs.add( new BasicNameValuePair("StrShopName" , Strshopname));
					nameValuePairs.add( new BasicNameValuePair("strStateName" , Strstatename));
					nameValuePairs.add( new BasicNameValuePair("strStdCode"  , Strstdcode));
					nameValuePairs.add( new BasicNameValuePair("strUserType" , Strusertype));
					nameValuePairs.add( new BasicNameValuePair("verificationRemark" , Verificationremark));
					httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

					// Execute HTTP Post Request
					HttpResponse response = httpclient.execute(httppost);
					// Only a request that completes sets sRes. If it throws, sRes stays null and
					// the JSON parse in onPostExecute fails, which shows the "No valid response"
					// toast.
					sRes = ""+EntityUtils.toString(response.getEntity());
					System.out.println(":========Response"+sRes);
				} catch (Exception e) {
					System.out.println(":>>>EEE"+e);
				}
			}else {
				sRes = methods.connectLong(sURL);
			}
			// The result is passed through the sRes field, not through this return value.
			return null;
		}

		@Override
		protected void onPostExecute(Object o) {
			progressDialog.dismiss();
			try{
				switch (iState) {
					case 1:
						JSONObject jsonObject = new JSONObject(sRes);
						if(jsonObject.getString("StatusCode").equalsIgnoreCase("200")){
							JSONArray jsonArray = jsonObject.getJSONArray("StateDistrictCityList");
							// Arrays are one longer than the reply so row 0 can hold the
							// placeholder. For example, 3 states from the server give length 4:
							// row 0 is {"-1", "Select"}, and row i copies entry i-1 of the JSON
							// array.
							saStateData = new String[jsonArray.length()+1][2];
							saStateName = new String[jsonArray.length()+1];
							saStateName[0] = "Select";
							saStateData[0][0] = "-1";
							saStateData[0][1] = "Select";
							for (int i =1;i<saStateName.length;i++){
								JSONObject jsonObject1 = jsonArray.getJSONObject(i-1);
								saStateName[i] = jsonObject1.getString("Name");
								saStateData[i][0] = jsonObject1.getString("ID");
								saStateData[i][1] = jsonObject1.getString("Name");
							}
							ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(AddRetailer.this , R.layout.spinner_item , saStateName);
							// Replacing the adapter puts the spinner back on position 0, the
							// placeholder, so no district is fetched until the user picks a state.
							spnState.setAdapter(dataAdapter);
						}else{
							Toast.makeText(AddRetailer.this, ""+jsonObject.getString("Message"), Toast.LENGTH_LONG).show();
							NoDataForState();
						}
						break;
					case 2:
						 jsonObject = new JSONObject(sRes);
						if(jsonObject.getString("StatusCode").equalsIgnoreCase("200")){
							JSONArray jsonArray = jsonObject.getJSONArray("StateDistrictCityList");
							saDistrictData = new String[jsonArray.length()+1][2];
							saDistrictName = new String[jsonArray.length()+1];
							saDistrictName[0] = "Select";
							saDistrictData[0][0] = "-1";
							saDistrictData[0][1] = "Select";
							for (int i =1;i<saDistrictName.length;i++){
								JSONObject jsonObject1 = jsonArray.getJSONObject(i-1);
								saDistrictName[i] = jsonObject1.getString("Name");
								saDistrictData[i][0] = jsonObject1.getString("ID");
								saDistrictData[i][1] = jsonObject1.getString("Name");
							}
							ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(AddRetailer.this , R.layout.spinner_item , saDistrictName);
							spnDistrict.setAdapter(dataAdapter);
						}else{
							Toast.makeText(AddRetailer.this, ""+jsonObject.getString("Message"), Toast.LENGTH_LONG).show();
							NoDataForDistrict();
						}
						break;
					case 3:
						jsonObject = new JSONObject(sRes);
						if(jsonObject.getString("StatusCode").equalsIgnoreCase("200")){
							JSONArray jsonArray = jsonObject.getJSONArray("StateDistrictCityList");
							saCityData = new String[jsonArray.length()+1][2];
							saCityName = new String[jsonArray.length()+1];
							saCityName[0] = "Select";
							saCityData[0][0] = "-1";
							saCityData[0][1] = "Select";
							for (int i =1;i<saCityName.length;i++){
								JSONObject jsonObject1 = jsonArray.getJSONObject(i-1);
								saCityName[i] = jsonObject1.getString("Name");
								saCityData[i][0] = jsonObject1.getString("ID");
								saCityData[i][1] = jsonObject1.getString("Name");
							}
							ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(AddRetailer.this , R.layout.spinner_item , saCityName);
							spnCity.setAdapter(dataAdapter);
						}else{
							Toast.makeText(AddRetailer.this, ""+jsonObject.getString("Message"), Toast.LENGTH_LONG).show();
							NoDataForCity();
						}
						break;
					// On success the activity finishes and shows the server's message. On failure
					// the message is shown and the form stays open, so the user can change the
					// values and submit again.
					case 6:
						 jsonObject = new JSONObject(sRes);

						if(jsonObject.getString("StatusCode").equalsIgnoreCase("200")){
							finish();
							Toast.makeText(AddRetailer.this, ""+jsonObject.getString("Message"), Toast.LENGTH_LONG).show();
						}else {
							Toast.makeText(AddRetailer.this, ""+jsonObject.getString("Message"), Toast.LENGTH_LONG).show();
						}
						break;
				}
			}catch (Exception ex){
				System.out.println("Error in JSON "+ex);
				Toast.makeText(AddRetailer.this, "No valid response from server.", Toast.LENGTH_LONG).show();
			}
		}
	}
	//#################### End ######################

	private String sT(EditText editText){
		// Trimmed text, so a field containing only spaces counts as empty in the submit checks.
		return ""+editText.getText().toString().trim();
	}
	private String getJData(String sText){
		// Trims text from the profile JSON. Both null and the literal "null", compared without
		// regard to case, become an empty string.
		return (sText == null || sText.equalsIgnoreCase("null")) ? "" : sText.trim();
	}
}
