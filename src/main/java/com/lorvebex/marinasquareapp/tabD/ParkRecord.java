/*
 * Records where the user parked, either as a pillar code with a level or as a lot number. The save
 * spinner picks the mode: it toggles the level controls and the input hint, and validatelot checks
 * the uppercased, trimmed input against that mode's format. Valid input is turned into a location
 * string, confirmed in a dialog, and saved with a timestamp under the preference keys that
 * ParkLocate reads.
 */
package com.lorvebex.marinasquareapp.tabD;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvebex.marinasquareapp.R;
import com.lorvebex.marinasquareapp.base.BaseFragment;
import com.lorvebex.marinasquareapp.base.MyApp;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;

public class ParkRecord extends BaseFragment {

	EditText mEdit;
	Spinner saveSpinner;
	Spinner levelSpinner;
	TextView levelText;
    String saveString;

    /**
     * Both orientations inflate the same layout. If inflation throws an InflateException, view
     * stays null and null is returned.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        try {
            int orientation = getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_LANDSCAPE)
                view = inflater.inflate(R.layout.dirs_parkrecord, container, false);
            else
                view = inflater.inflate(R.layout.dirs_parkrecord, container, false);
        }
        catch (InflateException e) {

        }
            return view;

    }
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
    void showToast(CharSequence msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.btnSaveCar).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBtnSaveCarClicked();
            }
        });

		mEdit   = (EditText) view.findViewById(R.id.editParkingLot);
		saveSpinner = (Spinner) view.findViewById(R.id.savespinner);
		levelSpinner = (Spinner) view.findViewById(R.id.levelspinner);
		levelText = (TextView) view.findViewById(R.id.textView2);

        // Item id 0 means pillar mode: the level spinner and its label show, and the hint asks for
        // a pillar code. Any other item hides them and asks for a lot number.
        saveSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                    long id) {
                if (id == 0) {
                    levelSpinner.setVisibility(View.VISIBLE);
                    levelText.setVisibility(View.VISIBLE);
                    mEdit.setHint("Key in nearest pillar code eg. EE7");
                } else {
                    levelSpinner.setVisibility(View.INVISIBLE);
                    levelText.setVisibility(View.INVISIBLE);
                    mEdit.setHint("Key in your carpark lot no. eg. B1-34");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }
    /**
     * Returns true only for input matching the format of the mode selected in saveSpinner. The
     * caller passes the text already uppercased and trimmed.
     */
    public boolean validatelot(String info) {

        boolean valid = false;

        String pillarcodes[] = {"A", "B", "C", "D", "E", "F", "G",
                "H", "J", "K", "L", "M", "N", "P",
                "Q", "R", "S", "T", "U", "V", "W",
                "X", "Y", "Z", "AA", "BB", "CC",
                "DD", "EE", "FF", "GG", "HH", "JJ",
                "KK", "LL", "MM", "NN", "PP", "QQ",
                "RR", "SS", "TT"};



        if (saveSpinner.getSelectedItemPosition() == 0) {
            Integer lotno;

            // The split happens between a non-digit and a digit run that ends a word, so "EE7"
            // becomes "EE" and "7", while a code with no number stays as one part.
            String[] pcode = info.split("(?<=\\D)(?=\\d+\\b)");

            if(pcode.length==2 && Arrays.asList(pillarcodes).contains(pcode[0])) {
                try
                {
                    lotno = Integer.parseInt(pcode[1]);
                }
                catch (NumberFormatException nfe)
                {
                    return valid;
                }

                // Numbers up to 48 pass, and so do 98 and 99; for example, EE7 is valid and EE49
                // is not.
                if (lotno > 48 && lotno != 98 && lotno != 99) {
                    return valid;
                }

                valid = true;
            } 
        }
        else {
            Integer lotno;

            // Lot numbers need the "L1-" or "B1-" prefix before the number
            if (info.length() < 3) {
                return valid;
            }

            // Everything after the three-character prefix must parse as an integer: "B1-34" gives
            // 34, while "B1-" leaves an empty string, which throws and is rejected.
            String lotText = info.substring(3);



            try
            {
                lotno = Integer.parseInt(lotText);
            }
            catch (NumberFormatException nfe)
            {
                return valid;
            }

            if (lotno < 1) {
                return valid;
            }

            // L1- lots run from 1 to 276 and B1- lots from 1 to 1705. Any other prefix is rejected
            // even if the number parses.
            if (info.startsWith("L1-")) {
                if (lotno > 276) {
                    return valid;
                }
            } else if(info.startsWith("B1-")) {
                if (lotno > 1705) {
                    return valid;
                }
            } else {
                return valid;
            }

            valid = true;
        }

        return valid;
    }
    public void onBtnSaveCarClicked() {
    	Log.d("dirs", "Record Car clicked");

        // This checks the raw text, so input of only spaces gets past here and then fails
        // validation once trimmed.
        if (mEdit.getText().toString().length() <=0 ) {
            Toast.makeText(getActivity(), System.getProperty("line.separator")+"Please enter the parking information!"+System.getProperty("line.separator"), Toast.LENGTH_SHORT).show();
        } else {
            boolean validlot = validatelot(mEdit.getText().toString().toUpperCase().trim());
            if (!validlot) {
                Toast.makeText(getActivity(), System.getProperty("line.separator")+"Sorry, the parking infomation is invalid. Please try again"+System.getProperty("line.separator"), Toast.LENGTH_SHORT).show();
            } else {
                InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mEdit.getWindowToken(), 0);

                // The timestamp uses a 12-hour clock with an am/pm marker.
                String currentDateTimeString = new SimpleDateFormat("dd/MM/yyyy hh:mm aaa").format(Calendar.getInstance().getTime());
                // Pillar entries get a level prefix, B1 when levelSpinner is at position 0 and L1
                // otherwise, so EE7 on B1 is saved as PILLAR-B1-EE7. Lot entries are saved as
                // typed, after uppercasing and trimming.
                if (saveSpinner.getSelectedItemPosition() == 0) {
                    if (levelSpinner.getSelectedItemPosition() == 0) {
                        saveString = "PILLAR-B1-" + mEdit.getText().toString().toUpperCase().trim();
                    } else {
                        saveString = "PILLAR-L1-" +  mEdit.getText().toString().toUpperCase().trim();
                    }
                } else {
                    saveString = mEdit.getText().toString().toUpperCase().trim();
                }
                AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                alertDialog.setTitle("Parking Information recorded");
                alertDialog.setMessage("You have saved "+saveString+" as where you parked your vehicle.");
                // Confirm closes the dialog and pops this fragment, going back to the previous
                // screen.
                alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "Confirm", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();     
                        mActivity.popFragments();
                    }
                });      
                alertDialog.show();
                // Both values are saved as soon as the dialog is shown, not when Confirm is
                // pressed.
                MyApp.savePreferences("myCarLocation", saveString);
                MyApp.savePreferences("myCarLocationDate", currentDateTimeString);
            }
        }
    }



}
