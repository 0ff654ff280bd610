/*
 * Inflates one list-row layout through the app's generated R class under Robolectric and checks
 * that its root is a CheckedTextView. This shows that the app's resources resolve in tests.
 */
package com.velrario.android.control;

import static org.junit.Assert.assertNotNull;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;

import com.velrario.android.control.app.mairq.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    @Test
    public void inflatesALayoutFromTheAppsResources() {
        View row = LayoutInflater.from(RuntimeEnvironment.getApplication())
                .inflate(R.layout.mca_preset_list_item, null, false);
        // The cast throws ClassCastException if the layout's root is any other view, so the test
        // fails there before assertNotNull is reached.
        assertNotNull((CheckedTextView) row);
    }
}
