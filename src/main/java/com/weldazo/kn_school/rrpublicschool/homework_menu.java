/*
 * Shows one homework entry passed in as extras: its text, a subject title on the button, and
 * tappable icons for an image and an audio file. The lengths of the image and audio strings decide
 * which icons are shown. Tapping an icon opens Homework_image or Audio_Downloader with that string
 * and closes this screen.
 */
package com.weldazo.kn_school.rrpublicschool;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class homework_menu extends Activity
{

    ImageView homework_img,audio_img;
    String hwtext,hwimg,hwaudio;
    TextView assignment;
    Button title_button;

    @Override
    protected void onCreate(Bundle saved)
    {
        super.onCreate(saved);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.homework_menu);
        homework_img = (ImageView) findViewById(R.id.homework_image);
        audio_img = (ImageView) findViewById(R.id.homework_audio);
        assignment = (TextView) findViewById(R.id.assignment);
        title_button= (Button) findViewById(R.id.choose_button);

        // hwtext, hwimg and hwaudio are read before the subject line, so a missing subject extra
        // still leaves them set and only skips the button title.
        try {

            Intent i = getIntent();
            Bundle b = i.getExtras();
            hwtext = b.getString("hwtext");
            hwimg = b.getString("hwimage");
            hwaudio = b.getString("hwaudio");
            title_button.setText(b.getString("subject").toString());

        } catch (Exception e) {
        }
        try {
            // A null image or audio string throws here, which skips the whole visibility block and
            // leaves the icons and text as the layout defines them.
            Log.d("length","audio "+hwaudio.length()+"img "+hwimg.length());

            // A length under 5 counts as "no file". For example, audio "" and image "pic01.jpg" (9
            // chars) reach the third branch; a length of exactly 5 fails both the < 5 and > 5
            // tests and falls through to the last branch, which shows both icons.
            if (hwaudio.length() < 5 && hwimg.length() < 5) {

                audio_img.setVisibility(View.GONE);
                homework_img.setVisibility(View.GONE);
                assignment.setText(hwtext);
                Log.d("condition","condition 1");
            } else if (hwaudio.length() > 5 && hwimg.length() < 5) {
                audio_img.setVisibility(View.VISIBLE);
                // INVISIBLE rather than GONE keeps the hidden icon's space in the layout when only
                // one file exists.
                homework_img.setVisibility(View.INVISIBLE);
                assignment.setText(hwtext);
                Log.d("condition","condition 2");
            } else if(hwimg.length()>5 &&hwaudio.length()<5){
                homework_img.setVisibility(View.VISIBLE);
                audio_img.setVisibility(View.INVISIBLE);
                assignment.setText(hwtext);
                Log.d("condition","condition 3");
            }
            else{
                audio_img.setVisibility(View.VISIBLE);
                homework_img.setVisibility(View.VISIBLE);
                assignment.setText(hwtext);
                Log.d("condition","condition 4");
            }

        } catch (Exception e)
        {

        }
        homework_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(homework_menu.this,Homework_image.class);
                Bundle b=new Bundle();
                b.putString("himg",hwimg);
                i.putExtras(b);
                startActivity(i);
                // Finishing here means Back from the image or audio screen skips this menu.
                finish();
            }
        });
        audio_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i=new Intent(homework_menu.this,Audio_Downloader.class);
                Bundle b=new Bundle();
                b.putString("audio",hwaudio);
                i.putExtras(b);
                startActivity(i);
                finish();
            }
        });

    }
}
