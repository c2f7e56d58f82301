/*
 * Moves focus across a row of OTP fields as the user types or deletes. Once the last field is
 * filled, it starts the code check.
 */
package com.valvovex.outyplay.controller.authentication

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

class OtpTextWatcher(
    private val nextOtp: EditText?,
    private val otpFields: List<EditText>,
    private val currentOtp: EditText?,
    private val fragment: AuthFragment
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        if (s.toString().isNotEmpty()) {
            nextOtp?.setText("")
            // Last field filled: verify the entered code
            nextOtp?.requestFocus() ?: fragment.checkCode()
        } else {
            // If currentOtp is not in otpFields, indexOf gives -1 and the previous index is -2.
            // Focus then stays put, as it does for the first field at index 0.
            val currentIndex = otpFields.indexOf(currentOtp)
            val previousIndex = currentIndex - 1
            if (previousIndex >= 0) {
                otpFields[previousIndex].requestFocus()
            }
        }
    }
}
