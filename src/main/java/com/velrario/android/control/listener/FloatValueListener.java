/*
 * Handles incoming float value messages. It resolves the message address to a parameter
 * definition, converts the first argument from a fraction to a stored value, and puts that value
 * into the shared state under the message address. It then tells each active control registered
 * for that address to dispatch.
 */
package com.velrario.android.control.listener;

import com.osc.core.OscListener;
import com.osc.core.OscMessage;
import com.velrario.android.control.bootstrap.ControlHub;
import com.velrario.android.control.console.parameter.ValueType;
import com.velrario.android.control.pattern.AbstractNotifier;
import com.velrario.android.control.pattern.MatchResult;
import com.velrario.android.control.view.BaseControl;
import com.velrario.android.control.view.Control;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class FloatValueListener extends AbstractNotifier implements OscListener {

    final byte[] buffer = new byte[ValueType.INTEGER.getSize()];
    private List         controls;
    /**
     * These are working values from the latest message, kept in fields and overwritten on every
     * call.
     */
    Object[] values;
    int intBits;
    Object parsedValue;

    public FloatValueListener(final ControlHub context) {
        super(context);
    }

    @Override
    public void acceptMessage(final Date theGivenDate, final OscMessage theOscMessage) {

        this.values = theOscMessage.getArguments();

        // Messages without arguments are ignored. The first argument must be a Float, because the
        // cast below throws ClassCastException for any other type.
        if (this.values.length > 0) {

            final MatchResult match = this.context.getSettings().match(theOscMessage.getAddress(), false);

            // store value in local cache
            this.intBits = Float.floatToIntBits((Float) this.values[0]);
            // The definition from the match turns the float fraction into its stored value. The
            // int-bits round trip gives back the same float.
            this.parsedValue = match.getValue().fractionToIndex(Float.intBitsToFloat(this.intBits));

            this.context.getSharedState().put(theOscMessage.getAddress(), this.parsedValue);

            // now find the controls to which this message belongs
            this.controls = this.context.getCommandRouter().getListeners(theOscMessage.getAddress());
            // getListeners may return null when no control uses the address.
            if (this.controls != null) {
                for (final Iterator iterator = this.controls.iterator(); iterator.hasNext();) {
                    final Control control = (Control) iterator.next();
                    // Inactive controls are skipped and are not told about the new shared-state
                    // value.
                    if (((BaseControl) control).isActive()) {
                        final int[] indexList = {};
                        control.dispatch(indexList);
                    }
                }
            }
        }
    }
}
