/*
 * Dialog that binds the alias name passed in as the "alias" argument to an action. The spinner
 * picks the action kind, which relabels the command field and shows or hides the pick button. The
 * pick button launches a contact or app picker, and onActivityResult copies the picked number or
 * package into the command field. The create button validates the input, stores the alias through
 * the Antelli singleton, refreshes the hosting AliasesActivity and closes. Both the create and
 * pick paths read the type through getSelectedAliasType, which matches spinner text, so its labels
 * must match the adapter entries built in onViewCreated.
 */
package cz.quavinor.antelli.fragment;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import cz.quavinor.antelli.Alias;
import cz.quavinor.antelli.R;
import cz.quavinor.antelli.activity.AliasesActivity;
import cz.quavinor.antelli.core.Antelli;

import java.util.ArrayList;
import java.util.List;

public class AliasEditorFragment extends DialogFragment implements View.OnClickListener {


	// ** variables ** //

	Spinner spinnerAction;
	EditText editTextAliasCommand;
	Button buttonCreateAlias, buttonPick;
	TextView textViewCommand;
	private static int RECOGNIZE_VOICE = 11;
	/**
	 * Request codes sent with startActivityForResult and compared in onActivityResult to tell the
	 * contact pick from the app pick.
	 */
	private static int PICK_CONTACT = 33;
	private static int PICK_APK = 22;
	TextView textAlias;


	// ** init ** //

	public static AliasEditorFragment newInstance(String alias) {
		// The name travels in the arguments bundle so it survives fragment recreation; every later
		// read goes through getArguments().getString("alias").
		AliasEditorFragment fragment = new AliasEditorFragment();
		Bundle args = new Bundle();
		args.putString("alias", alias);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_alias, container, false);

		textViewCommand = (TextView) view.findViewById(R.id.textViewAliasCommand);
		textAlias = (TextView) view.findViewById(R.id.textNewAliasTitle);

		// Assumes creation through newInstance: without arguments getArguments() returns null and
		// this line throws.
		textAlias.setText(getArguments().getString("alias"));

		editTextAliasCommand = (EditText) view.findViewById(R.id.editTextAliasCommand);
		spinnerAction = (Spinner) view.findViewById(R.id.spinnerAliasType);
				spinnerAction.setSelection(0);
		buttonPick = (Button) view.findViewById(R.id.buttonNewAliasPickAction);
		buttonPick.setOnClickListener(this);
		buttonCreateAlias = (Button) view.findViewById(R.id.buttonNewAliasCreate);
		buttonCreateAlias.setOnClickListener(this);

		// hide dialog title
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// spinner types
		List<String> spinnerArray =  new ArrayList<>();
		// The add order fixes the spinner positions, and the app entry comes first, so it is
		// selected when the adapter is set.
		spinnerArray.add(getString(R.string.alias_app));
		spinnerArray.add(getString(R.string.alias_call));
		spinnerArray.add(getString(R.string.alias_navigation));
		spinnerArray.add(getString(R.string.alias_web));

