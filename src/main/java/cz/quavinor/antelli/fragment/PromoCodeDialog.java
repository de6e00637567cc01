/*
 * Dialog that sends the entered promo code to a server and reacts to the reply. onViewCreated
 * focuses the input and forces the soft keyboard open. onOkClick posts the code as JSON through
 * the app-wide Volley queue, showing the progress bar and disabling OK until a reply arrives. On
 * success the response listener records a PROMO flag in default shared preferences and asks
 * MainActivity to recheck premium. Both listeners return early once the fragment is no longer
 * added, since the request can outlive the dialog.
 */
package cz.quavinor.antelli.fragment;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import cz.quavinor.antelli.App;
import cz.quavinor.antelli.R;
import cz.quavinor.antelli.activity.MainActivity;

import org.json.JSONObject;

public class PromoCodeDialog extends BaseDialogFragment {


    // ** variables ** //

    @BindView(R.id.progressBar)
    public ProgressBar progressBar;

    @BindView(R.id.editPromo)
    public EditText editPromo;

    @BindView(R.id.buttonOk)
    public Button buttonOk;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_promo_code;
    }

    // ** init ** //

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        editPromo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The requestFocus call below gives the field focus right away, so this listener
                // sets the keyboard mode as soon as the view is ready.
                if (hasFocus)
                    getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
        });

        editPromo.requestFocus();
    }

    @OnClick(R.id.buttonOk)
    public void onOkClick() {
        JSONObject jsonBody = new JSONObject();

        try {
            jsonBody.put("promo", editPromo.getText().toString());
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        progressBar.setVisibility(View.VISIBLE);
        // Disabling OK stops a second request from being queued while one is pending; both
        // listeners turn it back on.
        buttonOk.setEnabled(false);

        App.getInstance().getRequestQueue().add(new JsonObjectRequest("https://promo-server.example/api-classic/promo.php", jsonBody, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Volley still delivers the reply after the dialog is gone, when getContext() is
                // null and views are detached, so the reply is then dropped.
                if (isAdded()) {
                    progressBar.setVisibility(View.GONE);
                    buttonOk.setEnabled(true);

                    try {
                        // Known codes are OK, EXPIRED and INVALID_PROMO; any other code shows no
                        // message but still dismisses, while a missing key throws into the catch
                        // below and keeps the dialog open.
                        if (response.getString("result_code").equals("OK")) {
                            PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putBoolean("PROMO", true).apply();

                            // A remaining count of 0 shows the short message; for example, 3 shows
                            // the message with the count 3.
                            if (response.getInt("remaining") != 0)
                                Toast.makeText(getContext(), "Premium je aktivní, zbývá " + response.getInt("remaining") + " licencí", Toast.LENGTH_LONG).show();
                            else
                                Toast.makeText(getContext(), "Premium je aktivní", Toast.LENGTH_LONG).show();

                            ((MainActivity) getActivity()).checkPremium();

                        } else if (response.getString("result_code").equals("EXPIRED")) {
                            Toast.makeText(getContext(), "Promo kód byl již uplatněn", Toast.LENGTH_LONG).show();
                        } else if (response.getString("result_code").equals("INVALID_PROMO")) {
                            Toast.makeText(getContext(), "Zadali jste neplatný promo kód", Toast.LENGTH_LONG).show();
                        }

                        dismiss();
                    } catch (Exception e) {
                        Toast.makeText(getContext(), "Něco se pokazilo, zkuste to prosím později", Toast.LENGTH_LONG).show();
                    }
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or HTTP error the dialog stays open with OK enabled, so the user
                // can retry.
                if (!isAdded()) return;
                progressBar.setVisibility(View.GONE);
                buttonOk.setEnabled(true);
                Toast.makeText(getContext(), "Nepodařilo se navázat spojení se serverem, zkuste to prosím později", Toast.LENGTH_LONG).show();
            }
        }));
    }
}
