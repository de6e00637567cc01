/*
 * Fragment whose only code returns its layout id for BaseFragment and offers an argument-free
 * factory.
 */
package cz.quavinor.antelli.fragment;

import cz.quavinor.antelli.R;

public class MainFragmentNew extends BaseFragment {


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_fragment_new;
    }

    public static MainFragmentNew newInstance() {
        return new MainFragmentNew();
    }
}
