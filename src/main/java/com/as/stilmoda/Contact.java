/*
 * Declares an empty fragment-hosting activity with no behaviour of its own.
 */
package com.as.stilmoda;

import androidx.fragment.app.FragmentActivity;

public class Contact extends FragmentActivity {

}
