/*
 * Stand-in for LINE Growthy's session stop event.
 */
package com.linecorp.common.android.growthy;

class GrowthyStopEvent extends GrowthyEvent {
}
