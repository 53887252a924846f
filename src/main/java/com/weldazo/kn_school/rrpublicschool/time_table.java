/*
 * Shows a class timetable in a list, or a static image for guest users. onCreate binds the adapter
 * to the list before any data exists. For a non-guest it reads classid from preferences and calls
 * get_timetable, which POSTs it to APIS_CLASS.TIME_TABLE_API. The response callback refills the
 * timetableList held by the adapter, one row per day with nine periods, and then notifies the
 * adapter.
 */
package com.weldazo.kn_school.rrpublicschool;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.weldazo.kn_school.rrpublicschool.Adapters.time_table_adapter;
import com.weldazo.kn_school.rrpublicschool.Models.time_table_model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class time_table extends ActionBarActivity {

	ListView grd_view;
	JSONObject jobj;
	JSONArray jaary;
	time_table_adapter adapter;
	/**
	 * The adapter gets this same list object, so it has to be cleared and refilled in place, not
	 * replaced, for the list view to update.
	 */
	private List<time_table_model> timetableList = new ArrayList<time_table_model>();
	SharedPreferences sp;
	SharedPreferences.Editor e;
	ProgressDialog pdialog;
	String classid;
	JSONArray timetable;
	LinearLayout ll,l2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.time_table);
		sp=PreferenceManager.getDefaultSharedPreferences(this);
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#007CC3")));
		getSupportActionBar().setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
		setTitle("Time Table ");
		grd_view=(ListView)findViewById(R.id.listview_timetable);

		 adapter = new time_table_adapter(this,timetableList);
		 grd_view.setAdapter(adapter);
		// A guest_user value of 1 swaps the content for a background image, hides l2 and the
		// action bar, and makes no request; the default 0 treats the user as a non-guest.
		if(sp.getInt("guest_user",0)==1) {
			ll=(LinearLayout)findViewById(R.id.ll);
			l2=(LinearLayout)findViewById(R.id.l2);
			getSupportActionBar().hide();
			ll.setBackgroundDrawable(getResources().getDrawable(R.drawable.guest_timetable));
			l2.setVisibility(View.GONE);

		}else{
			
			// classid is null when no "classid" preference exists, and it is sent unchanged.
			classid=sp.getString("classid",null);
			get_timetable();
		}

	}
	public void get_timetable(){
		
		pdialog=new ProgressDialog(this);
		pdialog.setCancelable(true);
		pdialog.setMessage("Loading...");
		pdialog.setIndeterminate(false);
		pdialog.show();
		StringRequest reqobj=new StringRequest(Request.Method.POST,APIS_CLASS.TIME_TABLE_API,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.d("DATA",response.toString());
						// Because the list is cleared before parsing, a malformed reply never
						// shows the previous rows; rows parsed before a failing entry stay, so if
						// the third entry lacks p9, two rows show.
						timetableList.clear();
						try{
							jaary=new JSONObject(response).getJSONArray("timetable");
								for(int i=0;i<jaary.length();i++){
									time_table_model obj=new time_table_model();
									jobj=(JSONObject) jaary.get(i);
									obj.setDay(jobj.getString("day"));
									obj.setP1(jobj.getString("p1"));
									obj.setP2(jobj.getString("p2"));
									obj.setP3(jobj.getString("p3"));
									obj.setP4(jobj.getString("p4"));
									obj.setP5(jobj.getString("p5"));
									obj.setP6(jobj.getString("p6"));
									obj.setP7(jobj.getString("p7"));
									obj.setP8(jobj.getString("p8"));
									obj.setP9(jobj.getString("p9"));
									timetableList.add(obj);

								}
							
							

						}
						catch(Exception ignored){
							
						}
                        
						// This runs after the try whatever its outcome, so every reply refreshes
						// the list and closes the dialog.
						adapter.notifyDataSetChanged();
						pdialog.dismiss();





					}
				},  new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				pdialog.dismiss();
				// The toast text is MESSAGE_ERROR followed directly by Volley's message, which can
				// be null and then appears as the word "null".
				Toast.makeText(time_table.this,APIS_CLASS.MESSAGE_ERROR+arg0.getMessage(), Toast.LENGTH_LONG).show();
			}
		}){
			
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
	             Map<String, String> params = new HashMap<String, String>();
	             params.put("classid",classid);
	            



				
	             return params;
	         }
	            
		};
		// No retry policy is set on this request, so Volley's default timeout and retry count
		// apply.
		RequestQueue requestQueue = Volley.newRequestQueue(this);
		requestQueue.add(reqobj);
	}
}
