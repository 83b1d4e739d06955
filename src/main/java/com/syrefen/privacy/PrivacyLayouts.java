/*
 * Copies the three privacy layout ids from the app's R into public constants named without the
 * privacy_ prefix.
 */
package com.syrefen.privacy;

import ru.nashestvie.custom.R;

/**
 * The layouts these names stand for, read from the app's R.
 */
public final class PrivacyLayouts {
    public static final int termsLayout = R.layout.privacy_terms_layout;
    public static final int textsLayout = R.layout.privacy_texts_layout;
    public static final int guidelineLayout = R.layout.privacy_guideline_layout;
}
