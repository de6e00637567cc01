/*
 * Base for dialog fragments whose subclasses supply a layout id: onCreateView inflates that layout
 * and binds the ButterKnife-annotated views, and onDestroyView releases the binding, so subclasses
 * can use bound fields only between those two calls.
 */
package cz.quavinor.antelli.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cz.quavinor.antelli.activity.BaseActivity;

public abstract class BaseDialogFragment extends DialogFragment {

    protected abstract int getLayoutId();

    private Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);

        unbinder = ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    public BaseActivity getBaseActivity() {
        // Returns null when the fragment is not attached, so callers must check before use.
        return isAdded() ? (BaseActivity) getActivity() : null;
    }

    public String getFragmentTag()
    {
        return this.getClass().getSimpleName();
    }
}
