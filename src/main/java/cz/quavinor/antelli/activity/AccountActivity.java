package cz.quavinor.antelli.activity;

import butterknife.OnClick;

import cz.quavinor.antelli.R;
import cz.quavinor.antelli.fragment.AdsLoginDialog;
import cz.quavinor.antelli.fragment.AdsRegisterDialog;
import cz.quavinor.antelli.fragment.AdsTermsDialog;

/**
 * The account screen, started for a result: the login and registration dialogs end it with
 * RESULT_OK.
 */
public class AccountActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account;
    }

    @OnClick(R.id.buttonLogin)
    public void onLoginClick() {
        new AdsLoginDialog().show(getSupportFragmentManager(), "login");
    }

    @OnClick(R.id.buttonRegister)
    public void onRegisterClick() {
        new AdsRegisterDialog().show(getSupportFragmentManager(), "register");
    }

    @OnClick(R.id.buttonTerms)
    public void onTermsClick() {
        new AdsTermsDialog().show(getSupportFragmentManager(), "terms");
    }
}
