package com.velrario.android.control.app.monitor.mixbus.state;

/**
 * Bus numbers start at 1; a pair is an odd bus and the even bus after it, e.g. 1-2 or 3-4.
 */
public interface MixBusState {

	/** @return The selected bus */
	int getBus();

    /** @return The base bus of a pair *or* selected bus for mono busses */
    int getBaseBus();

    /** @return The second bus of the pair, if bus is linked, else -1 */
    int getPairPartner();

    /** @return odd bus of the pair position the selected bus belongs to */
    int getPairStart();

	/** @return selected bus lies between 1 and the number of busses */
    boolean isBusValid();

	/** @return Bus is a stereo pair */
    boolean isStereo();

	/**
	 * select a bus and notify
	 * @param newBus    To Be Selected.
	 * @return the selected bus changed
	 */
	boolean selectBus(final int newBus);
}
