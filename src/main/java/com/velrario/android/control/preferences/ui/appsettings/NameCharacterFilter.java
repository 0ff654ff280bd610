package com.velrario.android.control.preferences.ui.appsettings;

import com.velrario.android.control.input.AbstractCharFilter;

/**
 * A character filter accepting letters, digits and a set of special
 * characters and punctuation marks. Rejected characters are passed on to the
 * settings activity.
 */
class NameCharacterFilter extends AbstractCharFilter {
    final ActivityPreferenceAppSettings settings;

    NameCharacterFilter(ActivityPreferenceAppSettings settings, boolean matchValue) {
        super(matchValue);
        this.settings = settings;
    }

    @Override
    protected boolean matches(char c) {
        String character = String.valueOf(c);
        return (Character.isLetterOrDigit(c)
                || " -_/\\:;.,?!\u00df$%&()[]{}+*~#'<>|@".contains(character)
        );
    }

    @Override
    protected void onMismatch(char c, boolean repetition) {
        // A rejected character is reported to the activity unless it repeats the last rejected one.
        if (!repetition) ActivityPreferenceAppSettings.rejectCharacter(settings, c);
    }
}
