/*
 * A settings preference whose dialog, when confirmed, adds the typed text as a new device category
 * in the database. If a category with the same name already exists, ignoring case, it shows an
 * alert instead; otherwise it adds the category and shows a short toast. The context stored by
 * each constructor is used to open the database and to build the alert and the toast.
 */
package com.brivonex.application.ui.settings_ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.EditTextPreference;
import android.util.AttributeSet;
import android.widget.Toast;

import com.brivonex.application.provider.BrivoNexDataBase;

import java.util.ArrayList;

public class MyEditTextPreference extends EditTextPreference{

	
	/**
	 * Set by every constructor and never reassigned afterwards.
	 */
	private Context myContext;

	public MyEditTextPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		myContext=context;

	}

	public MyEditTextPreference(Context context){

		super(context);

		myContext=context;

	}

	public MyEditTextPreference(Context context, AttributeSet attrs)
	{

		super(context,attrs);

		myContext=context;

	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		

		switch (which) {

		case DialogInterface.BUTTON_POSITIVE:
			
			boolean categoryCheck = false;
			// The text is compared exactly as typed, so "Lamp" matches "lamp" but " lamp" with a
			// leading space does not.
			String myCategory = getEditText().getText().toString();
			BrivoNexDataBase myDBClass = new BrivoNexDataBase(
					myContext);
			
			
			// The database must be opened before loadCategoryForInsert and addCategory, and it is
			// closed below on both branches.
			myDBClass.open();
			// Load all the device categories into a list.
			ArrayList<String> myCategoryList = myDBClass.loadCategoryForInsert();
			// The loop keeps going after a match and only records whether any match exists, e.g.
			// list [Fan, Light] with input "light" sets categoryCheck to true.
			for (int i = 0; i < myCategoryList.size(); i++) {
				if (myCategoryList.get(i).equalsIgnoreCase(myCategory)) {
					categoryCheck = true;
					
				}
			}
			if (categoryCheck) {
				// Both buttons have empty listeners, so either one just closes the alert and
				// nothing is saved.
				new AlertDialog.Builder(myContext)

						.setTitle("Device category already exists!")

						.setMessage("Enter different device category")

						.setPositiveButton("OK",

						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

							}

						})

						.setNegativeButton("Cancel",

						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

							}

						}).create().show();

			} else {

				myDBClass.addCategory(myCategory);
				Toast toast=Toast.makeText(myContext, "Category added", Toast.LENGTH_SHORT);
				toast.show();

			}
			
			myDBClass.close();

			break;

		case DialogInterface.BUTTON_NEGATIVE:

			break;

		case DialogInterface.BUTTON_NEUTRAL:

			break;

		}
		
		// Runs for every button, so the superclass's own click handling still happens after the
		// category logic above.
		super.onClick(dialog,which);

	}
	
	
	
	
}
