/*
 * Names the two kinds of pending change that McaMonitor records: a member level change and a group
 * assignment change.
 */
package com.velrario.android.control.app.monitor.assignments;

enum ChangeKind {
	ValueChange,
	AssChange
}
