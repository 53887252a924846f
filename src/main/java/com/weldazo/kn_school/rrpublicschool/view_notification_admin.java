/*
 * Loads suggestions from the server and shows them through suggestion_adapter. onCreate styles the
 * action bar, binds the adapter to a list held by this activity and calls get_suggestion. That
 * method shows a progress dialog and sends a POST with no form fields through Volley. On success
 * it parses the suggestion array, appends one model per entry to the shared list, notifies the
 * adapter and dismisses the dialog. Volley runs the callbacks on the main thread, so the list
 * changes there.
 */
package com.weldazo.kn_school.rrpublicschool;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.weldazo.kn_school.rrpublicschool.Adapters.suggestion_adapter;
import com.weldazo.kn_school.rrpublicschool.Models.suggestion_model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class view_notification_admin extends ActionBarActivity {
    ListView list_view;
    /**
     * The adapter holds this same list, so rows appended in the response appear once
     * notifyDataSetChanged runs. The list is never cleared, so a second call to get_suggestion
     * appends the rows again.
     */
    private List<suggestion_model> suggestion_list = new ArrayList<suggestion_model>();
    /**
     * Shared by all loop iterations and only meaningful while a response is being parsed.
     */
    JSONArray jaary;
    JSONObject jobj;
    suggestion_adapter adapter;
    ProgressDialog pdialog ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_notification_admin);

        getSupportActionBar().setBackgroundDrawable(
                new ColorDrawable(Color.parseColor("#007CC3")));

        // For Transparent ABS
        getSupportActionBar().setIcon(
                new ColorDrawable(getResources().getColor(
                        android.R.color.transparent)));

        // The adapter must exist before get_suggestion runs, because the response callback calls
        // notifyDataSetChanged on it.
        adapter = new suggestion_adapter(view_notification_admin.this, this.suggestion_list);
        list_view = (ListView)findViewById(R.id.listview_timetable);
        list_view.setAdapter(adapter);
        this.setTitle("Suggestions");
       get_suggestion();
    }

    public void get_suggestion(){
          try{
              pdialog = new ProgressDialog(view_notification_admin.this);
              // Cancelable, so the user can close the dialog while the request is still running;
              // the request itself keeps going.
              pdialog.setCancelable(true);
              pdialog.setMessage("Loading...");
              pdialog.setIndeterminate(false);
              pdialog.show();
            StringRequest reqobj = new StringRequest(Request.Method.POST,APIS_CLASS.SUGGESTION_SAVE,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.d("DATA", response.toString());
                            try {
                                // Expects a top-level object holding a suggestion array. Any other
                                // shape throws and is caught below, and the list stays unchanged.
                                jaary = new JSONObject(response).getJSONArray("suggestion");

                                // A missing key in any entry throws out of the loop. Entries
                                // already added stay in the list, and later ones are skipped.
                                for (int i = 0; i < jaary.length(); i++) {

                                    suggestion_model obj = new suggestion_model();
                                    jobj = (JSONObject) jaary.get(i);
                                    obj.setSuggestion(jobj.getString("suggestion"));
                                    obj.setMobile(jobj.getString("mobile"));
                                    // The name is stored with a prefix, so a name value X becomes
                                    // From : X, ready for display.
                                    String add = "From : ".concat(jobj.getString("name"));
                                    obj.setName(add);
                                    obj.setSuggid(jobj.getString("suggid"));
                                    obj.setRegID(jobj.getString("reg_id"));
                                    obj.setStu_name(jobj.getString("stu_name"));
                                    obj.setClass_name(jobj.getString("class_name"));
                                    suggestion_list.add(obj);

                                }

                            } catch (Exception e) {

                            }
                            // Runs whether or not parsing succeeded, so after any successful
                            // response the adapter refreshes and the dialog closes.
                            adapter.notifyDataSetChanged();
                            pdialog.dismiss();
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError arg0) {
                    // Shows the shared error text followed by Volley's own message.
                    Toast.makeText(view_notification_admin.this, APIS_CLASS.MESSAGE_ERROR + arg0.getMessage(), Toast.LENGTH_LONG).show();
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // Returning an empty map means no form fields are sent with the POST.
                    Map<String, String> params = new HashMap<String, String>();
                    return params;
                }

            };

            // A new request queue is created on each call.
            RequestQueue requestQueue = Volley.newRequestQueue(view_notification_admin.this);
            requestQueue.add(reqobj);
        }
        catch (Exception e){

        }
    }




}
