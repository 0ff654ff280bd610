/*
 * Wires up the six mix bus selection buttons in the selection table. It hangs a scroll listener on
 * the table and walks the table's rows to reach each button cell. It then numbers the labels 1 to
 * 6 and registers each button through putView under a MixBusSelectionButtonId. initialize reads
 * the inherited view field, so that field must hold the inflated layout before initialize runs.
 */
package com.velrario.android.control.app.monitor.ui.mixbus.views;

import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.velrario.android.control.androidextended.views.system.ListeningScrollView;
import com.velrario.android.control.app.mairq.R;
import com.velrario.android.control.screen.UiComponent;

public class MixBusSelectionBinder extends UiComponent
{
	public MixBusSelectionBinder()
	{
	}
	
	/**
	 * The scroll view's first child must be a TableLayout whose rows hold FrameLayout cells.
	 */
	@Override
	public void initialize()
	{
		ListeningScrollView mixBusSelectionTable = (ListeningScrollView) view.findViewById(R.id.mixbus_selection_table);
		// The listener is handed this component, so scroll callbacks can reach back to it.
		mixBusSelectionTable.setScrollViewListener(new MixBusSelectionScrollListener(this));
		TableLayout mixBusSelectionButtonsLayout = (TableLayout) mixBusSelectionTable.getChildAt(0);
		
		
		
		// The bound 6 must match the layout of three rows with two cells each. A missing row or
		// cell makes getChildAt return null, and the following call then fails with a
		// NullPointerException.
		for( int index = 0; index < 6; index++ )
		{
			// There are six buttons, two per row, across three rows. For example, index 3 maps to
			// row 1, cell 1.
			TableRow selectButtonRow = (TableRow) mixBusSelectionButtonsLayout.getChildAt(index / 2);
			
			FrameLayout slotControl = (FrameLayout) selectButtonRow.getChildAt( ( index % 2 ) );
			
			// Each cell holds the button at child 0 and its label at child 1.
			CompoundButton mixBusSelectButton = (CompoundButton) slotControl.getChildAt(0);
			
			TextView mixBusSelectLabel = (TextView) slotControl.getChildAt(1);
			// Labels are one-based, so index 0 shows "1".
			mixBusSelectLabel.setText( Integer.toString( index + 1 ) );

			// Each id is found by its offset from MixBusSelectionButton01's ordinal, so the enum
			// must list the six button ids one after another. For example, index 5 takes the sixth
			// constant, counting MixBusSelectionButton01 as the first.
			putView(MixBusSelectionButtonId.values()[MixBusSelectionButtonId.MixBusSelectionButton01.ordinal() + index], mixBusSelectButton);
		}
	}
}
