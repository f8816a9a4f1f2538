/*
 * Offers the mobile, home and work numbers that Contact stored in its static fields as three
 * buttons, disabling any whose number is null or empty. A tap copies that number into
 * Contact.phoneNumber, opens InCallScreen and finishes. Back clears the three numbers and reopens
 * a fresh contact list.
 */
package com.quaverex.umobility.gui.incall;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.quaverex.umobility.R;

/**
 * Lets the user pick which of the selected contact's numbers to use.
 */
public class ContactPreference extends Activity implements View.OnClickListener  {
    
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contactpreference);
        // The title uses the name Contact stored when the user tapped the contact.
        setTitle(Contact.name + " : " + "Select Number");
        View button_moblie = findViewById(R.id.button_moblie);
        button_moblie.setOnClickListener(this);
      
        Button btn_Mobile = (Button) findViewById(R.id.button_moblie);
        btn_Mobile.setText("Mobile : " + Contact.mobileNumber);
        setButtonState(btn_Mobile,Contact.mobileNumber);
        
        View button_home = findViewById(R.id.button_home);
        button_home.setOnClickListener(this);
      
        Button btn_Home = (Button) findViewById(R.id.button_home);
        btn_Home.setText("Home : " + Contact.homeNumber);
        setButtonState(btn_Home,Contact.homeNumber);
        
        View button_work = findViewById(R.id.button_work);
        button_work.setOnClickListener(this);
      
        Button btn_Work = (Button) findViewById(R.id.button_work);
        btn_Work.setText("Work : " + Contact.workNumber);
        setButtonState(btn_Work,Contact.workNumber);
    }
    
    /**
     * A button is enabled only for a non-null, non-empty number, so a disabled entry cannot be
     * tapped.
     */
    private void setButtonState(Button button, String ContactNumber)
    {
        if(ContactNumber!= null && !ContactNumber.equals(""))
        {
        	button.setEnabled(true);
        }
        else
        {
        	button.setEnabled(false);
        }
    }
    
    
    public void onClick(View v) {
        
        // Any other view id leaves Contact.phoneNumber unchanged but still opens InCallScreen
        // below.
        switch(v.getId()) {
        
            case R.id.button_moblie:
            	Contact.phoneNumber = Contact.mobileNumber;
                break;
            case R.id.button_home:
            	Contact.phoneNumber = Contact.homeNumber;
                 break;
            case R.id.button_work:
            	Contact.phoneNumber = Contact.workNumber;
                break;
            default:
               break;
        }
        
        Intent intent = new Intent(this, InCallScreen.class);
        startActivity(intent);
        // This activity always finishes with RESULT_CANCELED; the choice travels only through
        // Contact.phoneNumber.
        setResult(RESULT_CANCELED);
        finish();
    }
    
    @Override
    public void onBackPressed() {
    	// Clears the numbers so the next contact does not inherit them, then starts a new list,
    	// because the old Contact finished when it stopped.
    	Contact.mobileNumber = "";
    	Contact.homeNumber = "";
    	Contact.workNumber = "";
    	
    	Intent intent_back = new Intent(this, Contact.class);
        startActivity(intent_back);
        finish();
    }

}
