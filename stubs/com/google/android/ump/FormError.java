// Stand-in for the User Messaging Platform FormError: the error every stand-in consent call reports.
package com.google.android.ump;

public class FormError {
}
