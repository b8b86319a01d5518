/*
 * Raw-typed BaseFragment subclass with no members of its own.
 */
package com.belrador.dorvezo.view.shang;

public class BaseHtmlFragment extends BaseFragment {
}
