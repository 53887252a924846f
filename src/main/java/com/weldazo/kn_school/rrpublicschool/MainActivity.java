/*
 * Runs the login screen for three kinds of user, picked by radio buttons: students (an id only),
 * guests (a mobile number) and admins or teachers (a user id and a password). On creation it first
 * tries to leave the screen. It closes on an EXIT extra, or it jumps to Home or admin_home when
 * SharedPreferences hold a saved login flag. Otherwise it restores the last-used user type and id
 * into the fields. A login click branches on the admin field and APIS_CLASS.isguest, which the
 * radio listeners set, and either opens the next screen straight from stored preferences or starts
 * one of four Volley POST requests. Each request's callbacks dismiss the shared progress dialog,
 * write results through the editor field and start the next activity with a Bundle.
 */
package com.weldazo.kn_school.rrpublicschool;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MainActivity extends Activity {
/**
 * userid holds a student id, a guest mobile number or an admin user id, depending on the selected
 * radio; password is shown only in admin mode.
 */
EditText userid,password;
	private Button bLogin;
	RadioButton student_radio,teacher_radio,guest_radio;
	private ProgressDialog pDialog;
	/**
	 * The editor is reassigned from sp before each group of writes, and each group ends with
	 * commit, which writes synchronously before the next activity starts.
	 */
	SharedPreferences.Editor e;
	public SharedPreferences sp;
	/**
	 * Value 1 selects the admin branch of the login click; 0, the field default, selects the
	 * student or guest branch. It is set by the radio listeners and by the Admin restore below.
	 */
	int admin;  // indicates the selected  user  type
	RadioGroup rg;
	/**
	 * admobile receives the teacherid from the admin_login response; guest_mobile is captured from
	 * the field on click and read later by the guest PIN request's getParams.
	 */
	String admobile,guest_mobile;
	
	 int PERMISSION_ALL = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// The static guest flag is reset on every creation, so an earlier guest choice does not
		// carry over unless the restore block below sets it again.
		APIS_CLASS.isguest=false;
		
		    teacher_radio=(RadioButton) findViewById(R.id.teacher_radio);
		    student_radio=(RadioButton) findViewById(R.id.student_radio);
		    guest_radio=(RadioButton) findViewById(R.id.guest_radio);
		    
		    
			bLogin = (Button) findViewById(R.id.login_btn);
		    password=(EditText) findViewById(R.id.editText2); //password  field
		    // Hidden by default; only admin mode makes the password field visible.
		    password.setVisibility(View.GONE);
			userid = (EditText) findViewById(R.id.editText1);  // userid  field
			userid.setHint("Enter User Id");
			
	// close when started with the EXIT flag
				if (getIntent().getExtras() != null) {
					boolean fromNotification = getIntent().getExtras().getBoolean("EXIT", false);
					if (fromNotification) {
						finish();
						// Returning here skips the auto-login, the field restore and the listener
						// setup below.
						return;
					} 
				}
	
	
				sp = PreferenceManager.getDefaultSharedPreferences(this);
				try 
				{
					// getString with a null default returns null for a missing key, and calling
					// equals on it throws; the empty catch absorbs that. So with no studentlogin
					// entry neither auto-login runs, and the adminlogin check is reached only when
					// studentlogin is stored with a value other than "1".
					if(sp.getString("studentlogin", null).equals("1"))
						{
						
						Intent i = new Intent(MainActivity.this, Home.class);
						Bundle b = new Bundle();
						b.putString("id", userid.getText().toString());
						i.putExtras(b);
						// comp_regid is overwritten only when the id field already holds text at
						// this point; an empty field leaves the stored value unchanged.
						if(!userid.getText().toString().equals(""))
							{
							e= sp.edit();
							e.putString("comp_regid", userid.getText().toString());
						
					    	e.commit();
							}
					    
						startActivity(i);
						// finish does not stop onCreate; the setup below still runs before the
						// activity is torn down, but back from Home will not return here.
						finish();
						}
					else if(sp.getString("adminlogin", null).equals("1"))
					{
							Intent i = new Intent(MainActivity.this, admin_home.class);
							Bundle b = new Bundle();
							   // The admin home screen gets only values saved in preferences on
							   // this path, so no network check happens before it opens.
							   b.putString("name", sp.getString("name", ""));
							   b.putString("teacherid", sp.getString("teacherid", ""));							
							   b.putInt("notification_flag",sp.getInt("notification_flag", 0));
							   b.putString("mobile",sp.getString("mobile", ""));
							   Log.d("login_data", "name "+sp.getString("name", "")+" id"+sp.getString("teacherid", "")+" flag"+sp.getInt("notification_flag", 0)+"mobile " +sp.getString("mobile", ""));
							   
							i.putExtras(b); 
							startActivity(i);	
							finish();
							
						}
					
				}
				catch(Exception e) {}  
				
				// last_id is written by the student login paths in this class, so the last student
				// who logged in is prefilled.
				if(sp.getString("last_id", null)!=null)  // by default student id  field displayed
					{
					userid.setInputType(InputType.TYPE_CLASS_TEXT);  //changing  text  type
					userid.setText(sp.getString("last_id", null)); 
					}
					
					else 
					{
					userid.setText("");
					userid.setInputType(InputType.TYPE_CLASS_TEXT);  //changing text type
					userid.setHint("User id");
					}
				
				
				try{
					       // Last_user is compared with three different values, so at most one of
					       // the three blocks below applies. The verified checks come first, so a
					       // missing verified value short-circuits before Last_user is read.
					       if(sp.getString("verified", null)!=null && sp.getString("Last_user", null).equals("student")) //checking  for last verified  student
						   {
					    	   student_radio.setChecked(true); 
							   APIS_CLASS.isguest=false;
							   userid.setText(sp.getString("verified", null).toString());
							    userid.setFocusableInTouchMode(true);
								  userid.setFocusable(true);
						   } 
					       
					      
					       if(sp.getString("guest_verified", null)!=null  && sp.getString("Last_user", null).equals("guest"))  //checking  for last verified guest
						   {   
					    	   guest_radio.setChecked(true);
					    	   APIS_CLASS.isguest=true;
					    	   userid.setText(sp.getString("guest_verified", null).toString());
					    		userid.setFocusableInTouchMode(true);
								  userid.setFocusable(true);
						   } 
					       
					       // This check has no null guard; with no Last_user entry the exception
					       // lands in the empty catch and the defaults chosen above remain.
					       if(sp.getString("Last_user", null).equals("Admin"))  //checking for last verified admin
						   {   
					    	   admin=1;
					    	   teacher_radio.setChecked(true);
					    	   password.setVisibility(View.VISIBLE);
								// Admin ids are typed with the capital-letters flag on the input
								// type.
								userid.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
					    	  
					    	   // admin_verified 1 marks a saved admin. Name and password are
					    	   // refilled from preferences, and the password field is made
					    	   // non-focusable.
					    	   if(sp.getInt("admin_verified", 0)==1)
					    	   {
					    	   userid.setText(sp.getString("name", ""));
							    password.setText(sp.getString("password", ""));
							      userid.setFocusable(true);
					    	   password.setFocusable(false);
					    	   }
					    	   
						   } 
						}
				catch(Exception e){}
				
		
				
				/////////////login  button click///////////////////
				bLogin.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						
						try{
							
						      // A saved admin is rechecked with check_credential, which skips the
						      // PIN step; other admins go through admin_login, which leads to PIN
						      // confirmation.
						      if(admin==1)   //login request  for admin 
						      {
						      
						    	  if(sp.getInt("admin_verified", 0)==1) //for already verified admin
						    	  {
						    		  
						    	  check_credential();  
						    	  }
						    	  
						    	  else
						    	  {
						    	  admin_login();    
						    	  }  
						      }
						      
						   else
							//for students and guest
						    if(userid.getText().toString().length() > 0) {
							
							 // The first time an id is tried, a "verified"+id entry is created
							 // with the value "1".
							 if(sp.getString("verified"+userid.getText().toString(),null)== null)
							  {
								e= sp.edit();
								 e.putString("verified"+userid.getText().toString(),"1");
							    e.commit();
						   
							  }
							
							// This compares the typed text itself with the stored value. Example:
							// for id "A12" the stored value is "1", which never equals "A12", so a
							// network request is sent. The else branch runs only when the text
							// equals that stored value or equals the saved guest_verified number.
							if(!userid.getText().toString().equals(sp.getString("verified"+userid.getText().toString(),null)) && !userid.getText().toString().equals(sp.getString("guest_verified", null))) //login  request
							{
							
							// isguest, set by the radios or by the restore, decides between the
							// student id check and the guest PIN request.
							if(APIS_CLASS.isguest==false) //for student
							 {
								attempt_login();
                             }
							else  //for guest
							 {
								guest_mobile=userid.getText().toString();
								if(guest_mobile.length() > 0)
								{
									send_pin_to_guest();
								}
								else
								{
									Toast.makeText(MainActivity.this, "Please enter mobile no.", Toast.LENGTH_SHORT).show();
								}
							 }
							  }
							
							else  //auto verification for already logged in users
							{
								// Student auto-login needs a reg_id<id> entry equal to the typed
								// id. It stores studentlogin "1", so the check in onCreate skips
								// this screen on the next launch.
								if(!APIS_CLASS.isguest && sp.getString("reg_id"+userid.getText().toString(),null)!=null && userid.getText().toString().equals(sp.getString("reg_id"+userid.getText().toString(),null))) // for student
								{
								
								   e = sp.edit();
	                               e.putInt("guest_user", 0); 
	                               e.putString("last_id", userid.getText().toString());
	                               e.putString("comp_regid", userid.getText().toString());
	                               e.putString("studentlogin", "1");
	                               e.commit();
	                              
	                               Intent i = new Intent(MainActivity.this,Home.class);  //Home  Screen
									 Bundle b = new Bundle();
									 b.putString("id", userid.getText().toString());
									  i.putExtras(b);
									  startActivity(i);	
									  finish();  
	           }
							// A guest is sent to Home with id "0" and guest_user 1 in place of a
							// student id. When neither this nor the student condition holds, the
							// click ends with no request and no message.
							if(APIS_CLASS.isguest && userid.getText().toString().equals(sp.getString("guest_verified", null)))  //for guest
							{
								
								e= sp.edit();
								   e.putInt("guest_user", 1); 
								   e.commit();
								   
								  
								   Intent i = new Intent(MainActivity.this, Home.class);
								   Bundle b = new Bundle();
								   b.putString("id", "0");
								   i.putExtras(b);  
								   startActivity(i);	
								  finish();	
							}
						}
					}
						else
						{
							// Reached only for the student or guest branch with an empty field;
							// the admin branch does not check for empty input.
							Toast.makeText(MainActivity.this, "Please  fill  the  required information", Toast.LENGTH_LONG).show();
						}
						}catch(Exception e)
							{ 
							
							Toast.makeText(MainActivity.this,e.getMessage().toString(), Toast.LENGTH_LONG).show();
						}
					}
				});
				
				teacher_radio.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						// Switching to admin clears both fields and shows the password, then
						// refills them from preferences when a verified admin is saved.
						APIS_CLASS.isguest=false;
						userid.setText("");
						  userid.setHint("User id");	
						  password.setText("");
						  password.setHint("Password");
						  password.setVisibility(View.VISIBLE);
						  userid.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
						  if(sp.getInt("admin_verified", 0)==1)
					    	   {
					    	   userid.setText(sp.getString("name", ""));
							    password.setText(sp.getString("password", ""));
							      userid.setFocusable(true);
					    	   password.setFocusable(false);
					    	   }
						  
						
						// Set last, so the next login click takes the admin branch.
						admin=1;
						
					}
				});
				
				student_radio.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						// Switching to student restores the last student id, replacing any guest
						// number or admin name still in the field.
						admin=0;
						 APIS_CLASS.isguest=false;
						  password.setVisibility(View.GONE);
						
						userid.setFocusableInTouchMode(true);
						  userid.setFocusable(true);
						if(sp.getString("last_id", null)!=null)
							{
							userid.setInputType(InputType.TYPE_CLASS_TEXT);
							userid.setText(sp.getString("last_id", null));
							}
							
							else 
							{
							userid.setText("");
							userid.setInputType(InputType.TYPE_CLASS_TEXT);
							userid.setHint("User id");
							}
						}
				});
					
					guest_radio.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							
							  password.setVisibility(View.GONE);
							// The password field is made focusable again, undoing
							// setFocusable(false) from the admin restore, although it stays
							// hidden.
							password.setFocusableInTouchMode(true);
							  password.setFocusable(true);
							admin=0;
							APIS_CLASS.isguest=true;
							// A saved guest number is shown without changing the input type; only
							// when none exists does the field switch to numeric input and clear.
							if(sp.getString("guest_verified", null)!=null)
							{
						      userid.setText(sp.getString("guest_verified", null));
							}
							else
							{
								userid.setInputType(InputType.TYPE_CLASS_NUMBER); 
						       userid.setText("");
							  userid.setHint("Mobile");	
							}
							
						}
					});
					
	}        // onCreate ends
	
	
		////////////// attempt login for students/////////////
		public void attempt_login()
		{
			// Checks the typed student id against CHECK_ID. Unlike the other three requests, this
			// dialog can be cancelled by the user, and the callbacks still run when the response
			// arrives.
			pDialog= new ProgressDialog(MainActivity.this);
			pDialog.setMessage("Checking studentID...");
        	pDialog.setIndeterminate(false);
        	pDialog.setCancelable(true);
        	pDialog.show();
			StringRequest stringRequest = new StringRequest(Request.Method.POST, APIS_CLASS.CHECK_ID,
	                new Response.Listener<String>() {
	                    @Override
	                    public void onResponse(String response) {
	                    	Log.d("stu data", response.toString());
	                    	 
	                    	// This is an exact match on the raw response text. Any other text,
	                    	// including a differently worded failure, is treated as success and
	                    	// parsed as JSON.
	                    	if(response.equals("{\"success\":0,\"message\":\"Invalid studentID \"}"))
	                    	{
	                    	Toast.makeText(MainActivity.this, "Invalid Student  Id", Toast.LENGTH_LONG).show();	
	                    	pDialog.dismiss(); 
	                    	 }	
	                    	
	                    	else // student  id verification success
	                      { JSONObject ob = null;
						try 
	            		{
						        ob=new JSONObject(response);
						        
						        // inactive "1" blocks the login. If the key is missing, getString
						        // throws and the catch shows the message, after which execution
						        // still continues to the new-student block.
						        if(ob.getString("inactive").equals("1")) //checking alloted or  not alloted  student id
								       {
								       Toast.makeText(MainActivity.this, "You cant't Login", Toast.LENGTH_SHORT).show();
								       pDialog.dismiss(); 
								       return;  
								        }
								        
						        Toast.makeText(MainActivity.this, "Student id verified", Toast.LENGTH_LONG).show();
	            		   
						                 // This is the same reg_id<id> test as the click path.
						                 // When it matches, the student goes to Home without the
						                 // mobile step.
						                 if(sp.getString("reg_id"+userid.getText().toString(),null)!=null
												&&	sp.getString("reg_id"+userid.getText().toString(),null).equals(userid.getText().toString()))
													{  // for already verified student
													
													pDialog.dismiss();
													e= sp.edit();
													e.putInt("guest_user", 0); 
													e.putString("comp_regid", userid.getText().toString()); 
													 e.putString("last_id", userid.getText().toString());
													e.commit();
													
													Intent i = new Intent(MainActivity.this, Home.class);
													 Bundle b = new Bundle();
													 b.putString("id", userid.getText().toString());
												      i.putExtras(b);
												     startActivity(i);
													finish();
													return;
													
												}
														
	            		}
						catch(Exception e){Toast.makeText(MainActivity.this,""+e.getMessage(), Toast.LENGTH_SHORT).show();} 
						
						// Reached for ids not yet verified, or after the catch above. If parsing
						// failed, ob is still null, the first ob lookup throws and the empty catch
						// leaves the user on this screen.
						pDialog.dismiss();
						try{
							        
							  //////  for new student  id verification/////////////////////
							      Intent i = new Intent(MainActivity.this, student_mobile.class); 
	       						   Bundle b = new Bundle();
	       						   b.putString("id", userid.getText().toString());
								   b.putString("class_id", ob.getString("class_id").toString());
								   b.putString("mc_id", ob.getString("mc_id").toString());
								   b.putString("bus_id", ob.getString("bus_id").toString());
								   b.putString("reg_mob", ob.getString("reg_mobile").toString());
								   
								   // Per-student values are stored under keys prefixed with the
								   // id. For example, id A12 gives A12class_id, A12mc_id and
								   // A12bus_id, while class_name and stu_name keep only the latest
								   // student.
								   e= sp.edit();
								   e.putString("comp_regid", userid.getText().toString());
								   
								   e.putString("class_name", ob.getString("class_name"));
								   e.putString("stu_name", ob.getString("stu_name"));
								   Log.d("class_name", ob.getString("class_name"));
								   Log.d("stu_name", ob.getString("stu_name"));
								   e.putString(userid.getText().toString()+"class_id", ob.getString("class_id").toString());
								   e.putString(userid.getText().toString()+"mc_id", ob.getString("mc_id").toString());
								   e.putString(userid.getText().toString()+"bus_id", ob.getString("bus_id").toString());
								   e.putString("last_id", userid.getText().toString());
								   e.commit();
	       							 
	       						 i.putExtras(b); 
	       						   // This activity is not finished here, so back from
	       						   // student_mobile returns to the login screen.
	       						   startActivity(i);
							
						}
						catch(Exception e){}	
						}  //else  block ends
                    }
	                    
					
	                }, new Response.ErrorListener() {
	                    @Override
	                    public void onErrorResponse(VolleyError error) {
	                        Toast.makeText(MainActivity.this,error.toString(), Toast.LENGTH_LONG).show();
	                        pDialog.dismiss();
	                        }
	                    }) {
	                @Override
	                protected Map<String, String> getParams() throws AuthFailureError {
	                    Map<String, String> params = new HashMap<String, String>();
	                   // getParams runs when Volley builds the request body, so it reads the
	                   // field's text at send time.
	                   params.put("sid", userid.getText().toString());
	                   
	                    return params;
	                }         
	            };
	            // This sets a 10-second initial timeout with Volley's default retry count and
	            // backoff multiplier; all four requests use the same policy. Each call creates its
	            // own RequestQueue.
	            stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
	            RequestQueue requestQueue = Volley.newRequestQueue(this);
	           requestQueue.add(stringRequest);	
		}
		
		/////////////////////// sending pin for guest  mobile verification/////////////////////////
		
		public void send_pin_to_guest()
		{
			pDialog= new ProgressDialog(MainActivity.this);
			pDialog.setMessage("Sending  pin...");
        	pDialog.setIndeterminate(false);
        	pDialog.setCancelable(false);
        	pDialog.show();
			StringRequest stringRequest = new StringRequest(Request.Method.POST, APIS_CLASS.GUEST_PIN,
	                new Response.Listener<String>() {
	                    @Override
	                    public void onResponse(String response) {
                           // This is again an exact raw text match; any other response counts as a
                           // sent PIN.
                           if(response.equals("{\"success\":0,\"message\":\"some problem \"}"))
	                    	{
	                      Toast.makeText(MainActivity.this,APIS_CLASS.MESSAGE_ERROR, Toast.LENGTH_LONG).show();	
	                    	pDialog.dismiss(); 
	                    	}	
                           
						 else 
						 {
							 APIS_CLASS.which_user_to_auto_verify=1; //PIN_confirm  comes for   guest registration 
						
							   pDialog.dismiss();
						       Toast.makeText(MainActivity.this,"You have  been sent a pin on your  mobile", Toast.LENGTH_LONG).show();
						        Intent i = new Intent(MainActivity.this, pin_confirm.class);
						       Bundle b = new Bundle();
						       b.putString("mobile", userid.getText().toString());
						       
						       e=sp.edit();
						       // The number for auto verification is stored along with guest_user
						       // 1 before pin_confirm opens. The bundle takes the field's current
						       // text, while the request sent guest_mobile captured at click time.
						       e.putString("mobile_for_auto_verify", userid.getText().toString());
						       e.putInt("guest_user",1);
						       e.commit();
						       
          				  i.putExtras(b);  
	             		  startActivity(i);	
	       				}	
                    }
	                    
					
	                }, new Response.ErrorListener() {
	                    @Override
	                    public void onErrorResponse(VolleyError error) {
	                        Toast.makeText(MainActivity.this,error.toString(), Toast.LENGTH_LONG).show();
	                        pDialog.dismiss();
	                        }
	                    }) {
	                @Override
	                protected Map<String, String> getParams() throws AuthFailureError {
	                    Map<String, String> params = new HashMap<String, String>();
	                   params.put("mobile", guest_mobile);
                    return params;
	                }         
	            };
	            stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
	            RequestQueue requestQueue = Volley.newRequestQueue(this);
	           requestQueue.add(stringRequest);	
	           
		}
		
		
	    /////////////////////////ADMIN LOGIN////////////////////////
		public void admin_login()
		{
			
			pDialog= new ProgressDialog(MainActivity.this);
			pDialog.setMessage("Trying to  login...");
        	pDialog.setIndeterminate(false);
        	pDialog.setCancelable(false);
        	pDialog.show();
			StringRequest stringRequest = new StringRequest(Request.Method.POST, APIS_CLASS.ADMIN_LOGIN_API,
	                new Response.Listener<String>() {
	                    @Override
	                    public void onResponse(String response) {
	                    	
	                    	try 
	            		{  
	                    		Log.d("admin data", response.toString());
                   			JSONObject jobj= new JSONObject(response);
                   			   
		            		// success is read as a string and parsed, so a missing or non-numeric
		            		// value throws into the catch, which dismisses the dialog and shows
		            		// the exception message.
		            		if(Integer.parseInt(jobj.getString("success"))==1)
		            		{
		            			  pDialog.dismiss();
		            			  // Value 3 marks the admin flow here, as 1 marks the guest flow
		            			  // in send_pin_to_guest.
		            			  APIS_CLASS.which_user_to_auto_verify=3;
		            			Toast.makeText(MainActivity.this,""+jobj.getString("message"),Toast.LENGTH_SHORT).show();
		            			
		            			Intent i = new Intent(MainActivity.this, admin_pin_confirm.class); // to pIN confirmation at first time login
	       						   Bundle b = new Bundle();
	       						   b.putString("name", userid.getText().toString().trim());
	       						   b.putString("teacherid", jobj.getString("teacherid"));
	       						 admobile=jobj.getString("teacherid");
	       						  // Two sets of keys are written: idteacher, mobile, stype and
	       						  // tname, plus auto_-prefixed copies that include the typed
	       						  // password and the notification flag as a string.
	       						  e= sp.edit();
	       						  e.putString("idteacher", jobj.getString("teacherid"));
	       						  e.putString("mobile", jobj.getString("mobile"));
	       						  e.putString("stype", jobj.getString("type"));
	       						  e.putString("tname",userid.getText().toString().trim());
	       						 e.putString("auto_password", password.getText().toString());
	       						 e.putString("auto_tname",userid.getText().toString().trim());
	       						 e.putString("auto_idteacher",jobj.getString("teacherid"));
	       						 e.putString("auto_notification_flag",jobj.getString("notification_flag"));
	       						  e.putString("auto_type", jobj.getString("type"));
	       						 e.putString("auto_mobile", jobj.getString("mobile"));
								e.commit();
									// JSONObject.getInt also accepts numeric strings, so the same
									// notification_flag field is stored as a string above and
									// passed as an int here; type is converted with
									// Integer.parseInt.
									b.putInt("notification_flag",jobj.getInt("notification_flag"));
									b.putString("mobile", jobj.getString("mobile"));
									b.putInt("type", Integer.parseInt(jobj.getString("type")));
									b.putString("password", password.getText().toString());
									Log.d("mydata1", userid.getText().toString()+" "+jobj.getString("teacherid")+" "+
									jobj.getString("notification_flag")+" "+jobj.getString("mobile"));
									
									Log.d("type id", String.valueOf(Integer.parseInt(jobj.getString("type"))));
									// This reads back the value just committed at 567.
									Log.d("idteacher",sp.getString("idteacher",null));
	       						
	       				  i.putExtras(b);  
		             		  startActivity(i);	
		            		          return;
		            		}
		            		else
		            		{
		            			pDialog.dismiss();
		            			Toast.makeText(MainActivity.this,""+jobj.getString("message"),Toast.LENGTH_SHORT).show();
		            		}
		            			               		
	            		}
	                    	catch(Exception e)
	                    	{
	                    		pDialog.dismiss();
	                    		Toast.makeText(MainActivity.this,""+e.getMessage(),Toast.LENGTH_SHORT).show();
	                    	}  
	                    	
	                    }
	                }, new Response.ErrorListener() {
	                    @Override
	                    public void onErrorResponse(VolleyError error) {
	                        Toast.makeText(MainActivity.this,error.toString(), Toast.LENGTH_LONG).show();
	                        pDialog.dismiss();
	                        }
	                    }) {
	                @Override
	                protected Map<String, String> getParams() throws AuthFailureError {
	                    Map<String, String> params = new HashMap<String, String>();
	                   params.put("userid", userid.getText().toString());
	                   params.put("password",password.getText().toString());
	                   
	                   
	                    return params;
	                }         
	            };
	            stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
	            RequestQueue requestQueue = Volley.newRequestQueue(this);
	           requestQueue.add(stringRequest);	
		}
		
		
	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	

    /**
     * Returns true without checking anything below Android M, or when context or permissions is
     * null. Otherwise it returns false at the first permission not granted. For example, with two
     * permissions and the second denied, it checks both and returns false.
     */
    public  boolean hasPermissions(Context context, String... permissions) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

	//////////////checking login details utility///////////////
	
	public void check_credential()
	{
		
		
		// Rechecks a saved admin's user id and password against CHECK_ADMIN. On success 1 it opens
		// admin_home directly, with no PIN step and no preference writes.
		pDialog= new ProgressDialog(MainActivity.this);
		pDialog.setMessage("Trying to  login...");
    	pDialog.setIndeterminate(false);
    	pDialog.setCancelable(false);
    	pDialog.show();
		StringRequest stringRequest = new StringRequest(Request.Method.POST, APIS_CLASS.CHECK_ADMIN,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                    	try 
                		{
                    		Log.d("admin data", response.toString());
               			JSONObject jobj= new JSONObject(response);
               			
	            		if(Integer.parseInt(jobj.getString("success"))==1)
	            		{
	            			pDialog.dismiss();
	            			 Toast.makeText(MainActivity.this,"Login Successfully",Toast.LENGTH_SHORT).show();
	            			
	            		Intent i = new Intent(MainActivity.this, admin_home.class);
						   Bundle b = new Bundle();
						   // The bundle is filled from the response values. The log line below
						   // prints the stored preferences instead, which may hold different
						   // values.
						   b.putString("name", userid.getText().toString().trim());
						   b.putString("teacherid", jobj.getString("teacherid"));
						   b.putInt("notification_flag", Integer.parseInt(jobj.getString("notification_flag")));
						   b.putString("mobile",jobj.getString("mobile"));
						   Log.d("login_data", "name "+sp.getString("name", "")+" id"+sp.getString("teacherid", "")+" flag"+sp.getInt("notification_flag", 0)+"mobile " +sp.getString("mobile", ""));
						   
					i.putExtras(b);  
					// finish is not called, so this screen stays underneath admin_home.
					startActivity(i);	
	            		          return;
	            		}
	            		else
	            		{
	            			pDialog.dismiss();
	            			// Any success other than 1 shows a fixed message, where admin_login
	            			// shows the server's message text.
	            			Toast.makeText(MainActivity.this,"Please check your credentials",Toast.LENGTH_SHORT).show();
	            		}
	            			               		
                		}
                		catch(Exception e)
                		{
                			pDialog.dismiss();
                			Toast.makeText(MainActivity.this,""+e.getMessage(),Toast.LENGTH_SHORT).show();
                		}  	
                    	
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(MainActivity.this,error.toString(), Toast.LENGTH_LONG).show();
                        pDialog.dismiss();
                        }
                    }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                   params.put("userid", userid.getText().toString());
                   params.put("password",password.getText().toString());
                   
                   
                    return params;
                }         
            };
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestQueue requestQueue = Volley.newRequestQueue(this);
           requestQueue.add(stringRequest);	
	}
	
    
	
}