		ArrayAdapter<String> adapter =
				new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, spinnerArray);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerAction.setAdapter(adapter);

		// Also fires for the initial selection, so the command field starts set up for the app
		// type: disabled and filled only by the picker.
		spinnerAction.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> spinner, View selectedView, int position, long id) {
				String selectedItem = spinner.getItemAtPosition(position).toString();
				// Changing type clears the command, so a value picked for one type, such as a
				// package name, is not kept for another.
				editTextAliasCommand.setText("");

				if (selectedItem.equals(getString(R.string.alias_app))) {
					textViewCommand.setText("Aplikace");
					buttonPick.setText("Vybrat aplikaci");
					buttonPick.setVisibility(View.VISIBLE);
					editTextAliasCommand.setText("");
					// For apps the user cannot type; the package name arrives only through the
					// PICK_APK result.
					editTextAliasCommand.setEnabled(false);
				} else if (selectedItem.equals(getString(R.string.alias_call))) {
					textViewCommand.setText("Číslo");
					buttonPick.setText("Vybrat kontakt");
					buttonPick.setVisibility(View.VISIBLE);
					editTextAliasCommand.setEnabled(true);
				} else if (selectedItem.equals(getString(R.string.alias_navigation))) {
					textViewCommand.setText("Adresa");
					// Navigation and web have no picker; INVISIBLE rather than GONE keeps the
					// button's layout space.
					buttonPick.setVisibility(View.INVISIBLE);
					editTextAliasCommand.setEnabled(true);
				} else if (selectedItem.equals(getString(R.string.alias_web))) {
					textViewCommand.setText("Adresa");
					buttonPick.setVisibility(View.INVISIBLE);
					editTextAliasCommand.setEnabled(true);
				}

				editTextAliasCommand.requestFocus();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});
	}



	// ** onClicks ** //

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.buttonNewAliasCreate:
				// The duplicate check runs before the empty check; a null alias map counts as
				// having no aliases.
				if (Antelli.getInstance().getAliases() != null && Antelli.getInstance().getAliases().containsKey(getArguments().getString("alias"))) {
					Toast.makeText(getActivity(), "Alias " + getArguments().getString("alias") + " již existuje", Toast.LENGTH_SHORT).show();
				} else if (!getArguments().getString("alias").equals("") && !editTextAliasCommand.getText().toString().equals("")) {
					// For example, choosing the call entry and typing a number stores type 1 with
					// that number as the command.
					Antelli.getInstance().addAlias(new Alias(getSelectedAliasType(), getArguments().getString("alias"), editTextAliasCommand.getText().toString()));
					((AliasesActivity) getActivity()).refresh();
					dismiss();
				} else {
					Toast.makeText(getActivity(), "Zadejte všechny parametry", Toast.LENGTH_SHORT).show();
				}
				break;

			case R.id.buttonNewAliasPickAction:
				// Only call (1) and app (2) start a picker; navigation (3) has an empty case and
				// web (4) matches no case.
				switch (getSelectedAliasType()) {
					case 3:
						break;

					case 2:
						Toast.makeText(getActivity(), "Načítám seznam aplikací", Toast.LENGTH_SHORT).show();

						Intent launcherIntent = new Intent(Intent.ACTION_MAIN, null);
				        launcherIntent.addCategory(Intent.CATEGORY_LAUNCHER);

				        // ACTION_PICK_ACTIVITY lists activities that match the wrapped
				        // MAIN/LAUNCHER intent, so the user picks a launchable app, and the result
				        // intent names it in its component.
				        Intent pickerIntent = new Intent(Intent.ACTION_PICK_ACTIVITY);
				        pickerIntent.putExtra(Intent.EXTRA_INTENT, launcherIntent);

				        startActivityForResult(pickerIntent, PICK_APK);
						break;

					case 1:
						// Picking from the phone data URI returns a URI to one phone row, which
						// onActivityResult queries for its NUMBER column.
						Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
						startActivityForResult(intent, PICK_CONTACT);
						break;
				}

				break;
		}
	}

	// 1 = call, 2 = app, 3 = navigation, 4 = web, 0 = unknown
	private int getSelectedAliasType() {
		// Type codes differ from spinner positions (the app entry is position 0 but code 2), so
		// the position must never be used as the type.
		if (spinnerAction.getSelectedItem().toString().equals(getString(R.string.alias_call)))
			return 1;
		else if (spinnerAction.getSelectedItem().toString().equals(getString(R.string.alias_app)))
			return 2;
		else if (spinnerAction.getSelectedItem().toString().equals(getString(R.string.alias_navigation)))
			return 3;
		else if (spinnerAction.getSelectedItem().toString().equals(getString(R.string.alias_web)))
			return 4;
		else
			return 0;
	}

	@Override
	public void onActivityResult(int reqCode, int resultCode, Intent data) {
		super.onActivityResult(reqCode, resultCode, data);

		// Results for any other request code, or any result other than RESULT_OK, leave the field
		// unchanged.
		if (reqCode == PICK_CONTACT) {
			if (resultCode == Activity.RESULT_OK) {
			    try {
			        Uri uri = data.getData();

			        uri.getLastPathSegment();

			        ContentResolver cr = getActivity().getContentResolver();
			        // Try-with-resources closes the cursor, and only the first row is read; an
			        // empty result leaves the field unchanged.
			        try (Cursor cur = cr.query(uri, null, null, null, null)) {
			            if (cur.moveToFirst()) {
			                editTextAliasCommand.setText(cur.getString(cur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));
			            }
			        }

			    } catch (Exception e) {
			    }
			}
		} else if (reqCode == PICK_APK) {
			if (resultCode == Activity.RESULT_OK) {
				// The package name of the chosen activity's component becomes the command.
				editTextAliasCommand.setText(data.getComponent().getPackageName());
			}
		}
	}

}
