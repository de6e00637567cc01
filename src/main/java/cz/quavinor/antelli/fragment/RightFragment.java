/*
 * Empty fragment with no layout or behavior of its own.
 */
package cz.quavinor.antelli.fragment;

import androidx.fragment.app.Fragment;

public class RightFragment extends Fragment {
}
