/*
 * Dialog that signs a user in. A click on the login button posts the email and the Tools.sha1 form
 * of the password on the app's Volley queue, swapping the button for a progress bar while the
 * request runs. An "OK" reply stores the credentials through App.saveUser and closes the host
 * activity with RESULT_OK. A "FAILED" reply shows a wrong-credentials message, and a failure to
 * read the reply or a network failure shows a network error and brings the button back.
 */
package cz.quavinor.antelli.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import cz.quavinor.antelli.App;
import cz.quavinor.antelli.R;
import cz.quavinor.antelli.util.Tools;

import org.json.JSONObject;

public class AdsLoginDialog extends DialogFragment {
    @BindView(R.id.editEmail)
    EditText mEditEmail;

    @BindView(R.id.editPassword)
    EditText mEditPassword;

    @BindView(R.id.buttonLogin)
    Button mButtonLogin;

    @BindView(R.id.progressBar)
    ProgressBar mProgressBar;

    @BindView(R.id.textError)
    TextView mTextError;

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_ads_login, container, false);
        // Requested before the dialog's content view is set, which requestFeature requires.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        // Fills the @BindView fields from the inflated view; onViewCreated runs after this method
        // and relies on them being set.
        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onViewCreated (final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mTextError.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.GONE);

        mButtonLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mTextError.setVisibility(View.GONE);

                JSONObject jsonObject = new JSONObject();
                // The input is not checked here, so empty fields are sent as empty strings. If put
                // throws, the exception is only printed and the request still goes out with
                // whatever fields were added.
                try {
                    jsonObject.put("email", mEditEmail.getText().toString());
                    jsonObject.put("password", Tools.sha1(mEditPassword.getText().toString()));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Hiding the button while the request runs keeps a second click from queuing a
                // duplicate request; both handlers below show it again.
                mProgressBar.setVisibility(View.VISIBLE);
                mButtonLogin.setVisibility(View.GONE);

                // A non-null body makes Volley send this as a POST, and Volley calls its listeners
                // on the main thread, so they can touch views directly.
                JsonObjectRequest postRequest = new JsonObjectRequest("https://assistant.example/api/ads_login.php", jsonObject,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                // The views are restored before the reply is parsed, so the form
                                // is usable again whatever the outcome, including an exception
                                // below.
                                mProgressBar.setVisibility(View.GONE);
                                mButtonLogin.setVisibility(View.VISIBLE);

                                try {
                                    // Only "OK" and "FAILED" are handled, and any other
                                    // result_code leaves the dialog silent with the button shown.
                                    // A missing key makes getString throw, which lands in the
                                    // catch.
                                    if (response.getString("result_code").equals("OK")) {
                                        App.getInstance().saveUser(mEditEmail.getText().toString(), Tools.sha1(mEditPassword.getText().toString()));
                                        // The result goes to the host activity, which is then
                                        // finished; dismiss follows so that the dialog itself is
                                        // also taken down.
                                        getActivity().setResult(Activity.RESULT_OK);
                                        getActivity().finish();
                                        dismiss();
                                    } else if (response.getString("result_code").equals("FAILED")) {
                                        mTextError.setVisibility(View.VISIBLE);
                                        mTextError.setText("Špatně zadaný email nebo heslo");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    mTextError.setVisibility(View.VISIBLE);
                                    mTextError.setText("Chyba sítě, zkuste to znovu");
                                }
                            }
                        },

                        new Response.ErrorListener()
                        {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                mTextError.setVisibility(View.VISIBLE);
                                mTextError.setText("Chyba sítě, zkuste to znovu");
                                mProgressBar.setVisibility(View.GONE);
                                mButtonLogin.setVisibility(View.VISIBLE);
                            }
                        }
                );

                App.getInstance().getRequestQueue().add(postRequest);
            }
        });
    }
}
