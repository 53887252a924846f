/*
 * Watches incoming SMS broadcasts. When a short PIN arrives from a sender containing "RRPOTP", it
 * checks the PIN through one of three server calls, chosen by
 * APIS_CLASS.which_user_to_auto_verify. onReceive copies the pending account data from default
 * shared preferences into fields, and the later Volley callbacks read those fields. A passed check
 * writes verification keys, then a Firebase push key is created and posted with the device details
 * to a registration endpoint. When that endpoint answers "success", the key is stored in the
 * "notificationapp" preferences, NotificationListener is started and a home activity opens with
 * the account extras.
 */
package com.weldazo.kn_school.rrpublicschool;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.firebase.client.Firebase;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class IncomingSms extends BroadcastReceiver {

	final SmsManager sms = SmsManager.getDefault();// get manager instance
	/**
	 * Set in onReceive and read later inside the asynchronous Volley callbacks. senderNum and
	 * message keep the address and body of the last PDU processed.
	 */
	String senderNum, message,mobile,reg_id,classid,busid,mcid,android_id;
	Context con;
	SharedPreferences sp;
	SharedPreferences.Editor e;
	/**
	 * Shared by the first and third flows. student_sendIdToServer builds its own local dialog
	 * instead of reusing this one.
	 */
	ProgressDialog pDialog;
	/**
	 * Teacher data staged in preferences before PIN verification. confirm_pin copies it into the
	 * permanent keys, and the admin screens receive it as extras.
	 */
	String auto_tname, auto_idteacher;
	String auto_mobile, auto_notification_flag;
	String auto_password;
	/**
	 * Parsed from the "auto_type" preference. In confirm_pin, 1 or 2 sends the flow through device
	 * registration, and any other value opens admin_home directly.
	 */
	int type;

	@Override
	public void onReceive(Context context, Intent intent) {
		// ---get the SMS message passed in---
		Bundle bundle = intent.getExtras();
		// con and sp are kept in fields because every later callback and helper uses them, so they
		// must be set before any request is sent.
		con = context;
		sp = PreferenceManager.getDefaultSharedPreferences(con);
		try {
			mobile = sp.getString("mobile_for_auto_verify", null);
			reg_id = sp.getString("reg_id_for_auto_verify",null);
			classid = sp.getString("classid_for_auto_verify",null);
			busid = sp.getString("busid_for_auto_verify",null);
			mcid = sp.getString("mcid_for_auto_verify",null);
		}catch (Exception e){}
		// Reads run in order. If "auto_type" is missing or not numeric, parseInt throws and
		// auto_mobile is never read in that pass, so it keeps whatever value it held before.
		try {
			auto_password = sp.getString("auto_password", null);
			auto_tname = sp.getString("auto_tname", null);
			auto_idteacher = sp.getString("auto_idteacher", null);
			auto_notification_flag = sp.getString("auto_notification_flag",
					null);
			type = Integer.parseInt(sp.getString("auto_type", null));
			auto_mobile = sp.getString("auto_mobile", null);
		} catch (Exception e) {
		}
		try{
			// The device ANDROID_ID is sent as "deviceid" in every registration request.
			android_id = Settings.Secure.getString(con.getContentResolver(),
					Settings.Secure.ANDROID_ID);
		}catch(Exception e){}


		e = sp.edit();



		// Any failure below is only logged. This includes a missing "pdus" extra or an empty PDU
		// array, where senderNum stays null and contains() throws.
		try {
			if (bundle != null) {
				// ---retrieve the SMS message received---
				Object[] pdusObj = (Object[]) bundle.get("pdus");

				// Each PDU overwrites senderNum and message, so for a message split into several
				// parts only the last part's body is tested and sent.
				for (int i = 0; i < pdusObj.length; i++) {
					SmsMessage currentMessage = SmsMessage
							.createFromPdu((byte[]) pdusObj[i]);
					String phoneNumber = currentMessage
							.getDisplayOriginatingAddress();

					senderNum = phoneNumber;
					message = currentMessage.getMessageBody();
					Log.d("length", "" + message.length());
					Log.i("SmsReceiver", "senderNum: " + senderNum);
				}

				// Guest flow (value 1). The body must be shorter than 5 characters: "4821" (length
				// 4) passes, "48213" (length 5) does not.
				if (senderNum.contains("RRPOTP")
						&& APIS_CLASS.which_user_to_auto_verify == 1
                        && message.length() < 5) {
					Log.d("length", "" + message.length());
					try {
						pDialog = new ProgressDialog(context);
						// A receiver context has no activity window, so the dialog is given the
						// system-alert window type. If showing it fails, the exception is
						// swallowed and the PIN request is still sent.
						pDialog.getWindow().setType(
								WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
						pDialog.setMessage("We are trying to  auto verify your  pin please  wait  a moment...");
						pDialog.setIndeterminate(false);
						pDialog.setCancelable(true);
						pDialog.show();
					} catch (Exception e) {

					}
					try {
						StringRequest stringRequest = new StringRequest(
								Request.Method.POST, APIS_CLASS.GUEST_PIN_CONFIRM_API,
								new Response.Listener<String>() {

									@Override
									public void onResponse(String response) {
										JSONObject jobj;

										try {
											jobj = new JSONObject(response);
											// The server returns "success" as a string inside
											// JSON, so it is parsed to an int. A missing key or a
											// non-numeric value lands in the catch below, where it
											// is only logged.
											int success = Integer.parseInt(jobj
													.getString("success"));
											if (success != 1) {
                                                Toast.makeText(con,"Failed while verifying.Please Enter pin Manually",Toast.LENGTH_LONG).show();
												Log.d("failed", "failed");
											} else {

												// On success, "guest_verified" stores the mobile and
												// "verified" is cleared. A second commit then sets
												// the isguest and guest_user flags before device
												// registration starts.
												e = sp.edit();
												e.putString("guest_verified",mobile);
												e.putString("verified", null);
												e.commit(); // commit changes

												Toast.makeText(con,"Pin Verified",Toast.LENGTH_LONG).show();
                                                e = sp.edit();
                                                e.putInt("isguest",1);
                                                e.putInt("guest_user",1);
                                                e.commit();
												registerDevice();


											}

										} catch (Exception e) {

											Log.d("Exception child -",
													"" + e.getMessage());

										}
									}
								}, new Response.ErrorListener() {

									@Override
									public void onErrorResponse(
											VolleyError error) {
										Toast.makeText(con, error.toString(), Toast.LENGTH_LONG).show();

									}
								}) {

							protected Map<String, String> getParams()
									throws AuthFailureError {
								Map<String, String> params = new HashMap<String, String>();
								// The PIN is trimmed here, but sendIdToServer later sends the
								// untrimmed message as "g_pin".
								params.put("pin", message.trim());

								return params;
							}

						};
						RequestQueue requestQueue = Volley
								.newRequestQueue(con);
						// Adding request to volley request queue
						requestQueue.add(stringRequest);
					} catch (Exception e) {
						Log.d(" parent  Exception -", "" + e.getMessage());

					}

				}
                // The value-2 flow posts the PIN together with APIS_CLASS.auto_regid.
                if (senderNum.contains("RRPOTP")
                        && APIS_CLASS.which_user_to_auto_verify == 2
                        && message.length() < 5) {
                    try {
                        pDialog = new ProgressDialog(context);
                        pDialog.getWindow().setType(
                                WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                        pDialog.setMessage("We are trying to  auto verify your  pin please  wait  a moment...");
                        pDialog.setIndeterminate(false);
                        pDialog.setCancelable(true);
                        pDialog.show();
                    } catch (Exception e) {

                    }
                    try {
                        StringRequest stringRequest = new StringRequest(
                                Request.Method.POST, APIS_CLASS.CHECK_PIN,
                                new Response.Listener<String>() {

                                    @Override
                                    public void onResponse(String response) {

                                        // success starts at 0, so an unparseable response is
                                        // treated the same as a rejected PIN.
                                        int success = 0;
                                        try {
                                            JSONObject jobj = new JSONObject(response);
                                            success = Integer.parseInt(jobj
                                                    .getString("success"));
                                        } catch (Exception ex) {
                                            Log.d("Exception child -",
                                                    "" + ex.getMessage());
                                        }

                                        if (success != 1) {
                                            Toast.makeText(con,
                                                    "Invalid Pin  Entered ",
                                                    Toast.LENGTH_LONG).show();

                                            pDialog.dismiss();


                                        } else {

                                            Toast.makeText(con,
                                                    "Pin Verified",
                                                    Toast.LENGTH_LONG).show();

                                            pDialog.dismiss();
                                            e = sp.edit();
                                            // Keys are suffixed with the registration id. For
                                            // reg_id "57", this writes "verified57" and
                                            // "reg_id57", both with the value "57".
                                            e.putString("verified" + reg_id, reg_id);
                                            e.putString("reg_id" + reg_id, reg_id);
                                            e.putString("guest_verified", null);
                                            e.commit();
                                            student_registerDevice();


                                        }


                                    }
                                }, new Response.ErrorListener() {

                            @Override
                            public void onErrorResponse(
                                    VolleyError error) {
                                Toast.makeText(con, error.toString(), Toast.LENGTH_LONG).show();

                            }
                        }) {

                            protected Map<String, String> getParams()
                                    throws AuthFailureError {
                                Map<String, String> params = new HashMap<String, String>();
                                params.put("id", String.valueOf(APIS_CLASS.auto_regid));
                                params.put("pin", message.trim());

                                return params;
                            }

                        };
                        RequestQueue requestQueue = Volley
                                .newRequestQueue(con);
                        // Adding request to volley request queue
                        requestQueue.add(stringRequest);
                    } catch (Exception e) {


                    }

                }
				// The value-3 flow hands off to confirm_pin, which reuses the fields loaded above.
				if (senderNum.contains("RRPOTP")
						&& APIS_CLASS.which_user_to_auto_verify == 3
						&& message.length() < 5) {
					confirm_pin();
				}
			}
		} catch (Exception e) {
			Log.e("SmsReceiver", "Exception smsReceiver" + e);

		}

	}

	private void registerDevice() {

		// Firebase push() generates a unique child key on the client, so getKey() returns it at
		// once without waiting for setValue to reach the server. That key becomes the device's
		// "gcm_regid".
		Firebase reference = new Firebase(APIS_CLASS.FIREBASE_URL);
		Firebase newPostFirebaseRef = reference.push();
		Map<String, String> post = new HashMap<String, String>();
		post.put("msg", "none");
		newPostFirebaseRef.setValue(post);
		String refKey = newPostFirebaseRef.getKey();

		sendIdToServer(refKey);
	}

	/**
	 * Registers a device that passed the value-1 PIN check. The ids are sent as "0", and the SMS
	 * body goes in "g_pin".
	 */
	private void sendIdToServer(final String refKey) {

		final String uniqueId = refKey;

		StringRequest req = new StringRequest(
				Request.Method.POST,
				"http://www.school-api.example/app/register.php",
				new Response.Listener<String>() {
					public void onResponse(String response) {

						// Only a body of exactly "success" (case-insensitive, surrounding
						// whitespace ignored) counts. Any other reply, or a network error, does
						// nothing.
						if (response.trim().equalsIgnoreCase("success")) {
							Toast.makeText(con, "Registered successfully", Toast.LENGTH_SHORT).show();

							try {
								// The unique id and the registered flag go into a separate
								// "notificationapp" preference file, not the default preferences
								// used elsewhere in this class.
								SharedPreferences preferences = con.getSharedPreferences(
										"notificationapp", Context.MODE_PRIVATE);
								SharedPreferences.Editor ed = preferences
										.edit();
								ed.putString("uniqueid", refKey);
								ed.putBoolean("registered", true);
								ed.apply();
								con.startService(new Intent(con,
										NotificationListener.class));

								Intent i = new Intent(con,
										Home.class);
								// NEW_TASK is needed because the activity is started from a
								// receiver context rather than from an activity.
								i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								Bundle b = new Bundle();
								// Home receives "0" for every id and only the verified mobile,
								// which differs from the value-2 flow.
								b.putString("id", "0");
								b.putString("mobile", mobile);
								b.putString("class_id", "0");
								b.putString("mc_id", "0");
								b.putString("bus_id", "0");
								i.putExtras(b);
								con.startActivity(i);

							} catch (Exception e) {
								Log.d("sp error", e.getMessage());

							}

						}
					}
				},

				new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

					}
				})

		{
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("gcm_regid", uniqueId);
				params.put("mobile", mobile);
				params.put("reg_id", "0");
				params.put("t_id", "0");
				params.put("deviceid", android_id);
				params.put("busid", "0");
				params.put("classid", "0");
				params.put("mcid", "0");
				params.put("g_pin",message);
				params.put("admin", "0");

				return params;
			}


		};
		RequestQueue requestQueue = Volley.newRequestQueue(con);
		// Adding request to volley request queue
		requestQueue.add(req);
	}

    /**
     * Same Firebase key creation as registerDevice, but the key is passed to the registration
     * request that carries the stored account ids.
     */
    private void student_registerDevice() {

        Firebase reference = new Firebase(APIS_CLASS.FIREBASE_URL);
        Firebase newPostFirebaseRef = reference.push();
        Map<String, String> post = new HashMap<String, String>();
        post.put("msg", "none");
        newPostFirebaseRef.setValue(post);
        String refKey = newPostFirebaseRef.getKey();
        student_sendIdToServer(refKey);
    }

    private void student_sendIdToServer(final String refKey) {

        try {
            // This dialog is a local variable, so it shadows the field pDialog.
            ProgressDialog pDialog = new ProgressDialog(con);
            pDialog.setMessage("Registering device...");
            pDialog.show();
        } catch (Exception e) {
        }

        final String uniqueId = refKey;

        StringRequest req = new StringRequest(
                Request.Method.POST,
                "http://www.school-api.example/app/register.php",
                new Response.Listener<String>() {
                    public void onResponse(String response) {


                        if (response.trim()
                                .equalsIgnoreCase("success")) {
                            Toast.makeText(
                                    con,
                                    "Registered successfully",
                                    Toast.LENGTH_SHORT)
                                    .show();
                            SharedPreferences preferences = con.getSharedPreferences(
                                    "notificationapp",
                                    Context.MODE_PRIVATE);
                            SharedPreferences.Editor ed = preferences
                                    .edit();
                            ed.putString("uniqueid", uniqueId);
                            ed.putBoolean("registered", true);
                            ed.apply();
                            con.startService(new Intent(
                                    con,
                                    NotificationListener.class));
                            Intent i = new Intent(
                                    con,
                                    Home.class);
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            Bundle b = new Bundle();
                            // Home receives the ids loaded from the "*_for_auto_verify"
                            // preferences in onReceive.
                            b.putString("id", reg_id);
                            b.putString("mobile", mobile);
                            b.putString("class_id", classid);
                            b.putString("mc_id", mcid);
                            b.putString("bus_id", busid);
                            i.putExtras(b);
                            con.startActivity(i);
                        }
                    }
                },

                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                })

        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("gcm_regid", uniqueId);
                params.put("mobile", mobile);
                // Unlike the value-1 request, this one sends the real registration, bus, class and
                // mcid values, and "0" for "g_pin".
                params.put("reg_id", reg_id);
                params.put("t_id", "0");
                params.put("deviceid", android_id);
                params.put("busid", busid);
                params.put("classid", classid);
                params.put("mcid", mcid);
                params.put("g_pin","0");
                params.put("admin", "0");

                return params;
            }


        };
        RequestQueue requestQueue = Volley.newRequestQueue(con);
        // Adding request to volley request queue
        requestQueue.add(req);
    }
	/**
	 * Sends the SMS PIN with the staged teacher id to ADMIN_PIN_CONFIRM. It depends on con, sp,
	 * message and the auto_* fields being set by onReceive first.
	 */
	public void confirm_pin() {

		try {
			pDialog = new ProgressDialog(con);
			pDialog.setTitle("Wailt please");
			pDialog.setMessage("Verifying your pin ...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(true);
			pDialog.show();
		} catch (Exception e) {

		}
		try {
			StringRequest stringRequest = new StringRequest(
					Request.Method.POST, APIS_CLASS.ADMIN_PIN_CONFIRM,
					new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {

							JSONObject jobj;
							try {
								jobj = new JSONObject(response);
								// Any parse failure in this block, including a non-numeric
								// "success", shows the generic "Error While Confirming pin" toast.
								int success = Integer.parseInt(jobj
										.getString("success"));

								if (success == 1) {

									// The notification_flag parse runs before commit(). If
									// auto_notification_flag is null or not numeric, it throws,
									// nothing from this editor is saved, and the generic error
									// toast appears.
									e = sp.edit();
									e.putInt("admin_verified", 1);
									e.putString("password", auto_password);
									e.putString("name", auto_tname);
									e.putString("teacherid", auto_idteacher);
									e.putString("mobile", auto_mobile);
									e.putInt("notification_flag",
											Integer.parseInt(auto_notification_flag));

									e.commit(); // commit changes

									// Types 1 and 2 register the device first and open admin_home
									// only after the server answers "success". Other types skip
									// registration and open admin_home immediately.
									if (type == 1 || type == 2) {

										Log.d("intent home admin", "ADMIN");
										admin_registerDevice();

									} else {
										Log.d("intent home admin", "HOME");
										// This writes the same password value already committed
										// just above.
										e = sp.edit();
										e.putString("password", auto_password);
										e.commit(); // commit changes
										Intent i = new Intent(con,
												admin_home.class);
										i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										Bundle b = new Bundle();
										b.putString("name", auto_tname);
										b.putString("teacherid",
												auto_idteacher);
										b.putInt("notification_flag", Integer
												.parseInt(auto_notification_flag));

										b.putString("mobile", auto_mobile);

										i.putExtras(b);
										con.startActivity(i);
									}
								} else {
									// On rejection, the server's "message" field is shown. If that
									// field is absent, getString throws and the generic error
									// toast is shown instead.
									pDialog.dismiss();
									Toast.makeText(con,
											jobj.getString("message"),
											Toast.LENGTH_SHORT).show();
								}

							} catch (Exception e) {

								Toast.makeText(con,
										"Error While Confirming pin",
										Toast.LENGTH_SHORT).show();

							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {

							Toast.makeText(con, error.toString(),
									Toast.LENGTH_LONG).show();
						}
					}) {

				protected Map<String, String> getParams()
						throws AuthFailureError {
					Map<String, String> params = new HashMap<String, String>();
					// This request sends the raw, untrimmed SMS body, unlike the value-1 and
					// value-2 requests.
					params.put("pin", message);
					params.put("tid", auto_idteacher);

					return params;
				}

			};
			RequestQueue requestQueue = Volley.newRequestQueue(con);
			// Adding request to volley request queue
			requestQueue.add(stringRequest);
		} catch (Exception e) {

		}
	}

	/**
	 * Same push-key creation as the other two register helpers, but the stored post contains "msg"
	 * set to "OK".
	 */
	private void admin_registerDevice() {

		Firebase reference = new Firebase(APIS_CLASS.FIREBASE_URL);
		Firebase newPostFirebaseRef = reference.push();
		Map<String, String> post = new HashMap<String, String>();
		post.put("msg", "OK");
		newPostFirebaseRef.setValue(post);
		String refKey = newPostFirebaseRef.getKey();

		admin_sendIdToServer(refKey);
	}

	private void admin_sendIdToServer(final String refKey) {


		// refKey1 is the copy the response listener reads, while getParams reads refKey directly.
		// Both are final, so both hold the same key.
		final String refKey1=refKey;
		StringRequest req = new StringRequest(
				Request.Method.POST,
				"http://www.school-api.example/app/register.php",
				new Response.Listener<String>() {
					public void onResponse(String response) {

						if (response.trim().equalsIgnoreCase("success")) {
							Toast.makeText(con, "Registered successfully", Toast.LENGTH_SHORT).show();
							SharedPreferences preferences = con.getSharedPreferences("notificationapp", Context.MODE_PRIVATE);
							SharedPreferences.Editor ed = preferences.edit();
							ed.putString("uniqueid", refKey1);
							ed.putBoolean("registered", true);
							ed.apply();
							con.startService(new Intent(con, NotificationListener.class));
							Intent in = new Intent(con, admin_home.class);
							in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							Bundle b = new Bundle();
							b.putString("teacherid", auto_idteacher);
							b.putString("name", auto_tname);
							// Parsed again from the preference string. confirm_pin already parsed
							// it before reaching this point.
							b.putInt("notification_flag", Integer.parseInt(auto_notification_flag));
							b.putString("mobile", auto_mobile);
							in.putExtras(b);
							con.startActivity(in);
						}
					}
				},

				new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

					}
				})

		{
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<>();
				params.put("gcm_regid", refKey);
				// The auto_* teacher values fill "mobile" and "t_id", and the other ids are "0".
				params.put("mobile", auto_mobile);
				params.put("reg_id", "0");
				params.put("t_id", auto_idteacher);
				params.put("deviceid", android_id);
				params.put("busid", "0");
				params.put("classid", "0");
				params.put("mcid", "0");
				params.put("g_pin", "0");
				// "admin" takes the raw "auto_type" string. Only types 1 and 2 reach this method,
				// so it is "1" or "2" unless the stored text has extra characters around a number
				// that parseInt still accepted.
				params.put("admin", sp.getString("auto_type", null));
				Log.d("device id ",refKey);
				return params;
			}


		};
		// Each call builds a new Volley queue, as the other request methods in this class also do.
		RequestQueue requestQueue = Volley.newRequestQueue(con);

		// Adding request to volley request queue
		requestQueue.add(req);
	}

}
