package de.elmenex.messeapp.core.fragments.user

import android.widget.CheckBox
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import app.binding.FormBinding
import app.binding.IncludedSectionBinding
import app.binding.ScrollDetailBinding
import app.binding.ScrollFormBinding
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

/*
 * The account forms name the views of the shared form bindings by their role. The binding keeps
 * the layout's order: the email input before the password layout and input, then the progress
 * include, the password reset text and the privacy consent text.
 */

internal val FormBinding.inputEmail: TextInputEditText
    get() = inputText

internal val FormBinding.inputPassword: TextInputEditText
    get() = secondaryInput

internal val FormBinding.inputLayoutPassword: TextInputLayout
    get() = secondaryInputLayout

internal val FormBinding.checkboxTermsConditions: CheckBox
    get() = checkBox

internal val FormBinding.groupDataPrivacyAccept: Group
    get() = group

internal val FormBinding.resetPasswordText: TextView
    get() = hint

internal val FormBinding.textDataPrivacyAccept: TextView
    get() = errorText

/** The included progress layout. */
internal val FormBinding.progress: IncludedSectionBinding
    get() = includedSection

/** The root of the included progress layout, shown over the form while a request runs. */
internal val IncludedSectionBinding.progressOverlay: ConstraintLayout
    get() = content

internal val ScrollFormBinding.inputToken: TextInputEditText
    get() = input

internal val ScrollDetailBinding.btnRegister: TextView
    get() = titleText

internal val ScrollDetailBinding.btnTicket: TextView
    get() = subtitleText

internal val ScrollDetailBinding.textInfoTitle: TextView
    get() = footerText
