package com.norlatro.layout.fragment.integral;

import com.norlatro.layout.fragment.web.WebFragment;

/**
 * The integral page: a web page with its own title and URL.
 */
public class IntegralFragment extends WebFragment {
}
