/*
 * Sends a typed message by SMS, and optionally also as a push notification, to the student whose
 * folio number is entered. onCreate reads the int extra "both" from the launching intent. Each
 * valid tap calls send_msg, which POSTs to APIS_CLASS.SEND_SMS, and when both is 1 it also calls
 * send_notification, which POSTs to APIS_CLASS.SEND_FIREBASE. The two requests run at the same
 * time and share the one pDialog. Its text is whatever the last method set, and the first callback
 * or timer that dismisses it closes it for both. The chk checkbox narrows which mobile numbers the
 * SMS query selects.
 */
package com.weldazo.kn_school.rrpublicschool;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class send_notification_sms extends ActionBarActivity {

	ImageButton send_button;
	EditText message_box,folio_no ;
	ProgressDialog pDialog;
	SharedPreferences sp;
	CheckBox chk;
	/**
	 * When this is 1, every SMS is sent together with a push notification; any other value sends
	 * only the SMS.
	 */
	int both;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.send_notification);
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#007CC3")));
		getSupportActionBar().setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
		pDialog=new ProgressDialog(this);
        folio_no=(EditText)findViewById(R.id.folio_no);
		message_box=(EditText)findViewById(R.id.message);
		send_button=(ImageButton)findViewById(R.id.send_msg);
		chk=(CheckBox)findViewById(R.id.chk);
		Intent i=getIntent();
		Bundle b=i.getExtras();
		 // The launching intent must carry an extras bundle; a bundle without the "both" key gives
		 // 0, which means SMS only.
		 both=b.getInt("both");
	    sp= PreferenceManager.getDefaultSharedPreferences(this);
		send_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if(message_box.getText().toString().length()==0)
				{
					Toast.makeText(send_notification_sms.this, "Please Write  Message", Toast.LENGTH_SHORT).show();;
				}
				else if(folio_no.getText().length()==0){
					Toast.makeText(send_notification_sms.this, "Please Write  Folio Number", Toast.LENGTH_SHORT).show();;
				}
				else
				{
					// send_msg runs first, so the SMS request is queued before the notification
					// request, but neither waits for the other's reply.
					send_msg();
					if(both==1) {
						send_notification();
					}

				}


			}
		});
	}
	
	public void send_msg()
	{
		try {
			pDialog.setMessage("Sending Sms...");
			
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);		
			// This dialog is also closed by a 5-second timer, so it can vanish before the SMS
			// reply arrives; the callbacks' later dismiss calls then act on a dialog that is
			// already closed.
			showWaitDialog();
				StringRequest stringRequest = new StringRequest(Request.Method.POST, APIS_CLASS.SEND_SMS,
				 new Response.Listener<String>()
				  {
					  @Override
	                  public void onResponse(String response)
	                  {
	                	 
	                	  try
		                   {
			                	Log.d("data", response.toString());
			                	JSONObject jobj=new JSONObject(response);
			                 	
			                 		                	  
			                   // Reply handling matches the notification path: success is parsed
			                   // from a string, the server message is shown either way, and parse
			                   // errors are reported through the catch.
			                   if((Integer.parseInt(jobj.getString("success")))==1)
			                         {
			                		   
			                		    
			                		   pDialog.dismiss();
			 								
			                		   Toast.makeText(send_notification_sms.this, ""+jobj.getString("message"), Toast.LENGTH_SHORT).show();
   		                   		             		                   	
			                   		   
			                  }else
			                     {
			                    	  pDialog.dismiss();
			                  			Toast.makeText(send_notification_sms.this, ""+jobj.getString("message"), Toast.LENGTH_SHORT).show();
			                              
			        
			                   }
			               
		                   }
		                   
		                   catch(Exception e)
		                   {
				                   pDialog.dismiss();
				                   Toast.makeText(send_notification_sms.this, ""+e.getMessage(), Toast.LENGTH_SHORT).show();
		                   }
	                  }
		          },
		          new Response.ErrorListener() {
		              @Override
	                   public void onErrorResponse(VolleyError error) {
		            	    Toast.makeText(send_notification_sms.this, error.toString(), Toast.LENGTH_LONG).show();
		            	    pDialog.dismiss();
		                    
		               }
		          }
			  ) { 
	            //adding parameters to send
			     @Override
	            protected Map<String, String> getParams() throws AuthFailureError {
	                Map<String, String> params = new HashMap<String, String>();
	                try {
						// The message is URL-encoded here, and Volley form-encodes the parameters
						// again, so "Hi there" becomes "Hi+there", is sent as "Hi%2Bthere", and
						// the server decodes it to "Hi+there".
						params.put("message", URLEncoder.encode(message_box.getText().toString(), "UTF-8"));

						Log.d("encoded", URLEncoder.encode(message_box.getText().toString(), "UTF-8"));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					// With chk ticked, the query adds own_android=0 OR own_android=2 to the reg_id
					// match; unticked, it matches reg_id alone. Only the unticked form trims the
					// folio number, so " 1203" keeps its space in the ticked form.
					if(chk.isChecked())
					{

						params.put("query", "SELECT mobile_no FROM students_master WHERE (own_android=0 OR own_android= 2) and inactive='0' and reg_id = "+ folio_no.getText().toString()+";");

					}
					else {

						params.put("query","SELECT  mobile_no FROM students_master     WHERE reg_id="+folio_no.getText().toString().trim()+" and inactive='0' ;");
					}

	                // classid, busid, mcid and guest are always "0"; only message, query and regid
	                // change with the input.
	                params.put("classid","0");
	                params.put("regid", folio_no.getText().toString().trim());
	                params.put("busid", "0");
	                params.put("mcid", "0");
					params.put("guest", "0");

	                return params;
	            }
	  	      };
             // Adding request to request queue
		     stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000,0,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		     // The policy set above gives a 10-second timeout with zero retries, so Volley does
		     // not resend an SMS request that times out; each send builds its own RequestQueue.
		     RequestQueue requestQueue = Volley.newRequestQueue(this);
		     requestQueue.add(stringRequest);
		     
			
		}
		catch(Exception e){
			
		}
	}


	public void send_notification()
	{
		try {


			// This sets the title, not the message, so when both requests run, the wait message
			// from showWaitDialog stays under this title.
			pDialog.setTitle("Sending Notification...");

			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
			// If send_msg's 5-second timer fires first, it dismisses this same dialog before the
			// notification reply arrives.
			pDialog.show();
			StringRequest stringRequest = new StringRequest(Request.Method.POST,APIS_CLASS.SEND_FIREBASE,
					new Response.Listener<String>()
					{
						@Override
						public void onResponse(String response)
						{

							try
							{
								Log.d("data", response.toString());
								JSONObject jobj=new JSONObject(response);


								if((Integer.parseInt(jobj.getString("success")))==1)
								{

									pDialog.dismiss();
									Toast.makeText(send_notification_sms.this, ""+jobj.getString("message"), Toast.LENGTH_SHORT).show();



								}else
								{
									pDialog.dismiss();
									Toast.makeText(send_notification_sms.this, ""+jobj.getString("message"), Toast.LENGTH_SHORT).show();


								}

							}

							catch(Exception e)
							{
								pDialog.dismiss();
								Toast.makeText(send_notification_sms.this, ""+e.getMessage(), Toast.LENGTH_SHORT).show();

							}
						}
					},
					new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							Toast.makeText(send_notification_sms.this, error.toString(), Toast.LENGTH_LONG).show();
							pDialog.dismiss();

						}
					}
			) {
				//adding parameters to send
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					Map<String, String> params = new HashMap<String, String>();
					// Unlike the SMS path, the message is sent without URL-encoding and no
					// comp_noti flag is added; the query and the other fields match the
					// notification-only screen.
					params.put("message",message_box.getText().toString());
					params.put("query","SELECT  gcm_regid FROM gcm_users  WHERE reg_id="+folio_no.getText().toString().trim()+" and inactive='0';");
					params.put("classid","0");
					params.put("regid", folio_no.getText().toString().trim());
					params.put("busid", "0");
					params.put("mcid", "0");
					params.put("guest", "0");
					// circ_name is null when no "tname" preference has been stored.
					params.put("circ_name", sp.getString("tname", null));
					params.put("t_id","0");
					return params;
				}
			};
			// Adding request to request queue
			stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			// This request keeps the default retry count, unlike the SMS request's zero, so Volley
			// can resend a notification request that times out.
			RequestQueue requestQueue = Volley.newRequestQueue(this);
			requestQueue.add(stringRequest);


		}
		catch(Exception ignored){

		}
	}
	
// Shows a wait dialog for five seconds while the server answers
public void showWaitDialog()
{
	// This replaces any message set before the call, such as the one send_msg sets just before it.
	pDialog.setMessage("Plese Wait......");
	pDialog.show();	
	// The Handler is bound to the looper of the calling UI thread, so the dismiss runs there 5000
	// ms later, whether or not the reply has arrived.
	Handler handler=new Handler();
	handler.postDelayed(new Runnable() {
		
		@Override
		public void run() {
			pDialog.dismiss();
		}
	}, 5000);
	
}
	
	
	
}
